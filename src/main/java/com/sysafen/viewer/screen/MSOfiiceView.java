/*
 * Routes a document to AppActivity and stays open only while it resolves a path, never rendering
 * anything itself. An in-app launch through show carries action "a" and passes a path and display
 * name as extras; that path is written to the recent list through DatabaseManager before hand-off.
 * Any other launch reads the intent's data Uri and turns it into a path with PathUtil. Once a path
 * is found, showFileWithPath starts AppActivity with a "filePath" extra and finishes this
 * activity. The menu's open and share actions use filePathShare when it is set and otherwise
 * uriFile.
 */
package com.sysafen.viewer.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sysafen.viewer.R;
import com.sysafen.viewer.office.Md5Tool;
import com.sysafen.viewer.util.Config;
import com.sysafen.viewer.util.DatabaseManager;
import com.sysafen.viewer.util.PathUtil;
import com.wxiwei.office.officereader.AppActivity;

import java.io.File;
import java.net.URISyntaxException;

public class MSOfiiceView extends AppCompatActivity {
    /**
     * Tag for the Log calls in the cache-file helpers.
     */
    private String TAG = "FileDisplayActivity";
    private DatabaseManager db;
    private PathUtil pathUtil;
    /**
     * Set only on external launches. filePathShare is set only on in-app launches, and the menu
     * handlers check filePathShare first.
     */
    private Uri uriFile = null;
    private String filePath;
    private String filePathShare = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_viewer, menu);
        return true;
    }

    /**
     * Gets the extension with MimeTypeMap.getFileExtensionFromUrl and looks up its type, so
     * "/sdcard/a.docx" gives "docx" and then the mapped type. An unknown extension returns null,
     * and callers pass that null straight to setDataAndType.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Any exception, such as ActivityNotFoundException when no app handles the type, shows a toast.
     */
    public void openOtherApplication(String fileRealPath) {
        try {
            File file = new File(fileRealPath);
            Uri uri = Uri.fromFile(file);
            String type = getMimeType(fileRealPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(MSOfiiceView.this, "Can't open this file in another app", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes the MIME type from the Uri's path component but sends the original Uri as the data, so
     * a content Uri keeps its scheme.
     */
    public void openOtherApplication(Uri uri) {
        try {
            File file = new File(uri.getPath());
            Uri.fromFile(file);
            String type = getMimeType(file.getAbsolutePath());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(MSOfiiceView.this, "Can't open this file in another app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks that the file exists first; if it does not, a toast is shown and nothing is sent.
     */
    public void share(String pathFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(pathFile);
        if (file.exists()) {
            shareIntent.setType("application/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pathFile));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Send " + file.getName());
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Send " + file.getName());
            startActivity(Intent.createChooser(shareIntent, "Send " + file.getName()));
        } else {
            Toast.makeText(MSOfiiceView.this, "The path of the changed file or file has been deleted.Please check the file ", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * No existence check here: the Uri is passed on as received, with a wildcard application type.
     */
    public void share(Uri pathFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pathFile);
        startActivity(Intent.createChooser(shareIntent, "Share file"));
    }

    /**
     * Action "a" marks an in-app launch, so openFromIntent reads the "path" and "name" extras
     * instead of the intent data.
     */
    public static void show(Context context, String url, String name) {
        Intent intent = new Intent(context, MSOfiiceView.class);
        Bundle bundle = new Bundle();
        intent.setAction("a");
        bundle.putSerializable("path", url);
        bundle.putSerializable("name", name);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_view);
        // The database must exist before openFromIntent, because the in-app branch reads and
        // writes recent rows.
        this.db = new DatabaseManager(this);
        // When a path resolves, this starts AppActivity and calls finish, but onCreate still runs
        // the lines below on the finishing activity.
        openFromIntent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout layout = findViewById(R.id.adView);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Expects the launching intent to carry an action, because equals is called on it directly.
     */
    public void openFromIntent() {
        Intent intent = getIntent();
        String name = null;
        String pathUri = null;
        String path = "";
        Uri uri;
        if (intent.getAction().equals("a")) {
            path = (String) intent.getSerializableExtra("path");
            // Stored even when the path is empty, so the menu can still prefer it over uriFile.
            filePathShare = path;
            name = (String) intent.getSerializableExtra("name");
            if (!TextUtils.isEmpty(path)) {
                setFilePath(path);
                // A path that is already recorded has its entry refreshed; a new path is inserted
                // with the display name.
                if (db.checkRecent(path)) {
                    db.updateRecent(path);
                } else {
                    db.insertData(name, path);
                }
                setTitle(name);
                showFileWithPath(path);
            }
        } else {
            pathUtil = new PathUtil(this);
            uri = intent.getData();
            uriFile = uri;
            try {
                // If URISyntaxException is thrown, path keeps its initial empty string, so the
                // code falls through to the instance lookup below.
                path = PathUtil.getPath(this, uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(path)) {
                showFileWithPath(path);
            } else {
                // If both lookups come back empty, nothing is started and the activity stays open
                // with an empty layout.
                if (!TextUtils.isEmpty(pathUtil.getPath(uri))) {
                    pathUri = pathUtil.getPath(uri);
                    showFileWithPath(pathUri);
                }
            }
        }

    }

    /**
     * Skips any path that contains "http" anywhere, so "/sdcard/http_docs/a.doc" is skipped too.
     */
    private void getFilePathAndShowFile() {
        if (!getFilePath().contains("http")) {
            Intent i = new Intent(this, AppActivity.class);
            i.putExtra("filePath", getFilePath());
            startActivity(i);
            finish();
        }
    }

    /**
     * Calling finish removes this activity from the back stack, so pressing back in AppActivity
     * returns to whatever launched this one.
     */
    private void showFileWithPath(String pathSource) {
        Intent i = new Intent(this, AppActivity.class);
        i.putExtra("filePath", pathSource);
        startActivity(i);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns the fixed "007" folder under external storage whatever url is passed.
     */
    private File getCacheDir(String url) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/");
    }

    private File getCacheFile(String url) {
        String newName = getFileName(url);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/" + newName);
        Log.d(this.TAG, "Cache files = " + file.toString());
        return file;
    }

    /**
     * Joins the Md5Tool.hashKey result with the extension; a url with no dot gives the hash
     * followed by a bare trailing dot.
     */
    private String getFileName(String url) {
        return Md5Tool.hashKey(url) + "." + getFileType(url);
    }

    private String getFileType(String url) {
        String aFileType = "";
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "url---->null");
            return aFileType;
        }
        Log.d(this.TAG, "url:" + url);
        int i = url.lastIndexOf('.');
        if (i <= -1) {
            Log.d(this.TAG, "i <= -1");
            return aFileType;
        }
        aFileType = url.substring(i + 1);
        Log.d(this.TAG, "url.substring(i + 1)------>" + aFileType);
        return aFileType;
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested only when there is a network connection; back handling
        // goes ahead either way.
        if (Config.isNetworkConnected(this)) {
            Config.loadInterstitial(MSOfiiceView.this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishes first and then runs the back handling, which can still request the
            // interstitial.
            case android.R.id.home:
                this.finish();
                this.onBackPressed();
                return true;
            // If neither filePathShare nor uriFile is set, nothing happens; break passes the item
            // on to super.
            case R.id.menu_open_other:
                if (filePathShare != null) {
                    openOtherApplication(filePathShare);
                } else if (uriFile != null) {
                    openOtherApplication(uriFile);
                }
                break;
            // Returns true even when neither source is set and nothing was shared.
            case R.id.menu_share_file:
                if (filePathShare != null) {
                    share(filePathShare);
                    return true;
                } else if (uriFile != null) {
                    share(uriFile);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records only files that exist. The extension substring keeps the dot, so "/d/a.pdf" gives
     * ".pdf". A known extension updates or inserts the recent row. An unknown one needs a network
     * connection to record the file and store the extension; without a connection it only calls
     * Config.connectInternet.
     */
    private void recordRecent(String pathUri) {

        // Every exception is swallowed here. For example, a path with no dot makes substring
        // throw, and the file is then silently left unrecorded.
        try {
            File file = new File(pathUri);
            if (file.exists()) {
                String extension = pathUri.substring(pathUri.lastIndexOf("."));
                setFilePath(pathUri);
                if (db.checkExtension(pathUri)) {
                    if (db.checkRecent(pathUri)) {
                        db.updateRecent(pathUri);
                    } else {
                        db.insertData(file.getName(), pathUri);

                    }
                } else {
                    //check network
                    if (Config.isNetworkConnected(MSOfiiceView.this)) {
                        if (db.checkRecent(pathUri)) {
                            db.updateRecent(pathUri);
                        } else {
                            db.insertData(file.getName(), pathUri);
                        }
                        db.insertExtension(extension);
                    } else {
                        //Turn on the network;
                        Config.connectInternet(extension, MSOfiiceView.this);
                    }

                }
            }

        } catch (Exception e) {

        }


    }
}

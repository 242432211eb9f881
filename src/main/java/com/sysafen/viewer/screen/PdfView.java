/*
 * Shows a PDF with the barteksc PDFView in vertical, swipeable mode, starting at page 0. A launch
 * with ACTION_VIEW loads from the intent's data Uri. Any other action loads the file named by the
 * "path" extra and uses the "name" extra as the title. Each page change updates a "page/total"
 * counter. The menu opens the file in another app or shares it, using filePath when it is set and
 * otherwise uriFile.
 */
package com.sysafen.viewer.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.sysafen.viewer.R;
import com.sysafen.viewer.util.Config;
import com.sysafen.viewer.util.DatabaseManager;

import java.io.File;

public class PdfView extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private PDFView pdfView;
    private android.widget.TextView txtPageNumber;
    private DatabaseManager db;

    /**
     * Which of these two gets set depends on the launch: uriFile for ACTION_VIEW, filePath for the
     * extras branch.
     */
    private Uri uriFile = null;
    private String filePath = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_file_viewer, menu);
        return true;
    }

    /**
     * Works the same way as in the office viewer: "report.pdf" gives the extension "pdf" and its
     * mapped type. An unknown extension gives null.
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
     * Any exception, such as no app handling the type, shows a toast.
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
            Toast.makeText(PdfView.this, "Can't open this file in another app", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes the MIME type from the Uri's path but sends the original Uri as the data.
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
            Toast.makeText(PdfView.this, "Can't open this file in another app", Toast.LENGTH_SHORT).show();
        }
    }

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
            Toast.makeText(PdfView.this, "The path of the changed file or file has been deleted.Please check the file ", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Shares the Uri unchanged, with no existence check.
     */
    public void share(Uri pathFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pathFile);
        startActivity(Intent.createChooser(shareIntent, "Share file"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        this.db = new DatabaseManager(this);
        pdfView = findViewById(R.id.pdfView);
        txtPageNumber = findViewById(R.id.txtPageNumber);
        String pathUri;
        File file;
        Intent intent = getIntent();
        String name = null;
        // Expects an action on the intent. show sets "a", which is not ACTION_VIEW, so in-app
        // launches take the else branch.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            uriFile = uri;
            pdfView.fromUri(uri)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(this)
                    .onPageChange(this)
                    .scrollHandle(null)
                    .load();

        } else {
            // The "path" extra must be present, because new File(null) would throw.
            pathUri = (String) intent.getSerializableExtra("path");
            filePath = pathUri;
            name = (String) intent.getSerializableExtra("name");
            file = new File(pathUri);
            pdfView.fromFile(file)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(this)
                    .onPageChange(this)
                    .scrollHandle(null)
                    .load();
            // Only this branch sets a title; ACTION_VIEW launches keep the default one.
            setTitle(name);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout layout = findViewById(R.id.adView);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested only when connected; back handling goes ahead either way.
        if (Config.isNetworkConnected(PdfView.this))
            Config.loadInterstitial(PdfView.this);
        super.onBackPressed();
    }

    /**
     * Any action other than ACTION_VIEW picks the extras branch in onCreate; "a" is the one used
     * here.
     */
    public static void show(Context context, String pathUri, String name) {
        Intent intent = new Intent(context, PdfView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", pathUri);
        bundle.putSerializable("name", name);
        intent.setAction("a");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Runs the back handling, which may request the interstitial, and then finishes.
                onBackPressed();
                finish();
                return true;
            case R.id.menu_open_other:
                if (filePath != null) {
                    openOtherApplication(filePath);
                } else if (uriFile != null) {
                    openOtherApplication(uriFile);
                }
                break;
            case R.id.menu_share_file:
                if (filePath != null) {
                    share(filePath);
                    return true;
                } else if (uriFile != null) {
                    share(uriFile);
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing happens on load; the counter appears only when onPageChanged first fires.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        txtPageNumber.setVisibility(View.VISIBLE);
        // page is zero-based and shown one-based, so page 0 of 12 reads "1/12".
        txtPageNumber.setText((page + 1) + "/" + pageCount);
    }
}

/*
 * Sets up the main screen. On creation it calls ZAndroidSDK.init and the two A calls, asks for
 * storage write permission on API 23 and later, opens DatabaseManager, and makes sure a
 * DocumentView folder exists. It then builds a two-page pager holding a home fragment and a recent
 * fragment, covered by a spinner dialog that a Handler message dismisses. Share and rate in the
 * toolbar menu are forwarded to ItemClick, and the database opened in onCreate is closed in
 * onDestroy.
 */
package com.sysafen.viewer.screen;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.greme.A;
import com.greme.ZAndroidSDK;
import com.sysafen.viewer.R;
import com.sysafen.viewer.adpater.AdapterViewPager;
import com.sysafen.viewer.util.DatabaseManager;
import com.sysafen.viewer.util.ItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    public static final String TAG = "MainActivity";
    private Fragment_Home home;
    private Fragment_Recent recent;
    private FragmentManager manager;
    private AdapterViewPager pager;
    private List<Fragment> lstFragment;
    private ViewPager viewPager;
    /**
     * The page index recorded on each scroll event and compared against the newly selected page in
     * onPageSelected.
     */
    private int oldPosition = 0;
    private DatabaseManager db;
    public  static  int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private Handler handler;
    private ProgressDialog progress;
    /**
     * Parallel to endWith: the same index pairs a label with a suffix, so index 1 is "EXCEL" with
     * ".xls". Both arrays have six entries.
     */
    private String[] name = {"PDF", "EXCEL", "WORD", "POWERPOINT", "EPUB", "TXT"};
    private String[] endWith = {".pdf", ".xls", ".doc", ".ppt", ".epub", ".txt"};
    private ItemClick itemClick;
    private LinearLayout v1;
    private TabLayout tabLayout;
    // An identifier for each request for user permission we make
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These SDK calls run before the layout is inflated.
        ZAndroidSDK.init(this);
        A.f(this);
        A.b(this);
        setContentView(R.layout.activity_main);

        // Runtime permissions are only needed from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous, so onCreate carries on without waiting. The answer is
            // only logged, in onRequestPermissionsResult.
            if (!checkPermission()) {
                requestPermission();
            }
        }
        itemClick = new ItemClick(this);
        this.db = new DatabaseManager(this);
        // The returned database object is ignored; the call only opens the database early.
        this.db.getWritableDatabase();
        // mkdir creates just this one folder under the storage root, and its boolean result is
        // ignored.
        File file = new File(Environment.getExternalStorageDirectory() + "/DocumentView");
        if (!file.exists()) {
            file.mkdir();
        }
        initialUI();
        LinearLayout layout = findViewById(R.id.adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DatabaseManager opened in onCreate.
        this.db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items fall through to super after their ItemClick call, because each case only
        // breaks.
        switch (item.getItemId()){
            case R.id.share:
                itemClick.share();
                break;
            case R.id.rate:
                itemClick.rate();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private boolean checkPermission() {
        // PERMISSION_GRANTED means true; any other result, such as denied, means false.
        int result = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        Toast.makeText(this, "Write External Storage permission allows us to do read document. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        // Request code 1 lets onRequestPermissionsResult match this request.
        ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults can be empty if the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now can show document file in local.");
                } else {
                    Log.e("value", "Permission Denied, You cannot show document files.");
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog, builds the pager on the main thread, then posts a message
     * whose handler dismisses the dialog. The handler is bound to the thread that created it,
     * which here is the main thread.
     */
    private void initialUI() {
        this.progress = new ProgressDialog(this);
        this.progress.setCancelable(false);
        this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The handler has to exist before the pager-building block posts to it.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                MainActivity.this.progress.dismiss();
                super.handleMessage(msg);
            }
        };
        this.progress.show();

        // onCreate runs on the main thread, so runOnUiThread runs this block straight away. The
        // pager is therefore built before onCreate returns, and the dialog closes when the queued
        // message is handled.
        runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.manager = MainActivity.this.getSupportFragmentManager();
                MainActivity.this.lstFragment = new ArrayList();
                MainActivity.this.recent = new Fragment_Recent();
                MainActivity.this.home = new Fragment_Home();
                // The order of adding sets the tabs: home is page 0 and recent is page 1.
                MainActivity.this.lstFragment.add(MainActivity.this.home);
                MainActivity.this.lstFragment.add(MainActivity.this.recent);
                MainActivity.this.viewPager = MainActivity.this.findViewById(R.id.pager);
                MainActivity.this.tabLayout = MainActivity.this.findViewById(R.id.tab_layout);
                MainActivity.this.pager = new AdapterViewPager(MainActivity.this.getSupportFragmentManager(), MainActivity.this.lstFragment);
                MainActivity.this.viewPager.setAdapter(MainActivity.this.pager);
                MainActivity.this.tabLayout.setupWithViewPager(MainActivity.this.viewPager);
                // This listener goes into ViewPager's listener list, while setOnPageChangeListener
                // below fills a separate single slot, so both receive callbacks.
                MainActivity.this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(MainActivity.this.tabLayout));
                MainActivity.this.tabLayout.setTabsFromPagerAdapter(MainActivity.this.pager);
                MainActivity.this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int pos, float posOffset, int posOffsetPix) {
                        // Updated on every scroll frame, so until the selection settles it still
                        // holds the page being left.
                        MainActivity.this.oldPosition = MainActivity.this.viewPager.getCurrentItem();
                    }

                    public void onPageSelected(int newPosition) {
                        // Runs only on a real change of page; the new fragment is marked visible
                        // and its onResume is called directly.
                        if (newPosition != MainActivity.this.oldPosition) {
                            MainActivity.this.pager.getItem(MainActivity.this.oldPosition);
                            Fragment newFragment = MainActivity.this.pager.getItem(newPosition);
                            newFragment.setUserVisibleHint(true);
                            newFragment.onResume();
                        }
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Any message dismisses the dialog, so the 0 only needs to be sent.
                MainActivity.this.handler.sendEmptyMessage(0);
            }
        });
    }
}

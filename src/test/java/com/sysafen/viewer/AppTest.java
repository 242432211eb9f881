/*
 * Shared helpers for Robolectric tests that drive the app as a user would. They write files with
 * set times into the emulated external storage, start MainActivity and wait for its tabs and seven
 * grid cells, tap a cell to capture the intent it fires, and build ListFile from that intent with
 * storage permission granted. Scans and other background work finish on other threads, so each
 * step polls with waitFor instead of assuming the result is ready.
 */
package com.sysafen.viewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.sysafen.viewer.screen.ListFile;
import com.sysafen.viewer.screen.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's screens as a user reaches them, on files made on Robolectric's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Positions of Home grid cells used by the tests; the cell picked decides which file type
     * ListFile scans.
     */
    static final int PDF = 0, WORD = 2, EPUB = 4, TEXT = 5, HTML = 6;

    /** Work done on other threads lands on the main looper; runs it until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, idling the main looper each round so
        // posted results arrive; if the condition still fails, the assert ends the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    static File file(String path, byte[] content, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // Setting the modified time lets tests control the newest-first order of the list.
        file.setLastModified(modified);
        return file;
    }

    static MainActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The tabs and the grid fill in after setup, so the wait covers both: two tabs and seven
        // cells.
        waitFor(() -> tabs.getTabCount() == 2 && ((GridView) main.findViewById(R.id.gridView)).getChildCount() == 7);
        return main;
    }

    /** The intent that a tap on this Home grid cell starts. */
    static Intent tapCell(int cell) throws Exception {
        MainActivity main = startApp();
        GridView grid = main.findViewById(R.id.gridView);
        // Passes the cell view, position and id as the grid's own click would; the started
        // activity is captured, not launched.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The ListFile of this Home grid cell, with storage permission, once its scan is done. */
    static ActivityController<ListFile> openList(int cell) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ListFile> list = Robolectric.buildActivity(ListFile.class, tapCell(cell)).setup();
        // The latest dialog is ListFile's progress dialog, shown while it scans; its closing marks
        // the end of the scan.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return list;
    }

    /** The intent that a tap on this row of the list starts. */
    static Intent tapRow(ListFile list, int position) {
        ListView rows = list.findViewById(R.id.listFile);
        // The list's click handling needs only the position here, so no row view is passed.
        rows.performItemClick(null, position, position);
        return shadowOf(list).getNextStartedActivity();
    }
}

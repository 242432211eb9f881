/*
 * Drives the main screen through Robolectric and checks what a user meets: the Home and Recent
 * tabs, the storage permission request, the grid of document types with their icons, the share and
 * rate menu items, and the Recent list. Each test starts the app through the shared AppTest
 * helpers, then asserts on views, the latest toast, the next started intent and the records kept
 * by DatabaseManager. The Recent test first opens files through the list screens, so records exist
 * before a fresh start reads them.
 */
package com.sysafen.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysafen.viewer.screen.ListFile;
import com.sysafen.viewer.screen.MainActivity;
import com.sysafen.viewer.util.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainScreenTest extends AppTest {

    @Test
    public void startAsksForStorageAndShowsHomeAndRecentTabs() throws Exception {
        // Built with create() alone, so both tabs must already exist once onCreate has run.
        TabLayout built = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(R.id.tab_layout);
        assertEquals(2, built.getTabCount());
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Recent", tabs.getTabAt(1).getText());
        // No dialog may be left showing after start; the permission outcome is checked through the
        // toast instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
        // The shadow keeps the last permission request, and its first entry must be write access
        // to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Start must also leave a DocumentView folder in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DocumentView").isDirectory());
    }

    @Test
    public void homeGridShowsEachTypeWithItsIconAndOpensItsList() throws Exception {
        GridView grid = startApp().findViewById(R.id.gridView);
        String[] names = {"PDF", "EXCEL", "WORD", "POWERPOINT", "EPUB", "TEXT", "HTML"};
        int[] icons = {R.drawable.pdf, R.drawable.xlxs, R.drawable.docx, R.drawable.pptx, R.drawable.epub, R.drawable.txt, R.drawable.html};
        // Names, icons and grid cells are matched by index, so all three must keep the same order.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText());
            ImageView icon = grid.getChildAt(i).findViewById(R.id.imgIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The PDF cell opens ListFile with the title and both accepted suffixes as extras.
        Intent list = tapCell(PDF);
        assertEquals(ListFile.class.getName(), list.getComponent().getClassName());
        assertEquals("PDF", list.getSerializableExtra("title"));
        assertEquals(".pdf", list.getSerializableExtra("endWith1"));
        assertEquals(".pdfx", list.getSerializableExtra("endWith2"));
    }

    @Test
    public void menuSharesAndRatesTheApp() throws Exception {
        MainActivity main = startApp();
        // Share goes through a chooser, so the send intent is the one wrapped in EXTRA_INTENT.
        shadowOf(main).clickMenuItem(R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=com.sysafen.viewer"));
        shadowOf(main).clickMenuItem(R.id.rate);
        // Rate starts the market link directly, with no chooser.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.sysafen.viewer", rate.getDataString());
    }

    @Test
    public void recentListsOpenedFilesNewestFirstAndDropsAGoneOne() throws Exception {
        File notes = file("notes.txt", "notes".getBytes(), 1000);
        file("page.html", "<p>page</p>".getBytes(), 1000);
        tapRow(openList(TEXT).get(), 0);
        // Recent dates are kept to the second, so this pause gives the two opens different times
        // and makes newest-first order certain.
        Thread.sleep(1100);
        tapRow(openList(HTML).get(), 0);

        MainActivity main = startApp();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        ListView rows = main.findViewById(R.id.listFile);
        // Rows can arrive after the page switch, so the test waits until both are there.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("page.html", ((TextView) rows.getChildAt(0).findViewById(R.id.txtName)).getText());
        assertEquals("notes.txt", ((TextView) rows.getChildAt(1).findViewById(R.id.txtName)).getText());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.txtDate)).getText().toString()
                .matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // HTML opens in the app's own TextView screen, the same one used for text files.
        rows.performItemClick(null, 0, 0);
        assertEquals("com.sysafen.viewer.screen.TextView", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        notes.delete();
        // With its file deleted, tapping the notes row must give a toast and drop its record.
        rows.performItemClick(null, 1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The path of the changed file"));
        assertFalse(new DatabaseManager(main).checkRecent(notes.getAbsolutePath()));
    }
}

/*
 * Checks ListFile end to end: which files a type's scan finds and in what order, what happens with
 * no results or without storage permission, and what each action in a row's menu does to the file,
 * the row and the Recent table. Rows are read by asking the adapter for a fresh view, and menu
 * items are fired through the popup's listener, so no layout pass is needed.
 */
package com.sysafen.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sysafen.viewer.screen.ListFile;
import com.sysafen.viewer.util.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ListFileTest extends AppTest {
    private static final String WRITE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static String rowName(ListView rows, int i) {
        // A fresh view from the adapter, not the row on screen, so the text follows the adapter's
        // current data even without a layout pass.
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.txtName)).getText().toString();
    }

    /** Picks an item of the row's menu and returns the dialog it opens. */
    private static AlertDialog rowMenu(ListView rows, int i, int item) {
        // The row's imgItem opens its popup, the chosen item is fired through the popup's
        // listener, and the latest alert dialog, if any, is returned.
        rows.getAdapter().getView(i, null, rows).findViewById(R.id.imgItem).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, such as toasts and adapter
        // redraws, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFilesOfEitherSuffixNewestFirst() throws Exception {
        // Two WORD files, one of them in a nested folder, and one text file that the scan must
        // leave out.
        file("docs/a.doc", "a".getBytes(), 1_000_000_000_000L);
        file("docs/deep/b.docx", "b".getBytes(), 1_500_000_000_000L);
        file("docs/c.txt", "c".getBytes(), 1_600_000_000_000L);
        ListFile list = openList(WORD).get();
        ListView rows = list.findViewById(R.id.listFile);
        assertEquals("View WORD", list.getTitle());
        // The top-level .doc and the nested .docx are both found and the .txt is not; b.docx's
        // newer modified time, 1.5e12 ms against 1e12 ms, puts it first.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("b.docx", rowName(rows, 0));
        assertEquals("a.doc", rowName(rows, 1));
    }

    @Test
    public void emptyTypeSaysSoAndTheScanWaitsForPermissionAndEndsWithTheScreen() throws Exception {
        ListFile list = openList(EPUB).get();
        // No EPUB files exist, so the scan ends with this toast and no adapter is set.
        assertEquals("Can't find any document in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) list.findViewById(R.id.listFile)).getAdapter());

        file("a.doc", "a".getBytes(), 1000);
        // With the permission denied, the screen asks for it and sets no adapter until a result
        // comes back.
        shadowOf(list.getApplication()).denyPermissions(WRITE);
        ListFile denied = Robolectric.buildActivity(ListFile.class, tapCell(WORD)).setup().get();
        ListView rows = denied.findViewById(R.id.listFile);
        assertNull(rows.getAdapter());
        assertEquals(WRITE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(list.getApplication()).grantPermissions(WRITE);
        // A granted result delivered to the screen restarts the scan, which finds a.doc.
        denied.onRequestPermissionsResult(1, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // Destroyed right after create: the progress dialog must be closed, and the scan still
        // completes and sets an adapter.
        ListFile closed = Robolectric.buildActivity(ListFile.class, tapCell(WORD)).create().destroy().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ((ListView) closed.findViewById(R.id.listFile)).getAdapter() != null);
    }

    @Test
    public void rowMenuSendsRenamesInformsAndDeletes() throws Exception {
        // Twelve bytes of content, so the information dialog must report "12 B".
        File notes = file("notes.txt", "twelve bytes".getBytes(), 1000);
        ListFile list = openList(TEXT).get();
        ListView rows = list.findViewById(R.id.listFile);
        DatabaseManager db = new DatabaseManager(list);
        // Tapping the row opens the file, which records it in Recent; the rename check below
        // relies on that record.
        tapRow(list, 0);

        rowMenu(rows, 0, R.id.send);
        // Send goes through a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
        Intent send = ((Intent) shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(notes), send.getParcelableExtra(Intent.EXTRA_STREAM));

        AlertDialog info = rowMenu(rows, 0, R.id.information);
        String message = shadowOf(info).getMessage().toString();
        assertTrue(message, message.contains("notes.txt") && message.contains(notes.getAbsolutePath()) && message.contains("12 B"));

        AlertDialog rename = rowMenu(rows, 0, R.id.rename);
        ((EditText) shadowOf(rename).getView()).setText("kept.txt");
        // After the rename, the file, the row and Recent all carry the new name, and no Recent row
        // keeps the old path.
        press(rename);
        File kept = new File(notes.getParentFile(), "kept.txt");
        assertTrue(kept.exists() && !notes.exists());
        assertEquals("kept.txt", rowName(rows, 0));
        assertTrue(db.checkRecent(kept.getAbsolutePath()));
        assertFalse(db.checkRecent(notes.getAbsolutePath()));

        // Delete removes the file and the row, and since this was the only file opened, Recent
        // ends up empty.
        press(rowMenu(rows, 0, R.id.delete));
        assertFalse(kept.exists());
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(db.getRecent().isEmpty());
    }

    @Test
    public void renameRefusesAnEmptyName() throws Exception {
        File notes = file("notes.txt", "n".getBytes(), 1000);
        ListView rows = openList(TEXT).get().findViewById(R.id.listFile);
        AlertDialog rename = rowMenu(rows, 0, R.id.rename);
        ((EditText) shadowOf(rename).getView()).setText("  ");
        // The name is only spaces, which trimming turns empty, so the toast appears and nothing is
        // renamed.
        press(rename);
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(notes.exists());
        assertEquals("notes.txt", rowName(rows, 0));
    }
}

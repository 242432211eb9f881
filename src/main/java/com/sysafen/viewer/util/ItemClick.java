/*
 * Carries out menu actions on a shared list of Office rows, the recent-files database and the
 * list's adapter, all handed in by the caller. The one-argument constructor leaves those null and
 * serves only share and rate. Row actions take the row's index into the list; the ones that change
 * files also update the database and call notifyDataSetChanged so the list redraws. Rename and
 * delete act only when the dialog's positive button is pressed.
 */
package com.sysafen.viewer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.Toast;

import com.sysafen.viewer.R;
import com.sysafen.viewer.adpater.AdapterFile;
import com.sysafen.viewer.model.Office;

import java.io.File;
import java.util.ArrayList;

/**
 * The actions of the app's menu (share, rate) and of a file row's menu (send, rename,
 * information, delete).
 */
public class ItemClick {
    private ArrayList<Office> lstOffice;
    private Context context;
    private DatabaseManager db;
    private AdapterFile adapter;

    /**
     * Only for share and rate; the row methods would meet null fields.
     */
    public ItemClick(Context context) {
        this.context = context;
    }

    public ItemClick(ArrayList<Office> lstOffice, Context context, DatabaseManager db, AdapterFile adapter) {
        this.lstOffice = lstOffice;
        this.context = context;
        this.db = db;
        this.adapter = adapter;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app's name followed by its store page address, built from the
        // package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public void rate() {
        // Opens this package's store page through a VIEW intent; if no app handles it,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public void send(int i) {
        File file = new File(lstOffice.get(i).getPath());
        // A missing file stops here with a toast, before any intent is built.
        if (!file.exists()) {
            Toast.makeText(context, "The path of the changed file or file has been deleted.Please check the file ", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/*");
        // Uri.fromFile gives a file URI pointing at the file's current path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Send " + file.getName());
        context.startActivity(Intent.createChooser(intent, "Send " + file.getName()));
    }

    /**
     * Renames the file in its folder; the row and its Recent record take the new name and path.
     */
    public void rename(final int i) {
        // Final so that the listener, which runs later on the button press, acts on this row's
        // object.
        final Office office = lstOffice.get(i);
        final EditText edit = new EditText(context);
        edit.setText(office.getName());
        new AlertDialog.Builder(context)
                .setTitle("Rename")
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a name made only of spaces counts as empty and the file is
                        // left as it was.
                        String name = edit.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(context, "The name can't be empty", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File old = new File(office.getPath());
                        // The new file stays in the old one's folder; the typed name is used as it
                        // stands, so it must include the extension.
                        File renamed = new File(old.getParentFile(), name);
                        if (!old.renameTo(renamed)) {
                            Toast.makeText(context, "Can't rename " + office.getName(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The Recent row is replaced rather than updated, so it gets a fresh time
                        // along with the new name and path; a file never opened stays out of
                        // Recent.
                        if (db.checkRecent(old.getAbsolutePath())) {
                            db.deleteData(old.getAbsolutePath());
                            db.insertData(name, renamed.getAbsolutePath());
                        }
                        office.setName(name);
                        office.setPath(renamed.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Size comes from Formatter, so 12 bytes prints as "12 B"; the date is the file's
     * last-modified time in the Recent format.
     */
    public void showInfo(int i) {
        File file = new File(lstOffice.get(i).getPath());
        new AlertDialog.Builder(context)
                .setTitle("Information")
                .setMessage("Name: " + file.getName()
                        + "\nPath: " + file.getAbsolutePath()
                        + "\nSize: " + Formatter.formatFileSize(context, file.length())
                        + "\nDate: " + DatabaseManager.formatTime(file.lastModified()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void deleteFile(final File file, final int i) {
        new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setMessage("Delete " + file.getName() + "?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the row at index i as it was when the dialog opened, then the
                        // matching Recent record by absolute path.
                        file.delete();
                        lstOffice.remove(i);
                        db.deleteData(file.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}

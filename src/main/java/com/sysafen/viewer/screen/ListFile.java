/*
 * Scans external storage for files ending in either of two suffixes passed in the starting intent,
 * then lists them newest first and opens a tapped file in a viewer chosen by its suffix. onCreate
 * runs init, which reads the extras and either starts the scan or asks for the storage permission,
 * and then onClickItem attaches the tap handler. The loadOffice task fills lstOffice in the
 * background, then shows the list with AdapterFile or shows a toast when nothing was found. The
 * same lstOffice object is shared by the adapter and, for EPUB lists, by EpubView, so row
 * positions match in both.
 */
package com.sysafen.viewer.screen;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sysafen.viewer.R;
import com.sysafen.viewer.adpater.AdapterFile;
import com.sysafen.viewer.model.Office;
import com.sysafen.viewer.util.DatabaseManager;
import com.sysafen.viewer.util.EpubView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListFile extends AppCompatActivity{

    private ListView listFile;
    private AdapterFile adapter;
    private DatabaseManager db;
    private String endWith1,endWith2,title;
    private ArrayList<Office> lstOffice;
    /**
     * Progress dialog shown while a scan runs; it is created in onPreExecute.
     */
    private ProgressDialog pd;
    private EpubView epub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_file);
        init();
        onClickItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running would otherwise dismiss this dialog after its window is gone.
        if (pd != null) {
            pd.dismiss();
        }
        // epub only exists for ".epub" lists once the permission is granted, hence the null check.
        if(endWith1.equals(".epub") && epub != null && epub.isCreate()) {
            epub.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home case handles the action bar up arrow, which init enables, by closing the
        // screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the code init requests with, starts the scan; if the permission is refused
        // the list stays empty and no message is shown.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new loadOffice().execute();
            if(endWith1.equals(".epub")){
                epub = new EpubView(ListFile.this,lstOffice);
            }
        }
    }

    /**
     * Walks the tree depth first: a subdirectory is searched before the entry's own suffix test,
     * and each match is appended with its lastModified time as a string.
     */
    private void loadFile(final File file,final String endWith1,final String endWith2) {
        try {
            // listFiles gives null for an unreadable directory; the loop then throws and the outer
            // catch skips that directory.
            File[] files = file.listFiles();
            for (File inFile : files) {
                // The inner catch skips one failing entry without stopping its siblings.
                try {
                    if (inFile.isDirectory()) {
                        loadFile(inFile,endWith1,endWith2);
                    }
                    if (inFile.isFile() && (inFile.getAbsolutePath().endsWith(endWith1) || inFile.getAbsolutePath().endsWith(endWith2))) {
                        lstOffice.add(new Office(inFile.getAbsolutePath(), inFile.getName(),inFile.lastModified() + ""));
                    }
                }catch (Exception e){
                }
            }
            // The list is sorted after each directory is walked, with the time strings in
            // descending order; for "1500" and "1200", "1500" comes first.
            Collections.sort(lstOffice, new Comparator<Office>() {
                @Override
                public int compare(Office o1, Office o2) {
                    return o2.getTime().compareTo(o1.getTime());
                }
            });
        }catch (Exception e){
        }
    }

    private void display() {
        // With no matches no adapter is set, so the list stays blank apart from the toast.
        if (lstOffice.isEmpty()) {
            Toast.makeText(this, "Can't find any document in your phone", Toast.LENGTH_LONG).show();
        } else {
            adapter = new AdapterFile(this, lstOffice,false);
            listFile.setAdapter(adapter);
        }
    }



    private void onClickItem(){
        listFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = lstOffice.get(position).getName();
                String path = lstOffice.get(position).getPath();
                // PDF, EPUB, HTML and text files also update or add their recent record; any other
                // suffix goes to MSOfiiceView instead.
                if(path.endsWith(".pdf")){
                    PdfView.show(ListFile.this, path,name);
                    if(db.checkRecent(path)){
                        db.updateRecent(path);
                    }else {
                        db.insertData(name,path);
                    }
                }else if(path.endsWith(".epub")){
                    // epub was built with this same list, so position refers to the same entry in
                    // it.
                    epub.onCreate(position);
                    if(db.checkRecent(path)){
                        db.updateRecent(path);
                    }else {
                        db.insertData(name,path);
                    }
                }else if(path.endsWith(".html") || path.endsWith(".txt")){
                    TextView.show(ListFile.this, path, name);
                    if(db.checkRecent(path)){
                        db.updateRecent(path);
                    }else {
                        db.insertData(name,path);
                    }
                }else {
                    // Both branches open the file. When the extension is not stored yet, it is
                    // saved, for example "sheet.xlsx" stores ".xlsx".
                    if(db.checkExtension(path)){
                        MSOfiiceView.show(ListFile.this, path,name);
                    }else {
                        MSOfiiceView.show(ListFile.this, path, name);
                        db.insertExtension(name.substring(name.lastIndexOf(".")));
                    }
                }
            }
        });
    }
    private void init(){
        db = new DatabaseManager(this);
        listFile = findViewById(R.id.listFile);
        lstOffice = new ArrayList<>();
        Intent intent = getIntent();
        endWith1 = (String)intent.getSerializableExtra("endWith1");
        endWith2 = (String)intent.getSerializableExtra("endWith2");
        title = (String)intent.getSerializableExtra("title");
        // The scan only starts when the permission is already held. Otherwise it is requested with
        // code 1 and the scan starts in onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new loadOffice().execute();
            if(endWith1.equals(".epub")){
                epub = new EpubView(ListFile.this,lstOffice);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("View " + title);
    }

    private class loadOffice extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(ListFile.this);
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // lstOffice is filled off the main thread and only read by display after
            // onPostExecute.
            loadFile(new File(Environment.getExternalStorageDirectory().toString()),endWith1,endWith2);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();
            display();
            super.onPostExecute(aVoid);
        }
    }
}

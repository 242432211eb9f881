/*
 * Lists recently opened files read from DatabaseManager and opens a tapped one in a viewer chosen
 * by its suffix. The list is reloaded from the database on every resume and shown through
 * AdapterFile in its date-showing mode. Opening a PDF, EPUB, HTML or text file also refreshes that
 * file's recent record, while a path that no longer exists is removed from the database instead.
 */
package com.sysafen.viewer.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Fragment_Recent extends Fragment {

    private ListView listRecent;
    private EpubView epub;
    private DatabaseManager db;
    private ArrayList<Office> lstOffice;
    private AdapterFile adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_file, container, false);
        listRecent = view.findViewById(R.id.listFile);
        db = new DatabaseManager(getActivity());
        lstOffice = new ArrayList<>();
        // The listener reads the lstOffice field at click time, so it sees the list loaded by the
        // latest showRecent.
        listRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = lstOffice.get(position).getName();
                String path = lstOffice.get(position).getPath();
                File f = new File(path);
                // Existence is checked first so that a stale record is removed rather than passed
                // to a viewer.
                if (f.exists()) {
                    if (path.endsWith(".pdf")) {
                        PdfView.show(getActivity(), path, name);
                        // A path already recorded is updated rather than inserted again.
                        if (db.checkRecent(path)) {
                            db.updateRecent(path);
                        } else {
                            db.insertData(name, path);
                        }
                    } else if(path.endsWith(".epub")){
                        // The EpubView is built from the current list so that position points to
                        // the same entry in it.
                        epub = new EpubView(getActivity(),lstOffice);
                        epub.onCreate(position);
                        if (db.checkRecent(path)) {
                            db.updateRecent(path);
                        } else {
                            db.insertData(name, path);
                        }
                    }else if(path.endsWith(".html") || path.endsWith(".txt")){
                        TextView.show(getActivity(), path, name);
                        if (db.checkRecent(path)) {
                            db.updateRecent(path);
                        } else {
                            db.insertData(name, path);
                        }
                    }else {
                        // Other suffixes open in MSOfiiceView without touching the recent records.
                        MSOfiiceView.show(getActivity(), path,name);
                    }
                }else {
                    db.deleteData(path);
                    Toast.makeText(getActivity(),"The path of the changed file or file has been deleted.Please check the file",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showRecent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showRecent(){
        try {
            // If getRecent throws, lstOffice and the list view keep their previous contents.
            lstOffice = db.getRecent();
            adapter = new AdapterFile(getActivity(),lstOffice,true);
            listRecent.setAdapter(adapter);
        }catch (Exception e){
        }
    }
}

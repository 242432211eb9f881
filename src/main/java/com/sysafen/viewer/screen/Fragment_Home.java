/*
 * Shows a grid of document kinds and, on a tap, opens ListFile with the chosen label and two file
 * suffixes to search for. The name and endWith arrays are parallel: the tapped grid position
 * indexes both, so they must keep the same length and order.
 */
package com.sysafen.viewer.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sysafen.viewer.R;
import com.sysafen.viewer.adpater.AdapterGrid;
import com.sysafen.viewer.model.Office;

import java.util.ArrayList;

public class Fragment_Home extends Fragment {

    private GridView gridFile;
    private AdapterGrid adapter;
    private ArrayList<Office> lstOffice;
    private String[] name = {"PDF", "EXCEL", "WORD", "POWERPOINT", "EPUB", "TEXT", "HTML"};
    /**
     * Each suffix pairs with the label at the same index. The second suffix is formed by appending
     * "x", so ".doc" also matches ".docx" and ".xls" also matches ".xlsx".
     */
    private String[] endWith = {".pdf", ".xls", ".doc", ".ppt", ".epub", ".txt", ".html"};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid,container,false);
        gridFile = view.findViewById(R.id.gridView);

        gridFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ListFile.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("title", name[position]);
                bundle.putSerializable("endWith1", endWith[position]);
                bundle.putSerializable("endWith2", endWith[position] + "x");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt from the labels on every resume.
        adapter = new AdapterGrid(name,getActivity());
        gridFile.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

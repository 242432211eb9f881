/*
 * Supplies the Home grid's cells from a fixed array of type names. The count and items come
 * straight from that array, and each cell shows the name with an icon chosen by matching the name.
 * When the grid passes back an existing cell it is reused, so only a missing view is inflated.
 */
package com.sysafen.viewer.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysafen.viewer.R;

/**
 * The cells of the Home grid: a document type's icon and its name.
 */
public class AdapterGrid extends BaseAdapter {
    /**
     * The labels in grid order; a cell's position indexes this array directly, so it must stay
     * below the array's length.
     */
    private String[] names;
    private LayoutInflater inflater;

    public AdapterGrid(String[] names, Context context) {
        this.names = names;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null view needs inflating, since a reused cell already holds both child views;
        // either way the icon and text are both reset, because a reused cell still shows its
        // previous name.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid, parent, false);
        }
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(icon(names[position]));
        ((TextView) view.findViewById(R.id.txtName)).setText(names[position]);
        return view;
    }

    /**
     * Matching is exact and case-sensitive, so any name not listed, such as "HTML" or "pdf", falls
     * to the default html icon.
     */
    private static int icon(String name) {
        switch (name) {
            case "PDF":
                return R.drawable.pdf;
            case "EXCEL":
                return R.drawable.xlxs;
            case "WORD":
                return R.drawable.docx;
            case "POWERPOINT":
                return R.drawable.pptx;
            case "EPUB":
                return R.drawable.epub;
            case "TEXT":
                return R.drawable.txt;
            default:
                return R.drawable.html;
        }
    }
}

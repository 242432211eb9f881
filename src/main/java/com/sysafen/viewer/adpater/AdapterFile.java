/*
 * Binds a list of Office entries to rows of a list view, picking each row's icon from the path
 * suffix and either filling or hiding a date field depending on the checkRecent flag. The list
 * passed in is stored as is and handed to the ItemClick helper together with a DatabaseManager and
 * this adapter, so the adapter and the helper work on the same list object. Each row's overflow
 * image opens a popup menu whose choices are passed to that helper with the row position.
 */
package com.sysafen.viewer.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sysafen.viewer.R;
import com.sysafen.viewer.model.Office;
import com.sysafen.viewer.util.DatabaseManager;
import com.sysafen.viewer.util.ItemClick;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterFile extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Office> lstOffice;
    private DatabaseManager db;
    private ItemClick itemClick;
    /**
     * True on the recent-files screen, where each row shows the entry's time; false hides the date
     * view.
     */
    private boolean checkRecent;
    public AdapterFile(Context con, ArrayList<Office> lst, boolean checkRecent) {
        context = con;
        lstOffice = lst;
        this.checkRecent = checkRecent;
        inflater = (LayoutInflater) (con.getApplicationContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        db = new DatabaseManager(con);

        itemClick =  new ItemClick(lst, con, db, this);
    }

    @Override
    public int getCount() {
        // The row count is read from the shared list, so a change to that list shows up after
        // notifyDataSetChanged.
        return lstOffice.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
       final Holder holder;
        // A row is inflated only when there is no recycled view to reuse; the Holder stored as the
        // view's tag caches the child views, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item, null);
            holder.imgIcon = convertView.findViewById(R.id.imgIconFile);
            holder.txtName = convertView.findViewById(R.id.txtName);

            holder.imgItem = convertView.findViewById(R.id.imgItem);
            holder.txtDate = convertView.findViewById(R.id.txtDate);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if(checkRecent){
            holder.txtDate.setText(lstOffice.get(i).getTime()+"");
        }else {
            holder.txtDate.setVisibility(View.GONE);
        }
        Office item = lstOffice.get(i);
        holder.txtName.setText(item.getName());
        // Suffixes are tested in order and the first match wins; anything left unmatched, such as
        // "budget.xlsx" or a name with no extension, gets the xlxs icon.
        if (item.getPath().endsWith(".doc") || item.getPath().endsWith(".docx")) {
            holder.imgIcon.setImageResource(R.drawable.docx);
        } else if (item.getPath().endsWith(".pdf")) {
            holder.imgIcon.setImageResource(R.drawable.pdf);
        } else if (item.getPath().endsWith(".pptx") || item.getPath().endsWith(".ppt")) {
            holder.imgIcon.setImageResource(R.drawable.pptx);
        }else if(item.getPath().endsWith(".epub")){
            holder.imgIcon.setImageResource(R.drawable.epub);
        }else if(item.getPath().endsWith(".txt")){
            holder.imgIcon.setImageResource(R.drawable.txt);
        }else if(item.getPath().endsWith(".html")){
            holder.imgIcon.setImageResource(R.drawable.html);
        }else {
            holder.imgIcon.setImageResource(R.drawable.xlxs);
        }
        // A new listener is attached on every bind so that the captured position i and holder
        // match the row currently shown.
        holder.imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu pop = new PopupMenu(context,holder.imgItem);
                pop.getMenuInflater().inflate(R.menu.item,pop.getMenu());
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.send:
                                itemClick.send(i);
                                break;
                            case R.id.rename:
                                itemClick.rename(i);
                                // After the rename the name is read again from the list so this
                                // row shows whatever the list now holds, and notifyDataSetChanged
                                // redraws the other rows.
                                holder.txtName.setText(lstOffice.get(i).getName());
                                notifyDataSetChanged();
                                break;
                            case R.id.information:
                                itemClick.showInfo(i);
                                break;
                            case R.id.delete:
                                // Deletion receives a File built from the entry's path along with
                                // the entry's index in the list.
                                itemClick.deleteFile(new File(lstOffice.get(i).getPath()),i);
                                break;
                        }
                        // Returning true marks every menu click as handled, including ids that the
                        // switch does not list.
                        return true;
                    }
                });
                pop.show();
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one row; it is attached to the row view with setTag.
     */
    public class Holder {
        ImageView imgIcon;
        TextView txtName,txtDate;
        ImageView imgItem;
    }
}

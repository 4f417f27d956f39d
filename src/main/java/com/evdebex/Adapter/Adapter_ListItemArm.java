/*
 * Shows each Model_List_Values name with an offline-download state looked up through SqlHelper. As
 * a picker, it returns the tapped item's ID and Name to the host activity with RESULT_OK and
 * closes it. Each bind asks SelectArm for a count by the item's name: a positive count hides the
 * download button, otherwise the row reads Download for offline and shows only the download
 * button.
 */
package com.evdebex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdebex.Model.Model_List_Values;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.R;

import java.util.List;

public class Adapter_ListItemArm extends BaseAdapter {
    private List<Model_List_Values> r_item;
    private SessionManager session;
    private Context con;
    private LayoutInflater inflater;
    private int selectedIndex;
    private Activity mActivity;
    private SqlHelper sqlHelper;

    /**
     * SessionManager and SqlHelper are created only when a context is given; getView queries
     * sqlHelper on every bind.
     */
    public Adapter_ListItemArm(Context context, List<Model_List_Values> items, Activity activity) {
        r_item = items;
        con = context;
        if (con != null) {
            inflater = LayoutInflater.from(con);
            session = new SessionManager(con);
            sqlHelper = new SqlHelper(con);
        }
        mActivity = activity;


    }


    private class ViewHolder_ {
        private TextView itemText, itemAllDownload;
        private RelativeLayout menuLayout;
        private ImageView btnDownload, btnRefresh;
    }

    @Override
    public int getCount() {
        return r_item.size();
    }

    @Override
    public Object getItem(int position) {
        return r_item.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public int getItemViewType(int index) {
        return index;
    }

    /**
     * Every position is its own view type and the count is the item count, or 1 for an empty list
     * since an adapter must report at least one. ListView therefore hands a recycled row back only
     * to the same position: with 3 items, positions 0, 1 and 2 map to types 0, 1 and 2.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() <= 0) {
            return 1;
        } else {
            return getCount();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder_ v;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.c_list_itme_arm, parent, false);
            v = new ViewHolder_();
            v.itemText = convertView.findViewById(R.id.ItmeText);
            v.menuLayout = convertView.findViewById(R.id.MenuLay);
            v.btnDownload = convertView.findViewById(R.id.btn_download);
            v.btnRefresh = convertView.findViewById(R.id.btn_refresh);
            v.itemAllDownload = convertView.findViewById(R.id.ItmeAllDownoload);
            convertView.setTag(v);
        } else {
            v = (ViewHolder_) convertView.getTag();

        }

        // The count is read on each bind, so a row reflects downloads stored since the list was
        // last redrawn.
        int countArm = sqlHelper.SelectArm(r_item.get(position).getName());
        if (countArm > 0) {

            // With a positive count only the download button is hidden; the status text, its
            // colour and the refresh button keep what the layout gave them.
            v.btnDownload.setVisibility(View.GONE);
        } else {
            v.itemAllDownload.setTextColor(con.getResources().getColor(R.color.primary_text));
            v.itemAllDownload.setText("Download for offline");
            v.btnRefresh.setVisibility(View.GONE);
            v.btnDownload.setVisibility(View.VISIBLE);

        }


        v.itemText.setText(r_item.get(position).getName());

        v.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("ID", r_item.get(position).getID());
                intent.putExtra("Name", r_item.get(position).getName());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}

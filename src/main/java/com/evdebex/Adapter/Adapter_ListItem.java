/*
 * Binds a list of Model_List_Values to rows showing each item's name and acts as a picker: tapping
 * a row returns that item's ID and Name as a RESULT_OK intent to the host activity and closes it.
 * Row views are inflated once and reused through a ViewHolder_ stored in the view's tag.
 */
package com.evdebex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdebex.Model.Model_List_Values;
import com.evdebex.R;

import java.util.List;

public class Adapter_ListItem extends BaseAdapter {
    private List<Model_List_Values> r_item;
    private Context con;
    private LayoutInflater inflater;
    private int selectedIndex;
    private Activity mActivity;

    /**
     * The list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged; the inflater is built only when a context is given.
     */
    public Adapter_ListItem(Context context, List<Model_List_Values> items, Activity activity) {
        r_item = items;
        con = context;
        if (con != null) {
            inflater = LayoutInflater.from(con);
        }
        mActivity = activity;
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder_ {
        private TextView itemText;
        private RelativeLayout menuLayout;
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

    @Override
    public int getViewTypeCount() {
        return 1;// IF WE USING JUST ONE VIEW LIKE TEXT IF MORE VIEWS WE
        // SHOULD BE USE PARENT ARROY COUNT
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder_ v;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.c_list_itme, parent, false);
            v = new ViewHolder_();
            v.itemText = convertView.findViewById(R.id.ItmeText);
            v.menuLayout = convertView.findViewById(R.id.MenuLay);
            convertView.setTag(v);
        } else {
            v = (ViewHolder_) convertView.getTag();

        }

        v.itemText.setText(r_item.get(position).getName());

        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        v.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The caller reads the picked item under the keys ID and Name.
                intent.putExtra("ID",r_item.get(position).getID());
                intent.putExtra("Name",r_item.get(position).getName());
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

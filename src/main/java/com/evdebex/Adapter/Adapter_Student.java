/*
 * Binds Model_Student records to cards showing first name, surname, EPSN, an optional device code
 * and a photo loaded with Glide. Tapping the card or the expand image copies that student's EPSN,
 * first name and surname into appClass static fields. It then starts Upload_Image for a result
 * with REQUEST_IMAGE_CODE, so the host activity's onActivityResult receives the outcome. Row views
 * are reused through a ViewHolder_ kept in the view tag.
 */
package com.evdebex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Activity.Upload_Image;
import com.evdebex.Model.Model_Student;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import java.util.List;

public class Adapter_Student extends BaseAdapter {
    private List<Model_Student> r_item;
    private Context con;
    private LayoutInflater inflater;
    private int selectedIndex;
    private Activity mActivity;
    private String JSS = null;

    /**
     * mActivity launches Upload_Image and receives its result; con is used for inflating, building
     * intents and Glide.
     */
    public Adapter_Student(Context context, List<Model_Student> items, Activity activity) {
        r_item = items;
        con = context;
        if (con != null) {
            inflater = LayoutInflater.from(con);
        }
        mActivity = activity;
    }


    private class ViewHolder_ {

        private TextView firstNameText, surnameText, epsnText, deviceCodeText;
        private CardView cardView;
        private ImageView studentImage, expandImage;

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
            convertView = inflater.inflate(R.layout.c_student, parent, false);
            v = new ViewHolder_();
            v.surnameText = convertView.findViewById(R.id.TextSurname);
            v.firstNameText = convertView.findViewById(R.id.TextFname);
            v.epsnText = convertView.findViewById(R.id.TextFpsn);
            v.deviceCodeText = convertView.findViewById(R.id.TextDcode);
            v.cardView = convertView.findViewById(R.id.card_view);
            v.studentImage = convertView.findViewById(R.id.Image_s);
            v.expandImage = convertView.findViewById(R.id.Image_expand);
            convertView.setTag(v);
        } else {
            v = (ViewHolder_) convertView.getTag();

        }

        v.firstNameText.setText("First Name : " + r_item.get(position).getApp_fnam());
        v.surnameText.setText("Surname: " + r_item.get(position).getApp_lnam());
        v.epsnText.setText("EPSN : " + r_item.get(position).getApp_fpsn());
        // Both branches set visibility, so a recycled card never keeps the previous student's
        // device code line; it shows only for a non-empty code.
        if (!r_item.get(position).getApp_devicecode().equalsIgnoreCase("")) {
            v.deviceCodeText.setText("DeviceCode : " + r_item.get(position).getApp_devicecode());
            v.deviceCodeText.setVisibility(View.VISIBLE);
        } else {
            v.deviceCodeText.setVisibility(View.GONE);
        }

        v.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so Upload_Image learns which student was picked
                // only through these static fields, set before the launch.
                appClass.APP_FPSN = (r_item.get(position).getApp_fpsn());
                appClass.APP_NAME = (r_item.get(position).getApp_fnam());
                appClass.APP_SURNAME = (r_item.get(position).getApp_lnam());
                Intent intent = new Intent(con, Upload_Image.class);
                mActivity.startActivityForResult(intent, appClass.REQUEST_IMAGE_CODE);
            }
        });

        // The expand image repeats the card tap exactly.
        v.expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appClass.APP_FPSN = (r_item.get(position).getApp_fpsn());
                appClass.APP_NAME = (r_item.get(position).getApp_fnam());
                appClass.APP_SURNAME = (r_item.get(position).getApp_lnam());
                Intent intent = new Intent(con, Upload_Image.class);
                mActivity.startActivityForResult(intent, appClass.REQUEST_IMAGE_CODE);
            }
        });

        // Load Image using Glide
        Glide.with(con)
                .load(r_item.get(position).getApp_img())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.logo_one_copy)
                .into(v.studentImage);

        // Glide has queued the photo: a half-size thumbnail shows first, then the full image fades
        // in. Source and resized copies are cached on disk, and logo_one_copy is drawn if loading
        // fails. Because into() targets the reused ImageView, any earlier request for a recycled
        // card is replaced.
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}

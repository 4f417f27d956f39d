/*
 * Shows the rows of the completed-upload table as a list of student cards, and refills the list
 * from the database each time the fragment resumes. onViewCreated creates the list, the database
 * helper and the views that SetDataInListView uses, so the reload depends on running after it,
 * which onResume does. Each card binds one Model_S_Student from the shared ListItem. Its delete
 * button opens a confirmation whose Yes deletes by FPSN and then runs the same reload on success,
 * so the list follows the table.
 */
package com.evdebex.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Model.Model_S_Student;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.R;

import java.util.ArrayList;

/**
 * Lists the uploads that View_Offline_Data completed (the Student_Completed table). The photo of a
 * completed row is the image URL the server returned. A row can be removed from the list.
 */
public class View_Offline_Save_Data extends Fragment {
    private ListView listview_;
    private SqlHelper sqlHelper;
    private TextView TextNoRecord;
    /**
     * Backing list shared by SetDataInListView, the adapter and the delete handler; each reload
     * clears and refills it in place.
     */
    private ArrayList<Model_S_Student> ListItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_offline_save_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListItem = new ArrayList<>();
        sqlHelper = new SqlHelper(getActivity());
        listview_ = view.findViewById(R.id.List_student);
        TextNoRecord = view.findViewById(R.id.TextNoRecord);
        // Lets the list take part in nested scrolling when it sits inside a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(listview_, true);
    }

    /**
     * Reloads on every resume, so uploads completed while this fragment was hidden appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        SetDataInListView();
    }

    public void SetDataInListView() {
        // Cleared first so a reload replaces the rows instead of appending to them; without this,
        // each resume would show every card again.
        ListItem.clear();
        Cursor cursor = sqlHelper.SelectCStudent();
        while (cursor.moveToNext()) {
            // String.valueOf turns a NULL column into the text "null", so each model field is a
            // non-null string.
            String fpsn = String.valueOf(cursor.getString(cursor.getColumnIndex("FPSN")));
            String name = String.valueOf(cursor.getString(cursor.getColumnIndex("S_Name")));
            String sname = String.valueOf(cursor.getString(cursor.getColumnIndex("S_Sname")));
            String photo = String.valueOf(cursor.getString(cursor.getColumnIndex("S_photo")));
            String schname = String.valueOf(cursor.getString(cursor.getColumnIndex("SchoolName")));
            ListItem.add(new Model_S_Student(fpsn, name, sname, photo, schname));
        }
        // A new adapter is set only after the list is filled, which redraws the whole list; the
        // adapter reads ListItem directly, so no data is passed in.
        listview_.setAdapter(new AapterMember(getActivity()));
        // With zero rows the message takes the list's place; otherwise it is hidden, so it does
        // not linger from an earlier empty load.
        if (ListItem.size() <= 0) {
            TextNoRecord.setVisibility(View.VISIBLE);
            TextNoRecord.setText("No Record Found!!!");
        } else {
            TextNoRecord.setVisibility(View.GONE);
        }
    }

    private void RrmoveDailog(final String FPN) {
        // The dialog is not cancelable, so back or an outside tap cannot close it; only Yes or No
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppThemeDailog));
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("You Want to remove ?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // DeleteStudentC returns a count: 1 or more means the row was removed, and
                        // the list is reloaded from the table rather than edited in memory. Zero
                        // shows a retry toast and leaves the list as it was.
                        int i = sqlHelper.DeleteStudentC(FPN);
                        if (i >= 1) {
                            SetDataInListView();
                        } else Toast.makeText(getActivity(), "Try Again!!!", Toast.LENGTH_SHORT).show();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Adapter over ListItem: its count and items follow the list at call time, and the item id is
     * just the position.
     */
    private class AapterMember extends BaseAdapter {
        private LayoutInflater inflater;
        private Context con;

        AapterMember(Context context) {
            con = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return ListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The pending-upload row is reused; a completed row has nothing left to upload, so its
            // upload button is hidden.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.f_pending_offline, parent, false);
                holder = new ViewHolder();
                holder.firstNameView = convertView.findViewById(R.id.TextFname);
                holder.epsnView = convertView.findViewById(R.id.TextFpsn);
                holder.surnameView = convertView.findViewById(R.id.TextSurname);
                holder.schoolView = convertView.findViewById(R.id.TextSchool);
                holder.photoView = convertView.findViewById(R.id.Image_p);
                holder.deleteButton = convertView.findViewById(R.id.Image_delete);
                holder.uploadButton = convertView.findViewById(R.id.Image_uPLOAD);
                holder.uploadButton.setVisibility(View.GONE);
                // The holder is stored on the row, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.firstNameView.setText("First Name : " + ListItem.get(position).getName());
            holder.surnameView.setText("Surname: " + ListItem.get(position).getLname());
            holder.epsnView.setText("EPSN : " + ListItem.get(position).getFpsn());
            holder.schoolView.setText(ListItem.get(position).getSchoolName());
            // Glide loads the photo URL and caches both the source and the resized image on disk;
            // if the load fails, the logo drawable is shown instead.
            Glide.with(con)
                    .load(ListItem.get(position).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.logo_one_copy)
                    .into(holder.photoView);
            // Set on every bind, not only at inflate, so a recycled row deletes the student it now
            // shows and not the one it showed before.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RrmoveDailog(ListItem.get(position).getFpsn());
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's views, found once when the row is inflated.
     */
    private class ViewHolder {
        TextView firstNameView;
        TextView epsnView;
        TextView surnameView;
        TextView schoolView;
        ImageView photoView;
        Button deleteButton;
        Button uploadButton;
    }
}

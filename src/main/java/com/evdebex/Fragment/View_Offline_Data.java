/*
 * Lists the pending student rows from the local database with their Base64 photos, and lets the
 * user delete a row or post its photo to UPLOAD_URL with Volley. A single upload copies the row
 * into static appClass fields, asks for confirmation and calls UploadImageToServer. The sync
 * button sets up_bulk and calls upload_bulk, which queues one UploadImageToServerAll request per
 * pending row. A reply whose "msg" is "Image Updated" goes through ReadRespons to
 * SaveDataOffline_Completed. That method builds the completed row from appClass.APP_FPSN, APP_NAME
 * and APP_SURNAME as they stand when the reply arrives, inserts it and then deletes the pending
 * row.
 */
package com.evdebex.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdebex.Model.Model_S_Student;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class View_Offline_Data extends Fragment {
    private ListView listview_;
    private SqlHelper sqlHelper;
    private SessionManager session;
    private TextView TextNoRecord;
    /**
     * Rows shown by AapterMember, which reads them by position; SetDataInListView clears and
     * refills this list.
     */
    private ArrayList<Model_S_Student> ListItem;
    private String User_ID;
    private String User_Photo;
    private String User_name;
    private String User_email;
    private String User_Phone;
    private String User_School_Code;
    private Button BtnSyn;
    private JSONObject jsonObject;
    private String Sttring_image = null;
    private ConnectionDetector connn;
    /**
     * Endpoint that both upload methods POST their form fields to.
     */
    private String  UPLOAD_URL = "https://www.photo-upload.example/myphoto/updateImage";
    /**
     * Set true by the sync button and false by a single-row upload; SaveDataOffline_Completed
     * checks it to decide whether to call upload_bulk again after a row is completed.
     */
    private boolean up_bulk = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.f_offline_data, null, false);
    }

    @Override
    public void onResume() {
        // Reloads the list whenever the fragment resumes, so rows deleted or added elsewhere show
        // up. On first display it runs after the call in onViewCreated.
        SetDataInListView();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These objects are created before SetDataInListView is called, because it needs
        // sqlHelper, ListItem, listview_, TextNoRecord and BtnSyn.
        connn = new ConnectionDetector(getActivity());
        ListItem = new ArrayList<>();
        sqlHelper = new SqlHelper(getActivity());
        listview_ = view.findViewById(R.id.List_student);
        TextNoRecord = view.findViewById(R.id.TextNoRecord);
        ViewCompat.setNestedScrollingEnabled(listview_, true);
        session = new SessionManager(getActivity());
        BtnSyn = view.findViewById(R.id.BtnSyn);
        SetDataInListView();
        BtnSyn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                up_bulk = true;
                upload_bulk();
            }
        });
    }
    /**
     * When there is no connection, only the check-internet alert is shown. Otherwise every row
     * returned by SelectStudentMutiUpload is queued at once, without waiting for earlier replies,
     * and each request opens its own progress bar.
     */
    public void upload_bulk()
    {
        if (connn.isConnectedToInternet()) {
            Cursor cursor = sqlHelper.SelectStudentMutiUpload();
            while (cursor.moveToNext()) {
                String fpsn = String.valueOf(cursor.getString(cursor.getColumnIndex("FPSN")));
                String name = String.valueOf(cursor.getString(cursor.getColumnIndex("S_Name")));
                String sname = String.valueOf(cursor.getString(cursor.getColumnIndex("S_Sname")));
                String photo = String.valueOf(cursor.getString(cursor.getColumnIndex("S_photo")));
                String schname = String.valueOf(cursor.getString(cursor.getColumnIndex("SchoolName")));
                // These static values are what SaveDataOffline_Completed reads when any reply
                // arrives, so after the loop they hold the last row read.
                appClass.APP_NAME = name;
                appClass.APP_SURNAME = sname;
                appClass.APP_FPSN = fpsn;
                Log.e("FPN",fpsn);

               UploadImageToServerAll(fpsn, photo);
            }
        }
        else Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), getActivity());
    }
    /**
     * Null columns become the text "null" through String.valueOf. A new adapter is set on each
     * call. An empty result shows "No Record Found!!!" and hides the sync button, and a non-empty
     * one does the reverse.
     */
    public void SetDataInListView() {
        ListItem.clear();
        Cursor cursor = sqlHelper.SelectStudent();
        while (cursor.moveToNext()) {
            String fpsn = String.valueOf(cursor.getString(cursor.getColumnIndex("FPSN")));
            String name = String.valueOf(cursor.getString(cursor.getColumnIndex("S_Name")));
            String sname = String.valueOf(cursor.getString(cursor.getColumnIndex("S_Sname")));
            String photo = String.valueOf(cursor.getString(cursor.getColumnIndex("S_photo")));
            String schname = String.valueOf(cursor.getString(cursor.getColumnIndex("SchoolName")));
            Model_S_Student model_search = new Model_S_Student(fpsn, name, sname, photo, schname);
            ListItem.add(model_search);
        }
        listview_.setAdapter(new AapterMember(getActivity()));
        if (ListItem.size() <= 0) {
            TextNoRecord.setVisibility(View.VISIBLE);
            TextNoRecord.setText("No Record Found!!!");
            BtnSyn.setVisibility(View.GONE);
        } else {
            TextNoRecord.setVisibility(View.GONE);
            BtnSyn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The confirm dialog cannot be cancelled by tapping outside it. Yes deletes the rows with this
     * FPN and refreshes the list only if at least one row was removed; otherwise it shows a retry
     * toast.
     */
    private void RrmoveDailog(final String FPN)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppThemeDailog));
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("You Want to remove ?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        int i =  sqlHelper.DeleteStudent(FPN);
                        if (i>=1)
                        {
                            SetDataInListView();
                        }
                        else  Toast.makeText(getActivity(),"Try Again!!!",Toast.LENGTH_SHORT).show();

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
     * Adapter over the fragment's ListItem; the item id is simply the position.
     */
    private class AapterMember extends BaseAdapter {
        private LayoutInflater inflater;

        AapterMember(Context context) {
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

            // A new row view is inflated only when there is no recycled one, and its looked-up
            // children are kept in a ViewHolder tag.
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.firstNameView.setText("First Name : " + ListItem.get(position).getName());
            holder.surnameView.setText("Surname: " + ListItem.get(position).getLname());
            holder.epsnView.setText("EPSN : " + ListItem.get(position).getFpsn());
            holder.schoolView.setText(ListItem.get(position).getSchoolName());
            // The stored photo string is decoded from Base64; when decoding fails the null bitmap
            // leaves the image empty.
            holder.photoView.setImageBitmap(StringToBitMap(ListItem.get(position).getPhoto()));
            // Listeners are set again on every bind so that a recycled view acts on its current
            // position, not the one it was first built for.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   RrmoveDailog(ListItem.get(position).getFpsn());
                }
            });
            holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the row into appClass, including APP_IMAGE, which UploadImageToServer
                    // sends as app_img. Clearing up_bulk stops a completed single upload from
                    // starting a bulk pass.
                    if (connn.isConnectedToInternet()) {
                        appClass.APP_NAME = ListItem.get(position).getName();
                        appClass.APP_SURNAME = ListItem.get(position).getLname();
                        appClass.APP_FPSN = ListItem.get(position).getFpsn();
                        appClass.APP_IMAGE = ListItem.get(position).getPhoto();
                        up_bulk = false;
                        UploadImageToServer_Confomation("");
                    } else Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), getActivity());

                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView can skip findViewById on recycled rows.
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
    /**
     * Posts the row held in the appClass fields. The progress bar shown here is dismissed in
     * onResponse or onErrorResponse.
     */
    private void UploadImageToServer() {
        Aleart_Dailog.Progressbar_Show(getActivity());
        uploadRequest  = new StringRequest(com.android.volley.Request.Method.POST, UPLOAD_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                ReadRespons(response);
                Log.e("Uploading Response : ", response);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar is dismissed before the error is reported; any exception while
                // building the toast is swallowed.
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                try {
                    Toast t;
                    if (error.getMessage().equals(0)) t = Toast.makeText(getActivity(), getString(R.string.plz_check_in), Toast.LENGTH_LONG);
                    else t = Toast.makeText(getActivity(), error.getMessage().toString(), Toast.LENGTH_LONG);
                    t.show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the request body, so the appClass values are
                // read then, not when the request was queued.
                File file = new File(appClass.APP_IMAGE);
                int size = (int) file.length();
                if (size > 1024) {
                    Toast.makeText(getActivity(), "Eroor on filesize", Toast.LENGTH_SHORT).show();
                }
                Map<String, String> params = new Hashtable<String, String>();
                params.put("app_epsn", appClass.APP_FPSN);
                params.put("api_key", appClass.KEY);
                params.put("api_pass", appClass.PASS);
                params.put("app_img", appClass.APP_IMAGE);
                // Unlike UploadImageToServerAll, this request also sends a devicecode field taken
                // from appClass.get_return_id.
                params.put("devicecode", appClass.get_return_id);

                return params;

            }
        };
        // A new RequestQueue is created for each upload.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Timeout of 0 ms, at most one retry and a backoff multiplier of 1.0.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(uploadRequest);
    }

    /**
     * Holds only the most recently built request; queued earlier requests still run when this
     * field is overwritten.
     */
    StringRequest uploadRequest;
    /**
     * Same request as UploadImageToServer, except that app_epsn and app_img come from the
     * parameters captured when the request is queued, and no devicecode is sent. The size check
     * still reads appClass.APP_IMAGE.
     */
    private void UploadImageToServerAll(final String FPN,final String Photo) {
        Aleart_Dailog.Progressbar_Show(getActivity());
        uploadRequest  = new StringRequest(com.android.volley.Request.Method.POST, UPLOAD_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                ReadRespons(response);
                Log.e("Uploading Response : ", response);

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                try {
                    Toast t;
                    if (error.getMessage().equals(0)) t = Toast.makeText(getActivity(), getString(R.string.plz_check_in), Toast.LENGTH_LONG);
                    else t = Toast.makeText(getActivity(), error.getMessage().toString(), Toast.LENGTH_LONG);
                    t.show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                File file = new File(appClass.APP_IMAGE);
                int size = (int) file.length();
                if (size > 1024) {
                    Toast.makeText(getActivity(), "Eroor on filesize", Toast.LENGTH_SHORT).show();
                }
                Map<String, String> params = new Hashtable<String, String>();
                params.put("app_epsn", FPN);
                params.put("api_key", appClass.KEY);
                params.put("api_pass", appClass.PASS);
                params.put("app_img", Photo);

                return params;

            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(uploadRequest);
    }


    /**
     * Confirm dialog that cannot be cancelled by tapping outside it. Yes calls
     * UploadImageToServer, which relies on the appClass fields the caller has just set.
     */
    private void UploadImageToServer_Confomation(final String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppThemeDailog));
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("You Want to Save on Server ?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                        UploadImageToServer();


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
     * Copies the session's user details into the fields under the keys user_id, user_pic,
     * user_name, user_email, user_phone and user_s_code.
     */
    public void GetUserDeails(){
        HashMap<String, String> user = session.getUserDetails();
        User_ID = user.get("user_id");
        Log.e("User ID",User_ID);
        User_Photo = user.get("user_pic");
        User_name = user.get("user_name");
        User_email = user.get("user_email");
        User_Phone = user.get("user_phone");
        User_School_Code= user.get("user_s_code");
    }

    /**
     * Parses the server reply as JSON. Only a "msg" of "Image Updated" counts as success:
     * appClass.bitmap is cleared and the reply's "image" value is stored as the completed photo. A
     * missing key or invalid JSON throws JSONException, which is only printed. The method returns
     * null in every case.
     */
    public String ReadRespons(final String response)
    {
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    if (jsonObject.getString("msg").equals("Image Updated")) {
                        appClass.bitmap = null;
                        SaveDataOffline_Completed(jsonObject.getString("image"));
                        Toast.makeText(getActivity(), getString(R.string.success_update), Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(getActivity(), getString(R.string.some_thing_went_wroing), Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(getActivity(), getString(R.string.plz_check_in), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void SaveDataOffline_Completed(final String SImage)
    {
        // Starts from empty strings and fills each field from appClass and the session; the photo
        // is the image value returned by the server, not the local Base64 string.
        Model_S_Student completedStudent = new Model_S_Student("","","","","");
        completedStudent.setFpsn(appClass.APP_FPSN);
        completedStudent.setName(appClass.APP_NAME);
        completedStudent.setLname(appClass.APP_SURNAME);
        completedStudent.setPhoto(SImage);
        completedStudent.setSchoolName(session.getPreferences(getActivity(),"SCHOOL"));

        // The completed row is inserted first, and the pending row is deleted only when the insert
        // returns a row id above 0, so a failed insert leaves the pending row in place.
        long Insert =  sqlHelper.StudentC_Entry(completedStudent);
        if (Insert>0)
        {
            Toast.makeText(getActivity(),"Successfully Save...",Toast.LENGTH_SHORT).show();
            int i =  sqlHelper.DeleteStudent(appClass.APP_FPSN);
            if (i>=1)
            {
                SetDataInListView();
                // In bulk mode, upload_bulk queries the pending rows again and queues a request
                // for each one still left.
                if (up_bulk)
                    upload_bulk();

                Aleart_Dailog.Progressbar_Dismiss(getActivity());
            }
            else {
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                Toast.makeText(getActivity(),"Record Not Remove Try Again!!!",Toast.LENGTH_SHORT).show();
            }
            // The list is refreshed again whether or not the delete succeeded.
            SetDataInListView();
        }

    }

    /**
     * Decodes with Base64.DEFAULT and returns null when the text is null or not valid Base64,
     * since the resulting exception is caught. decodeByteArray also returns null when the bytes
     * are not an image.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try{
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        catch(Exception e)
        {
            e.getMessage();
            return null;
        }
    }
}

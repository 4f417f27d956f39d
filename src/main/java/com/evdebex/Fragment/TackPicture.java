/*
 * Lets the user pick a class and then a class arm, fetches the matching students from a remote
 * service, and shows them in a list while also copying each row into a local SQLite table and the
 * raw response into preferences. inView, run once from onCreateView, binds the views and reads the
 * school code from the session, which every later request sends. Tapping the class card runs
 * BackgroundClass, which fills the shared appClass.rows_item and opens a picker. Its result in
 * onActivityResult shows the arm card, and BackgroundClassARM opens the arm picker the same way.
 * The arm result stores CLASS_ARM_ID and calls GetRecord, whose Background_GetList task hands the
 * response to ReadList. The ID fields are set on the main thread before each task starts, and the
 * tasks read them from a background thread.
 */
package com.evdebex.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Select_Record;
import com.evdebex.Activity.Select_RecordArm;
import com.evdebex.Adapter.Adapter_Student;
import com.evdebex.Model.Model_List_Values;
import com.evdebex.Model.Model_Student;
import com.evdebex.Model.Model_offline;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TackPicture extends Fragment implements View.OnClickListener {
    /**
     * Collapsible panel; the Image_expand click toggles it and swaps that image's icon.
     */
    private LinearLayout LineView;
    private Button btnFilter;
    private TextView SchoolName, TextNoRecord, TextSchool, TextClass, TextClassArm;
    private CardView RelSchool, RelClass, RelClassTerm;
    /**
     * Two SessionManager instances: sess is built in inView, and session is built in GetUserDeails
     * and later used in onActivityResult to store the chosen arm name.
     */
    private SessionManager session, sess;
    private String User_ID;
    private ListView List_complain;
    private View view = null;
    private ImageView Image_expand;
    private Adapter_Student mAdpter;
    /**
     * List position that ReadList scrolls to after rebuilding the adapter; it keeps its last value
     * between fetches.
     */
    private int pos;
    private EditText EditUBEB;
    private SqlHelper sqlHelper;
    private JSONObject jsonObject;
    /**
     * Request codes that onActivityResult uses to tell the pickers apart; the checks there are
     * independent ifs, so a code that equals appClass.REQUEST_IMAGE_CODE would run both branches.
     */
    private int RE_CLASS_ARM = 102, RE_CODE_SCHOOL = 103, RE_CLASS_NAME = 1004;
    /**
     * pageNum counts LoadMoreItem calls and stops at page_length; it only affects the scroll
     * position computed in ReadList.
     */
    private int pageNum = 0, page_length = 100;
    /**
     * These start empty, so a request sent before the matching selection posts an empty value for
     * that field.
     */
    private String CLASS_ID = "", CLASS_ARM_ID = "", SCHOOL_ID = "", OPEROTOR_ID = "", USER_School_CODE = "", school_code = "";
    private ConnectionDetector connectionDetector;
    private JSONArray jsonArray;
    /**
     * Backing list shared by reference with every Adapter_Student built here; it is changed in
     * place so the adapter sees each change.
     */
    List<Model_Student> students = new ArrayList<>();

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public TackPicture() {
    }

    /**
     * Shows a long Snackbar on the primary color with an empty, no-op action; getView() must be
     * non-null, so call it only after onCreateView.
     */
    private void LoadMessage(String msg) {
        Snackbar snackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG).setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        View sBarView = snackbar.getView();
        sBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Runs once, right after inflation. sess must be created before GetUserDeails reads
     * preferences from it, and the adapter is bound to the still-empty students list so later
     * fetches only need to change that list.
     */
    private void inView() {
        sqlHelper = new SqlHelper(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        LineView = view.findViewById(R.id.LineView);
        SchoolName = view.findViewById(R.id.SchoolName);
        List_complain = view.findViewById(R.id.List_complain);
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sess = new SessionManager(getActivity());
        mAdpter = new Adapter_Student(getActivity(), students, getActivity());
        List_complain.setAdapter(mAdpter);

        Image_expand = view.findViewById(R.id.Image_expand);
        TextNoRecord = view.findViewById(R.id.TextNoRecord);
        RelSchool = view.findViewById(R.id.RelSchool);
        RelClass = view.findViewById(R.id.RelClass);
        // The school card starts hidden and the class card visible, so the school comes from the
        // session code rather than a picker; the arm card stays hidden until a class result
        // arrives.
        RelClass.setVisibility(View.VISIBLE);
        RelSchool.setVisibility(View.GONE);

        RelClassTerm = view.findViewById(R.id.RelClassTerm);
        RelClassTerm.setVisibility(View.GONE);
        TextSchool = view.findViewById(R.id.TextSchool);
        TextClass = view.findViewById(R.id.TextClass);
        TextClassArm = view.findViewById(R.id.TextClassArm);
        LineView.setVisibility(View.VISIBLE);

        RelSchool.setOnClickListener(this);
        RelClass.setOnClickListener(this);
        RelClassTerm.setOnClickListener(this);
        Image_expand.setOnClickListener(this);
        // Lets the list take part in nested scrolling with a scrolling parent layout.
        ViewCompat.setNestedScrollingEnabled(List_complain, true);

        // Must come after SchoolName is bound, because it writes the school name into that view.
        GetUserDeails();
    }

    /**
     * An AsyncTask instance can execute only once, so each class-list request builds a new task.
     */
    public void BindClass() {
        BackgroundClass bgclass = new BackgroundClass();
        bgclass.execute();
    }

    /**
     * When offline, shows an alert and leaves the current list as it is. When online, the progress
     * dialog shown here is dismissed in Background_GetList.onPostExecute.
     */
    public void GetRecord() {
        if (connectionDetector.isConnectedToInternet()) {
            // Clearing here makes every fetch rebuild the list from scratch instead of appending
            // to rows from an earlier class or arm. The adapter shows the emptied list at once.
            students.clear();
            mAdpter.notifyDataSetChanged();
            Aleart_Dailog.Progressbar_Show(getActivity());
            // doInBackground ignores its arguments, so the empty string only fills the varargs.
            new Background_GetList(getActivity()).execute("");
        } else {
            Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), getActivity());
        }
    }

    /**
     * Reads the user ID from the session map, then loads the stored school name and code from
     * preferences.
     */
    public void GetUserDeails() {
        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        // User ID
        User_ID = user.get("user_id");
        Log.e("User ID", User_ID);

        // Both fields come from the same key: USER_School_CODE feeds the arm and student requests,
        // and school_code feeds the class request.
        USER_School_CODE = sess.getPreferences(getActivity(), "SCHOOL_CODE");
        SchoolName.setText(sess.getPreferences(getActivity(), "SCHOOL"));
        school_code = sess.getPreferences(getActivity(), "SCHOOL_CODE");
    }

    /**
     * Each call increments pageNum and refetches until pageNum reaches 100; for example, 99
     * becomes 100 and fetches, and the next call returns without doing anything.
     */
    public void LoadMoreItem() {
        if (pageNum == page_length) {
            return;
        } else {
            pageNum++;
            GetRecord();
        }
    }

    /**
     * Deletes the offline rows stored under the current arm text first, so a refetch replaces them
     * rather than adding copies. Records are read only when "msg" equals "Success" in any letter
     * case. The method always returns null; a JSONException ends the loop early but keeps the rows
     * already added.
     */
    public String ReadList(String result) {
        sqlHelper.DeleteRowOffline(TextClassArm.getText().toString());
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.getString("msg").equalsIgnoreCase("Success")) {
                    // Counts the parsed records for the log line after the loop.
                    int rowCount = 0;
                    jsonArray = jsonObject.getJSONArray("Records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The field now points at the current record, so after the loop it holds
                        // the last record instead of the whole response.
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            Model_Student mMosel = new Model_Student(jsonObject.getString("app_id"),
                                    jsonObject.getString("app_school1"), jsonObject.getString("app_epsn"), jsonObject.getString("app_fnam"),
                                    jsonObject.getString("app_snam"), jsonObject.getString("app_class"), jsonObject.getString("app_arm"),
                                    jsonObject.getString("app_img"), jsonObject.getString("app_devicecode"));

                            students.add(mMosel);

                            // The offline copy stores the arm name shown in TextClassArm instead
                            // of the record's app_arm, which matches the key that DeleteRowOffline
                            // removes by on the next fetch.
                            Model_offline listing = new Model_offline(jsonObject.getString("app_id"),
                                    jsonObject.getString("app_school1"), jsonObject.getString("app_epsn"), jsonObject.getString("app_fnam"),
                                    jsonObject.getString("app_snam"), jsonObject.getString("app_class"), TextClassArm.getText().toString(),
                                    jsonObject.getString("app_img"), jsonObject.getString("app_devicecode"));
                            // offline_Entry's return value is only used for logging; a value of
                            // zero or less is passed over silently.
                            long insert = sqlHelper.offline_Entry(listing);

                            if (insert > 0) {
                                Log.e("OfflineData: ", "insert success");
                            }

                            // After a page load, the scroll target is 21 rows above the end; for
                            // example, 30 rows gives pos 9. On the first page pos keeps its
                            // earlier value, which starts at 0.
                            if (pageNum > 0) {
                                pos = students.size() - 21;
                            }
                            rowCount++;
                            // The adapter is rebuilt and the list scrolled after every record, so
                            // the last pass leaves the full list bound and positioned at pos.
                            mAdpter = new Adapter_Student(getActivity(), students, getActivity());
                            List_complain.setAdapter(mAdpter);
                            List_complain.setSelection(pos);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.plz_check_in), Toast.LENGTH_SHORT).show();
                        }
                    }
                    Log.e("Row Count:", String.valueOf(rowCount));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only RESULT_OK is handled, and each picker returns the extras "Name" and "ID".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A school choice stores its code as SCHOOL_ID and shows the class card.
            if (requestCode == RE_CODE_SCHOOL && data != null) {
                TextSchool.setText(data.getStringExtra("Name"));
                SCHOOL_ID = data.getStringExtra("ID");
                RelClass.setVisibility(View.VISIBLE);
            }
            // CLASS_ID is sent by both the arm request and the student request, so it must be set
            // before either runs; showing the arm card allows the next step.
            if (requestCode == RE_CLASS_NAME && data != null) {
                TextClass.setText(data.getStringExtra("Name"));
                CLASS_ID = data.getStringExtra("ID");
                RelClassTerm.setVisibility(View.VISIBLE);
            }
            // The arm name is set on TextClassArm before GetRecord, because ReadList uses that
            // text as the key for offline rows.
            if (requestCode == RE_CLASS_ARM && data != null) {
                session.setPreferences(getActivity(), "class", data.getStringExtra("Name"));
                TextClassArm.setText(data.getStringExtra("Name"));
                CLASS_ARM_ID = data.getStringExtra("ID");
                GetRecord();
            }

            // After an image request returns, the list is fetched again; this result needs no
            // data.
            if (requestCode == appClass.REQUEST_IMAGE_CODE) {
                Toast.makeText(getActivity(), "Helll back", Toast.LENGTH_SHORT).show();
                GetRecord();
            }
        }
    }

    /**
     * Chooses the action by view identity.
     */
    @Override
    public void onClick(View v) {

        if (v == RelSchool) {
            BackgroundSchool bgClass = new BackgroundSchool();
            bgClass.execute();
        }
        // rows_item is cleared before the fetch, so if the request fails (null response) the list
        // stays empty and the "not found" toast shows instead of a picker with stale items.
        if (v == RelClass) {
            appClass.rows_item.clear();
            BindClass();
        }
        // Same clearing as above, followed by the arm-list task.
        if (v == RelClassTerm) {
            appClass.rows_item.clear();
            BackgroundClassARM armBack = new BackgroundClassARM();
            armBack.execute();
        }
        // When the panel is collapsed the expand icon shows; when it is open the minimal icon
        // shows.
        if (v == Image_expand) {
            if (LineView.getVisibility() == View.VISIBLE) {
                LineView.setVisibility(View.GONE);
                Image_expand.setBackgroundResource(R.drawable.ic_expand);
            } else {
                LineView.setVisibility(View.VISIBLE);
                Image_expand.setBackgroundResource(R.drawable.ic_minimal);
            }
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached. Later calls return the same view, so inView, the
        // listeners and the adapter setup run only once, and the fields keep their values.
        if (view == null) {
            view = inflater.inflate(R.layout.f_tack_picture, container, false);
            inView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home_Online) getActivity()).SetSupoortedActionBar(getString(R.string.title_home));
        // The flag is global and set elsewhere; clearing it after starting the fetch allows one
        // refresh each time it is set.
        if (appClass.REFRESH_RESULT) {
            GetRecord();
            appClass.REFRESH_RESULT = false;
        }
    }


    // Loads the students of the selected class and arm
    public class Background_GetList extends AsyncTask<String, Void, String> {
        /**
         * Parsed only as a check: a null or non-object result throws here, the catch swallows it,
         * and ReadList, caching and the empty-label update are all skipped.
         */
        JSONObject responseJson;

        Context context;

        public Background_GetList(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * POSTs a form-encoded body of key, pass, school code, arm ID and class ID. It reads the
         * whole reply, joins the lines and trims it. Any IOException makes it return null,
         * including the one HttpURLConnection throws on an error status.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL("https://www.photoportal.example/myphoto/viewArm");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // Only requestParams is logged; data puts the key and pass in front of it.
                String requestParams = URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(USER_School_CODE, "UTF-8")
                        + "&" + URLEncoder.encode("school_arm", "UTF-8") + "=" + URLEncoder.encode(CLASS_ARM_ID, "UTF-8")
                        + "&" + URLEncoder.encode("school_class", "UTF-8") + "=" + URLEncoder.encode(CLASS_ID, "UTF-8");
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + requestParams;
                Log.e("ListData: ", requestParams);
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine drops line endings; the added "\n" keeps lines apart, and trim removes
                // the last one.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                reader.close();
                is.close();
                return stringBuilder.toString().trim();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dialog is dismissed first so it closes even when parsing below fails.
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                responseJson = new JSONObject(result);
                ReadList(result);
                // The raw response overwrites the "offline" preference on each successful fetch.
                sess.setPreferences(getActivity(), "offline", result);
                Log.e("Session Data ", sess.getPreferences(getActivity(), "offline"));
                // Shows the no-record label only when nothing was parsed.
                TextNoRecord.setVisibility(students.size() > 0 ? View.GONE : View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    //            BEGIN OF BACKGROUND: Fill Class Name
    public class BackgroundClass extends AsyncTask<Void, Void, String> {
        private JSONArray jarray;
        private JSONObject jobj;
        /**
         * Starts as an empty string and is replaced by the task result, which may be null.
         */
        String response = "";

        /**
         * The progress dialog shown here is dismissed at the start of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        /**
         * Sends only the school code, plus the key and pass; failure returns null.
         */
        @Override
        protected String doInBackground(Void... vale) {
            try {
                URL url = new URL("https://www.photoportal.example/myphoto/viewClassList");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                String requestParams = URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(school_code, "UTF-8");
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + requestParams;
                Log.e("ClassRequest: ", requestParams);
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                reader.close();
                is.close();
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = result;
            // A failure while logging is caught on its own, so the parsing below still runs.
            try {
                Log.e("Class Array List: ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (response != null) {
                    // appClass.rows_item is the shared list this task fills before opening
                    // Select_Record; the intent carries only a title.
                    appClass.rows_item.clear();
                    jobj = new JSONObject(response);
                    jarray = jobj.getJSONArray("Records");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jb = jarray.getJSONObject(i);
                        // Each item pairs class_id with class_name, and the picker returns these
                        // as "ID" and "Name".
                        Model_List_Values classItem = new Model_List_Values(jb.getString("class_id"), jb.getString("class_name"));
                        appClass.rows_item.add(classItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If parsing fails partway, the items read so far are kept, and the picker still opens
            // when at least one was read.
            if (appClass.rows_item.size() > 0) {
                Intent intent = new Intent(getActivity(), Select_Record.class);
                intent.putExtra("title", "Select Class");
                startActivityForResult(intent, RE_CLASS_NAME);
            } else {
                Toast.makeText(getActivity(), "No Class Found For this School", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    //            BEGIN OF BACKGROUND: Fill Class Arm
    public class BackgroundClassARM extends AsyncTask<Void, Void, String> {
        private JSONArray jarray;
        private JSONObject jobj;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        /**
         * Sends the school code and CLASS_ID, which is empty until a class result has been
         * received.
         */
        @Override
        protected String doInBackground(Void... vale) {
            try {
                URL url = new URL("https://www.photoportal.example/myphoto/viewArmId");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                String requestParams = URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(USER_School_CODE, "UTF-8")
                        + "&" + URLEncoder.encode("school_class", "UTF-8") + "=" + URLEncoder.encode(CLASS_ID, "UTF-8");
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + requestParams;
                Log.e("ArmRequest: ", requestParams);
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                reader.close();
                is.close();
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = result;
            try {
                Log.e("ARM Array List: ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (response != null) {
                    // Items from an earlier class or school are cleared before the new ones go in.
                    appClass.rows_item.clear();
                    jobj = new JSONObject(response);
                    jarray = jobj.getJSONArray("Records");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jb = jarray.getJSONObject(i);
                        // The label joins ID and title, so class_id "3" with class_title "A" shows
                        // "3-A", while the ID returned is the plain class_id.
                        Model_List_Values armItem = new Model_List_Values(jb.getString("class_id"), jb.getString("class_id") + "-" + jb.getString("class_title"));
                        appClass.rows_item.add(armItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (appClass.rows_item.size() > 0) {
                // Select_RecordArm returns its choice under RE_CLASS_ARM, which leads to
                // GetRecord.
                Intent intent = new Intent(getActivity(), Select_RecordArm.class);
                intent.putExtra("title", "Select Class ARM");
                startActivityForResult(intent, RE_CLASS_ARM);
            } else {
                Toast.makeText(getActivity(), "No ARM Found!!", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    //            BEGIN OF BACKGROUND: Fill School Name
    public class BackgroundSchool extends AsyncTask<Void, Void, String> {
        private JSONArray jarray;
        private JSONObject jobj;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        /**
         * Posts only the key and pass, so the reply does not depend on any selection.
         */
        @Override
        protected String doInBackground(Void... vale) {
            try {
                URL url = new URL("https://www.photoportal.example/myphoto/loadSchool");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                reader.close();
                is.close();
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = result;
            try {
                Log.e("Term Array List: ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                if (response != null) {
                    appClass.rows_item.clear();
                    jobj = new JSONObject(response);
                    jarray = jobj.getJSONArray("Records");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jb = jarray.getJSONObject(i);
                        // Each school's ID is its code, and its label is "code-area".
                        Model_List_Values Model_School = new Model_List_Values(jb.getString("school_code"),
                                jb.getString("school_code") + "-" + jb.getString("school_area"));
                        appClass.rows_item.add(Model_School);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the class and arm tasks, this one opens the picker even when rows_item is
            // empty.
            Intent intent = new Intent(getActivity(), Select_Record.class);
            intent.putExtra("title", "Select School");
            startActivityForResult(intent, RE_CODE_SCHOOL);
            super.onPostExecute(result);
        }
    }

}

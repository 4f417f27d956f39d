/*
 * Lists the school groups that the signed-in staff user may work in, and switches that user to the
 * group whose row they tick. The view is inflated and set up once. Setup reads the user id from
 * the session, then a background POST fetches the list and ReadList fills the shared schools list
 * behind the adapter. Ticking a row saves that school in S_ID, S_CODE and S_NAME and starts a
 * second POST. If that POST reports success, the school is saved to preferences and the host
 * activity swaps in TackPicture.
 */
package com.evdebex.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Activity.Home_Online;
import com.evdebex.Model.Model_School;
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

public class SwitchSchool extends Fragment implements View.OnClickListener {
    /**
     * Kept across calls to onCreateView, so the layout is inflated and inView runs once per
     * fragment instance, not each time the view is recreated.
     */
    private View view=null;
    private ConnectionDetector connectionDetector;
    private SqlHelper sqlHelper;
    private ListView List_complain;
    /**
     * Shared by reference with every Adapter_School built here. GetRecord clears it and ReadList
     * appends to it, so the adapter sees those changes without being given a new list.
     */
    List<Model_School> schools  = new ArrayList<>();
    private SessionManager session,sess;
    /**
     * Sent as bestaff_id in both requests; it must be set by GetUserDetails before either task
     * runs.
     */
    private String User_ID = "";
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private Adapter_School mAdpter;
    private TextView TextNoRecord;
    private String SCHOOL_ID="";
    /**
     * The school from the most recent ticked row. Background_SSchool reads these fields for the
     * request and again when it saves preferences, so a second tick before the first reply arrives
     * overwrites them.
     */
    private String S_ID,S_CODE,S_NAME;

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the saved view is returned as it is, and no new fetch is started.
        if (view==null){
            view =inflater.inflate(R.layout.f_switch_school, container, false);
            inView();
        }
        return view;
    }
    /**
     * Order matters here: sess is created before GetUserDetails reads from it, and GetUserDetails
     * fills User_ID before GetRecord sends it.
     */
    private void inView(){
        sqlHelper = new SqlHelper(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        List_complain = view.findViewById(R.id.List_complain);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sess = new SessionManager(getActivity());
        // Bound to the list while it is still empty; ReadList later sets a new adapter over the
        // same list.
        mAdpter = new Adapter_School(getActivity(),schools,getActivity());
        List_complain.setAdapter(mAdpter);
        TextNoRecord = view.findViewById(R.id.TextNoRecord);
        ViewCompat.setNestedScrollingEnabled(List_complain, true);
        GetUserDetails();
        GetRecord();
    }
    /**
     * Shows each school as "code-name", for example code "S01" and name "Central" as
     * "S01-Central", with a checkbox that starts the school switch.
     */
    public class Adapter_School extends BaseAdapter {
        private List<Model_School> r_item;
        private String JSS = null;
        private LayoutInflater inflater;
        private Activity mActivity;
        private Context con;
        private int selectedIndex;
        /**
         * The inflater is only created when a context is given, and getView relies on it to build
         * new rows.
         */
        public Adapter_School(Context c, List<Model_School> list, Activity mActivity) {
            super();
            this.r_item = list;
            this.con =c;
            if (this.con != null) {
                inflater = LayoutInflater.from(this.con);
            }
            this.mActivity = mActivity;
        }
        /**
         * Cached in each row's tag, so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder_ {
            TextView  itemText;
            CheckBox  checkBox;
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
        public long getItemId(int position) {
            // The row's position is its id; no id from the school record is used.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Adapter_School.ViewHolder_ vh_;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_list_itme_school, parent, false);
                vh_ = new ViewHolder_();
                vh_.itemText = convertView.findViewById(R.id.ItmeText);
                vh_.checkBox = convertView.findViewById(R.id.checkSchool);
                convertView.setTag(vh_);
            } else {
                vh_ = (ViewHolder_) convertView.getTag();
            }
            vh_.itemText.setText(r_item.get(position).getSchool_code()+"-"+r_item.get(position).getSchool_name());
            // The listener is replaced on every bind, so a recycled row acts on its current
            // position. Only checking reacts; unchecking does nothing, so a recycled row is
            // unchecked first and shows no other school's tick.
            vh_.checkBox.setChecked(false);
            // The position captured here comes from this bind. It reads the school from r_item at
            // the moment of the tick, not when the row was built.
            vh_.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        S_ID= r_item.get(position).getSchool_id();
                        S_CODE=r_item.get(position).getSchool_code();
                        S_NAME=r_item.get(position).getSchool_name();
                        // The adapter's context is passed on. Background_SSchool later casts it to
                        // Home_Online, so this adapter works only when the host activity is a
                        // Home_Online.
                        new Background_SSchool(con).execute(new String[]{""});
                    }
                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        @Override
        public int getViewTypeCount() {
            return 1;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * With no connection, only a message dialog is shown and the current list stays as it is.
     * Otherwise the list is emptied first, so a reload replaces the old rows rather than adding to
     * them.
     */
    public void GetRecord(){
        if(connectionDetector.isConnectedToInternet()){
                schools.clear();
                // Background_GetList does not show a progress bar of its own; the one shown here
                // is dismissed in handleListResponse.
                Aleart_Dailog.Progressbar_Show(getActivity());
                new Background_GetList(getActivity()).execute(new String[]{""});
        }
        else{
            Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in),getActivity());
        }
    }
    /**
     * Sets the session field as well as User_ID; handleAssignResponse writes its preferences
     * through that field, so this must run before any school is ticked.
     */
    public void GetUserDetails() {
        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        User_ID =  user.get("user_id");
        Log.e("User ID", User_ID);
        // Read at startup but not used by the list or the switch.
        SCHOOL_ID = sess.getPreferences(getActivity(),"SCHOOL_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the ticked school as the user's school group, then saves it and moves on. The progress
     * bar is shown before the request and dismissed when the reply is handled.
     */
    public class Background_SSchool extends AsyncTask {
        JSONObject response;
        Context context;
        public Background_SSchool(Context context) {
            this.context = context;
        }
        /**
         * Runs on the background thread. It returns the response body with line breaks kept and
         * outer whitespace trimmed, or null if the connection or a stream throws.
         */
        protected String requestAssignSchool(String... params) {
            String res = null;
            try {
                URL url = new URL("https://www.school-portal.example/ssmbtools/api/assignschoolgroup");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Set Request parameter
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Form body with every name and value URL-encoded, so "a b" becomes "a+b".
                // school_id carries the checked row's S_ID; it is stored as SCHOOL_ID after success.
                String ListData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") +"&"+URLEncoder.encode("api_pass", "UTF-8")+"="+URLEncoder.encode(appClass.PASS,"UTF-8")+"&"+URLEncoder.encode("school_id", "UTF-8")+"="+URLEncoder.encode(S_ID, "UTF-8") +"&"+URLEncoder.encode("bestaff_id", "UTF-8")+"="+URLEncoder.encode(User_ID, "UTF-8");
                writer.write(ListData);
                writer.flush();
                writer.close();
                outputStream.close();
                // Reading the input stream is what sends the request and waits for the reply; an
                // error status from the server raises IOException here.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String bufferInputLine = "";
                while ((bufferInputLine = bufferedReader.readLine()) != null) {
                    builder.append(bufferInputLine + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                res = builder.toString().trim();
                return res;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Runs on the main thread. A null or malformed body makes the JSON parse throw, and the
         * catch swallows it, so only the progress bar is dismissed.
         */
        protected void handleAssignResponse(String result) {
            try {
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                response = new JSONObject(result);
                // A reply without "Status" throws and is treated like a failure; a false status
                // leaves the current school and screen unchanged.
                if (response.getBoolean("Status")==true)
                {
                    Toast.makeText(context,response.getString("msg"),Toast.LENGTH_SHORT).show();
                    // SCHOOL uses the same "code-name" format as the list rows, for example
                    // "S01-Central".
                    session.setPreferences(getActivity(),"SCHOOL",S_CODE+"-"+S_NAME);
                    session.setPreferences(getActivity(),"SCHOOL_ID",S_ID);
                    session.setPreferences(getActivity(),"SCHOOL_CODE",S_CODE);
                    // Also kept in a static field so other code can read the current school code
                    // without going through preferences; after this the activity clears its
                    // fragments and shows TackPicture.
                    appClass.UBEB = S_CODE;
                    ((Home_Online)context).ClearFragment();
                    ((Home_Online)context).FragementTranjection(new TackPicture());
                }

            } catch (Exception e) {
            }
        }
        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPreExecute() {
            Aleart_Dailog.Progressbar_Show(getActivity());
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }
        /**
         * The params array is passed through but not used by the request.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestAssignSchool((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleAssignResponse((String) result);
        }
    }

    /**
     * Fetches the user's school groups on a background thread and hands the reply to ReadList on
     * the main thread.
     */
    public class Background_GetList extends AsyncTask {
        JSONObject response;
        Context context;
        public Background_GetList(Context context) {
            this.context = context;
        }
        /**
         * Same request and read sequence as requestAssignSchool, but the form body has no
         * school_id.
         */
        protected String requestSchoolList(String... params) {
            String res = null;
            try {
                URL url = new URL("https://www.school-portal.example/ssmbtools/api/schoolgrouplist");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Set Request parameter
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String ListData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") +"&"+URLEncoder.encode("api_pass", "UTF-8")+"="+URLEncoder.encode(appClass.PASS,"UTF-8")+"&"+URLEncoder.encode("bestaff_id", "UTF-8")+"="+URLEncoder.encode(User_ID, "UTF-8");
                writer.write(ListData);
                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String bufferInputLine = "";
                while ((bufferInputLine = bufferedReader.readLine()) != null) {
                    builder.append(bufferInputLine + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                res = builder.toString().trim();
                return res;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * The progress bar is dismissed first, so it closes even when parsing fails.
         */
        protected void handleListResponse(String result) {
            try {
                Aleart_Dailog.Progressbar_Dismiss(getActivity());
                // Parsed here only as a check; if the body is null or not JSON this throws,
                // ReadList is skipped, and TextNoRecord keeps its old visibility.
                response = new JSONObject(result);
                Log.e("Schol:id: ","Are ljl");
                ReadList(result);
                // The empty-list message depends on what ReadList added, so a reply with an empty
                // "Records" array shows it.
                if(schools.size()<=0){
                    TextNoRecord.setVisibility(View.VISIBLE);
                }else {
                    TextNoRecord.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return requestSchoolList((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleListResponse((String) result);
        }
    }
    /**
     * Expects an object with a "Records" array whose entries each carry school_id, school_code and
     * school_name, and appends one Model_School per entry. It always returns null; the result is
     * the change to the schools list.
     */
    public String ReadList(String values){
        if (values !=null) {
            try {
                jsonObject = new JSONObject(values);
                // A missing "Records" key or a missing field in any entry throws JSONException.
                // The catch then skips the rest, including the adapter reset, but entries already
                // appended stay in the list.
                jsonArray = jsonObject.getJSONArray("Records");
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    // The jsonObject field is reused. After the loop it holds the last record, not
                    // the whole reply.
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        Model_School school = new Model_School(jsonObject.getString("school_id"),
                                jsonObject.getString("school_code"),jsonObject.getString("school_name"),"");
                        schools.add(school);
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.plz_check_in), Toast.LENGTH_SHORT).show();
                    }
                }
                // A new adapter is bound over the same schools list, so the list shows the
                // appended rows.
                mAdpter = new Adapter_School(getActivity(),schools,getActivity());
                List_complain.setAdapter(mAdpter);
                mAdpter.notifyDataSetChanged();
                // i ends equal to the number of records read, for example 3 for a three-entry
                // array.
                Log.e("Row Count:", String.valueOf(i));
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

    public void BindClass(){

    }
}

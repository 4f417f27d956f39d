/*
 * Shows a list of subjects built from a stored JSON reply, and lets the user finalise one subject
 * and then refresh the list. onCreateView inflates the layout once, and inView parses the cached
 * appClass.FINALISE_DATA through ReadJson, which fills row_item and attaches a new Adapter_.
 * Tapping a row's finalise text parses that row's do_finalize_data and runs FinaliseData, which
 * posts it to the server. When the reply carries the success message, FinaliseData runs GetData,
 * which fetches the subject state again, stores it back in appClass.FINALISE_DATA and calls
 * ReadJson. The fragment and every adapter it creates share the same row_item list object.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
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

public class Finalise_Jss3 extends Fragment implements View.OnClickListener {
    //**************************Variables********************
    private ProgressBar progressSplash;
    private ListView list_view_inside_nav_home;
    private RelativeLayout LayoutNoInternet, NoRecord, RelSarch;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private View view = null;
    /**
     * Rows shown in the list. ReadJson clears and refills this list, and each Adapter_ gets it by
     * reference rather than as a copy, so clearing it also empties the data the current adapter
     * shows.
     */
    private ArrayList<Model_Finalise> row_item = new ArrayList<Model_Finalise>();
    private Adapter_ adapter_;
    /**
     * Page counter for LoadMoreItem. It rises by one per call and stops once it equals
     * page_length.
     */
    private int pageNum = 0;
    private int page_length = 100;
    private String USER_ID;
    private Button BtnSarch, BtnSearchType;
    private ConnectionDetector connectionDetector;
    /**
     * Must be non-empty, together with the search text, before BtnSarch does anything in onClick.
     */
    private String SELECTED_SEARCHTYPE = "";
    private EditText EditSarch;
    private int pos;
    private SessionManager session;

    //********************Show Massage
    private void LoadMessage(String massage) {
        // Shows the message twice, as a short toast and as a long snackbar. The snackbar is
        // anchored to getView(), so this must only run while the fragment has a view.
        Toast.makeText(getActivity(), massage, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar.make(getView(), massage, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        // Colours the snackbar's own view with the secondary_text colour resource.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }

    //***************************Initialization Method**************************
    private void inView() {
        //***********Get user_id
        GetUserDetails();
        session = new SessionManager(getActivity());
        // Logs the stored SCHOOL preference read through the session created on the line above.
        Log.e("SchoolCode", session.getPreferences(getActivity(), "SCHOOL"));
        //If No internet Internet
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        //If No records found
        NoRecord = view.findViewById(R.id.NoRecord);
        //List view
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        // Lets the list take part in nested scrolling, so it can scroll inside a scrolling parent
        // layout.
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        //******************ProgressBar
        progressSplash = view.findViewById(R.id.progressSplash);
        //Internet Connectivity
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        // The search bar starts hidden, and nothing in this class makes it visible again.
        RelSarch.setVisibility(View.GONE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType = view.findViewById(R.id.TextSearchType);
        //*****************Set Listener
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);
        //List view Adapter
        row_item.clear();
        // Only the cached reply in appClass.FINALISE_DATA is parsed here and no request is sent.
        // If that cache is null, the list stays empty.
        if (connectionDetector.isConnectedToInternet()) {
            ReadJson(appClass.FINALISE_DATA);
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }


    //**************************Show the no-internet layout when offline
    public void GetRecord() {
        // Only shows the offline layout. It never fetches or parses any data, even when a
        // connection is present.
        if (!connectionDetector.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    //_______________Get userID from Session Manager
    public void GetUserDetails() {
        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        USER_ID = user.get("user_id");
    }

    //Method of Load more
    public void LoadMoreItem() {
        //Load more item
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            GetRecord();
        }
    }

    //________________________Method Read Json from Server
    public String ReadJson(String response) {
        // Every call rebuilds the list from scratch. A null response leaves row_item empty, and
        // the adapter is not set again; the one shown is told of the emptied list.
        row_item.clear();
        if (adapter_ != null) adapter_.notifyDataSetChanged();
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                // getString yields the JSS3 entry as text, which is parsed again as its own object
                // that must hold a subjectlist array.
                String jss3 = jsonObject.getString("JSS3");
                JSONObject json_object = new JSONObject(jss3);
                jsonArray = json_object.getJSONArray("subjectlist");
                // Each entry becomes one Model_Finalise, read from twelve keys. A missing key
                // throws JSONException and ends the loop. Any rows already added stay in row_item,
                // but no new adapter is set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The jsonObject field is overwritten with each entry, so after the loop it
                    // holds the last subject, not the whole reply.
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        //***************Read Json
                        Model_Finalise item = new Model_Finalise(jsonObject.getString("subject_id"),jsonObject.getString("subject_title"),jsonObject.getString("subject_stitle"),jsonObject.getString("subject_status"),jsonObject.getString("img_lock_unlock"),jsonObject.getString("data_lock_unlock"),jsonObject.getString("img_finalize"),jsonObject.getString("data_finalize"),jsonObject.getString("T"),jsonObject.getString("UP"),jsonObject.getString("PEN"),jsonObject.getString("do_finalize_data"));
                        //*********Add to Adapter
                        row_item.add(item);
                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }
                }

                // The new adapter wraps the same row_item list with type "active". Setting it on
                // the list makes the list redraw from the first row.
                adapter_ = new Adapter_(getActivity(), row_item,"active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The result is always null. Callers rely only on the effects on row_item and the list.
        return null;
    }

    //_________________Reload
    public void Reload() {
        // Only attaches a listener. Each later tap on the offline layout calls GetRecord, which
        // keeps the layout shown while there is still no connection.
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If Clicked re-call the method to Get Record
                GetRecord();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so inView and its list load run only the first
        // time. Later calls return the same view with its current state.
        if (view == null) {
            view = inflater.inflate(R.layout.f_general_search, container, false);
            //Initialize View
            inView();
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == BtnSarch) {
            // pageNum is reset to 0 for a new search, and row_item is emptied before the next
            // parse.
            if (!EditSarch.getText().toString().equalsIgnoreCase("") && !SELECTED_SEARCHTYPE.equalsIgnoreCase("")) {
                pageNum = 0;
                row_item.clear();
                // This adapter is not attached to the list. ReadJson below notifies it, clears
                // row_item again and attaches its own adapter when parsing succeeds.
                adapter_ = new Adapter_(getActivity(), row_item,"");
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) {
                    // Parses appClass.HelpDeskData, which needs the same JSS3 and subjectlist
                    // layout as FINALISE_DATA. No request is made.
                    ReadJson(appClass.HelpDeskData);
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        } else if (view == BtnSearchType) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /******************************************
     * Adapter Holder
     **********************************************/
    private class ViewHolder_ {
        /**
         * Caches the row's child views so getView does not search for them again when a row view
         * is reused.
         */
        TextView itemTitle,textT,textUp,textPen,textFin;
        ImageView thumbnail;
    }

    /*****************************************
     * ADAPTER Class
     **************************************/
    public class Adapter_ extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Model_Finalise> r_item;
        private Context con;
        private String type = "";
        private int selectedIndex;
        private String[] sArm = null, sID = null;
        private String SELECTED_ARM = "";
        private SessionManager sessionManager;

        /**
         * Keeps the caller's list itself, so rows added to row_item show after
         * notifyDataSetChanged. The inflater and session are set only when con is non-null, and
         * getView needs the inflater.
         */
        public Adapter_(Context con, List<Model_Finalise> r_item,String type) {
            this.r_item = r_item;
            this.con = con;
            this.type = type;
            if (this.con != null) {
                this.inflater = LayoutInflater.from(this.con);
                sessionManager = new SessionManager(this.con);
            }
        }

        @Override
        public int getCount() {
            return r_item.size();
        }

        @Override
        public Object getItem(int index) {
            return r_item.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The row position doubles as the item id.
            return index;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so ListView only hands getView a recycled view
            // that was built for the same position.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The view type count matches the item count, as getItemViewType needs; an empty
            // list still has one type, as ListView needs.
            return Math.max(getCount(), 1);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Collect all Item object view
            ViewHolder_ holder = null;
            // A new row view is inflated and its children are stored in a holder tag. A recycled
            // row view reuses the holder saved in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.c_finalise, parent, false);
                holder = new ViewHolder_();
                holder.itemTitle = view.findViewById(R.id.ItemTitle);
                holder.textT = view.findViewById(R.id.TextT);
                holder.textUp = view.findViewById(R.id.TextUp);
                holder.textPen = view.findViewById(R.id.TextPEN);
                holder.textFin = view.findViewById(R.id.TextFin);
                holder.thumbnail = view.findViewById(R.id.thumbnail);
                view.setTag(holder);
            } else {
                holder = (ViewHolder_) view.getTag();
            }
            // The title joins the id and the title with a space, so id 12 and title Maths read "12
            // Maths". The counts read like "T=5", "UP=3" and "PEN=2".
            holder.itemTitle.setText(r_item.get(position).getSubject_id() + " " + r_item.get(position).getSubject_title());
            holder.textT.setText("T="+r_item.get(position).getT());
            holder.textUp.setText("UP="+r_item.get(position).getUP());
            holder.textPen.setText("PEN="+r_item.get(position).getPEN());
            // Only the text "unlocked", in any letter case, shows the open icon. Any other value
            // shows the lock icon and hides the finalise text.
            if (r_item.get(position).getImg_lock_unlock().equalsIgnoreCase("unlocked")) {
                holder.thumbnail.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_password));
            } else {
                holder.thumbnail.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_lock));
                holder.textFin.setVisibility(View.GONE);
            }
            // The listener captures this row's position. It reads the row's do_finalize_data as a
            // JSON object and passes its myayear, myterm, class, subject_id and main_subject
            // values to FinaliseData in that order. Any parse failure is swallowed, and no request
            // is sent.
            holder.textFin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                    JSONObject jsonObject=new JSONObject(r_item.get(position).getDo_finalize_data());
                        new FinaliseData(getActivity()).execute(new String[]{jsonObject.getString("myayear"),jsonObject.getString("myterm"),jsonObject.getString("class"),jsonObject.getString("subject_id"),jsonObject.getString("main_subject")});
                }catch (Exception ex){

                }
                }
            });
            return view;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }


    }
    /**************************************************************************************
     END ADAPTER
     *************************************************************************************/

    public class GetData extends AsyncTask {

        Context context;
        String result="";
        public GetData(Context context) {
            this.context = context;
        }

        /**
         * Runs on the background thread through doInBackground. Posts a form with the key, pass
         * and school values from appClass plus the year in params[0] and the term in params[1].
         * Returns the whole reply body, or null on any IOException, which includes an HTTP error
         * status raised by getInputStream.
         */
        protected String postSubjectState(String... params) {
            try {
                URL url = new URL("https://www.edu-board.example/ci_udirector/apicodespecific/subjectstate");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setRequestMethod("POST");
                client.setDoOutput(true);
                OutputStream outputStream = client.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Each name and each value is URL-encoded on its own and joined as name=value
                // pairs with "&", which is the application/x-www-form-urlencoded format.
                String myData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&"
                        + URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8") + "&"
                        + URLEncoder.encode("myterm", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                // The writer is flushed and closed before the response is read, so the whole form
                // body is sent first.
                bufferedWriter.write(myData);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = client.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder responseout = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops the line ends, so a newline is added back to keep lines
                    // apart. The trim below removes the trailing one.
                    responseout.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();

                return responseout.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. It closes the titled dialog opened in
         * onPreExecute and overwrites the cached FINALISE_DATA, with null too when the request
         * failed. It then rebuilds the list from that cache.
         */
        protected void handleResponse(String response) {
            Aleart_Dailog.ProgressbarTitle_Dismiss(getActivity());
            this.result = response;
            appClass.FINALISE_DATA=response;
            ReadJson(appClass.FINALISE_DATA);
        }

        protected void updateProgress(Void... values) {
            // Forwards to AsyncTask's own progress callback, which does nothing here.
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is always given a String[] as its only argument, so the Object[] arrives as
            // that same array and the cast holds.
            return this.postSubjectState((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the titled progress dialog, which handleResponse closes with the matching
            // titled dismiss call.
            Aleart_Dailog.ProgressbarTitle_Show(getActivity(), "Loading..Please wait \n Do not close I need more time to load the information, please standby...");
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.updateProgress((Void[]) values);
        }
    }

    public class FinaliseData extends AsyncTask {

        Context context;
        String result="";
        public FinaliseData(Context context) {
            this.context = context;
        }

        /**
         * Same request pattern as GetData but with a different endpoint. params[0] to params[4]
         * become myayear, myterm, myclass, subject_id and main_subject_id, in that order, after
         * the key, pass and school fields.
         */
        protected String postFinalise(String... params) {
            try {
                URL url = new URL("https://www.edu-board.example/ci_udirector/apicodespecific/finalizesubjectstate");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setRequestMethod("POST");
                client.setDoOutput(true);
                OutputStream outputStream = client.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String myData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&"
                        + URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8") + "&"
                        + URLEncoder.encode("myterm", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8") + "&"
                        + URLEncoder.encode("myclass", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8") + "&"
                        + URLEncoder.encode("subject_id", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8") + "&"
                        + URLEncoder.encode("main_subject_id", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");
                bufferedWriter.write(myData);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = client.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder responseout = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    responseout.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();

                return responseout.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void handleResponse(String response) {
            // Closes the plain progress dialog that onPreExecute opened.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            this.result = response;
            Log.e("Finalise: ",String.valueOf(this.result));

            try
            {
                // The reply must be a JSON object with a msg field, and its text is shown as a
                // toast. Any failure here is swallowed, so no refresh follows.
                JSONObject msgObject=new JSONObject(this.result);
                Toast.makeText(context, ""+msgObject.getString("msg"), Toast.LENGTH_SHORT).show();
                // Only this exact message, in any letter case, starts a refresh. GetData then runs
                // with the stored year and with the stored term after every "Term" is removed, so
                // "Term 2" becomes " 2".
                if(msgObject.getString("msg").equalsIgnoreCase("Finalize done successfully"))
                {
                    new GetData(context).execute(new String[]{appClass.FIN_YEAR,appClass.FIN_TERM.replace("Term","")});
                }
            }catch (Exception ecx){}
        }

        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Relies on the same String[] cast as GetData, and the adapter's click handler passes
            // exactly five strings.
            return this.postFinalise((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the plain progress dialog that handleResponse closes.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.updateProgress((Void[]) values);
        }
    }
}

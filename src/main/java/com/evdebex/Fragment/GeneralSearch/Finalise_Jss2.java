/*
 * Shows the subjects of one school class as a list with their counts and lock state, and lets the
 * user finalise an unlocked subject through a web request. Rows come from the JSON string cached
 * in appClass.FINALISE_DATA: ReadJson picks the classCode() entry, builds Model_Finalise items
 * into row_item and binds them through Adapter_. Tapping a row's finalise text starts
 * FinaliseData, which posts that row's do_finalize_data fields. A success reply starts GetData,
 * which refetches subject states for appClass.FIN_YEAR and FIN_TERM, overwrites FINALISE_DATA and
 * calls ReadJson again. Both tasks show a progress dialog before their request and dismiss it when
 * the reply arrives.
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

public class Finalise_Jss2 extends Fragment implements View.OnClickListener {

    private ProgressBar progressSplash;
    private ConnectionDetector connectionDetector;
    private View view = null;
    private RelativeLayout LayoutNoInternet,NoRecord,RelSarch;

    private ListView list_view_inside_nav_home;
    /**
     * The one list handed to every Adapter_ the fragment creates; it is cleared and refilled in
     * place and never replaced, so each adapter sees the same rows.
     */
    private ArrayList<Model_Finalise> row_item= new ArrayList<>();
    private Adapter_ adapter_;
    /**
     * pageNum counts up from 0 and stops at page_length, which is 100; the search button resets it
     * to 0.
     */
    private int pageNum = 0,page_length=100;
    private int pos;
    private String USER_ID;
    private SessionManager session;

    /**
     * Scratch values for ReadJson, which reassigns jsonObject to each array element, so after a
     * parse it holds the last row read.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;

    /**
     * Android needs a public no-argument constructor to recreate a fragment; all setup happens in
     * onCreateView instead.
     */
    public Finalise_Jss2() {
    }

    /**
     * The key of this tab's class in appClass.FINALISE_DATA. Finalise_Jss1 overrides it.
     */
    protected String classCode() {
        return "JSS2";
    }

    /**
     * Shows msg twice, as a short toast and as a long snackbar on the fragment's root view. The
     * snackbar action has empty text and an empty handler. getView() must be non-null here, so
     * this can only run after onCreateView has returned.
     */
    private void LoadMessage(String msg){
        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar
                .make(getView(), msg, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        // Changing snackbar background color
        snackbar.getView().
                setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.secondary_text));
        snackbar.show();
    }

    /**
     * Runs once per fragment instance, from onCreateView, and needs the view field already
     * inflated because every lookup goes through it.
     */
    private void inView() {
        GetUserDetails();
        session = new SessionManager(getActivity());
        Log.e("SchoolCode",session.getPreferences(getActivity(),"SCHOOL"));

        // reference


        LayoutNoInternet= view.findViewById(R.id.LayoutNoInternet);
        NoRecord= view.findViewById(R.id.NoRecord);

        list_view_inside_nav_home= view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);

        progressSplash= view.findViewById(R.id.progressSplash);

        connectionDetector=new ConnectionDetector(getActivity());

        RelSarch=view.findViewById(R.id.RelSarch);
        // The search bar is hidden, but its buttons are still found and wired to onClick below.
        RelSarch.setVisibility(View.GONE);
        EditSarch=view.findViewById(R.id.EditSarch);
        BtnSarch=view.findViewById(R.id.BtnSarch);
        BtnSearchType=view.findViewById(R.id.TextSearchType);
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);

        row_item.clear();
        // The list is filled from the cached appClass.FINALISE_DATA string rather than from a
        // request, and only when connected; offline, the no-internet layout is shown and the list
        // stays empty.
        if (connectionDetector.isConnectedToInternet()) ReadJson(appClass.FINALISE_DATA);
        else LayoutNoInternet.setVisibility(View.VISIBLE);
    }

    /**
     * Only reports lack of a connection: offline it shows the no-internet layout, online it does
     * nothing else.
     */
    public void GetRecord(){

        if (!connectionDetector.isConnectedToInternet()){
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads user_id from the session's user map into USER_ID, which is null when the map has no
     * such key.
     */
    public void GetUserDetails(){
        SessionManager sessionManager=new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        USER_ID = user.get("user_id");
    }

    /**
     * Each call raises pageNum by one until it equals page_length, for example from 99 to 100,
     * after which calls do nothing; every step runs GetRecord, which only checks the connection.
     */
    public void LoadMoreItem(){
        if(pageNum != page_length){
            pageNum = pageNum + 1;
            GetRecord();
        }
    }
    /**
     * Always returns null; its effect is to replace the contents of row_item and attach a new
     * adapter. A null JsonStr leaves the list cleared.
     */
    public String ReadJson(String JsonStr) {
        // row_item is the same list handed to every adapter, so clearing it here also empties
        // whatever adapter currently holds it, and that adapter is told.
        row_item.clear();
        if (adapter_ != null) adapter_.notifyDataSetChanged();
        if (JsonStr != null) {
            try {
                jsonObject = new JSONObject(JsonStr);
                // The classCode() value is a string holding JSON, so it is parsed a second time before
                // reading subjectlist. A missing key throws JSONException, which is caught below,
                // and the list stays cleared.
                jsonArray = new JSONObject(jsonObject.getString(classCode())).getJSONArray("subjectlist");

                Model_Finalise model_Finalise;
                // Each element must hold all twelve keys; getString throws JSONException on a
                // missing one, which jumps to the catch before a new adapter is attached, so rows
                // read so far remain in row_item.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        model_Finalise = new Model_Finalise(jsonObject.getString("subject_id"),
                                jsonObject.getString("subject_title"),
                                jsonObject.getString("subject_stitle"),
                                jsonObject.getString("subject_status"),
                                jsonObject.getString("img_lock_unlock"),
                                jsonObject.getString("data_lock_unlock"),
                                jsonObject.getString("img_finalize"),
                                jsonObject.getString("data_finalize"),
                                jsonObject.getString("T"),
                                jsonObject.getString("UP"),
                                jsonObject.getString("PEN"),
                                jsonObject.getString("do_finalize_data"));
                        row_item.add(model_Finalise);
                    } else
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();

                }
                //set data in Listview
                adapter_ = new Adapter_(getActivity(), row_item,"active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Only attaches a retry listener to the no-internet layout; a tap runs GetRecord, which
     * rechecks the connection but does not fetch or parse anything.
     */
    public void Reload(){
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The inflated view is kept in a field, so a later onCreateView on the same instance, such
        // as when it returns from the back stack, reuses it without rerunning inView or re-reading
        // the data.
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.f_general_search, container, false);
            inView();
        }
        return view;
    }

    @Override
    public void onPause() { super.onPause(); }
    @Override
    public void onResume() { super.onResume();}

    private EditText EditSarch;
    private Button BtnSarch;
    private Button BtnSearchType;
    /**
     * The search button acts only when this and the search text are both non-empty; it starts out
     * as "".
     */
    private String SELECTED_SEARCHTYPE = "";

    @Override
    public void onClick(View v) {
        // On a valid search, paging and rows are reset and a new adapter is created without being
        // attached to the list. ReadJson then parses appClass.HelpDeskData, which fills rows only
        // if it holds a classCode() key whose value has a subjectlist.
        if (v == BtnSarch){
            if (!EditSarch.getText().toString().equalsIgnoreCase("") &&
                !SELECTED_SEARCHTYPE.equalsIgnoreCase("") ){
                pageNum=0;
                row_item.clear();
                adapter_ = new Adapter_(getActivity(),row_item,"");
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) ReadJson(appClass.HelpDeskData);
                else LayoutNoInternet.setVisibility(View.VISIBLE);
            }
        }
        if (v == BtnSearchType){
        }
    }

    /**
     * Binds Model_Finalise rows to c_finalise views. It reads r_item directly, so changes made to
     * the shared list appear after notifyDataSetChanged.
     */
    public class Adapter_ extends BaseAdapter {
        private int selectedIndex;
        private String[] sArm = null;
        private String[] sID = null;
        private String SELECTED_ARM ="";
        private Context con;
        private LayoutInflater inflater;
        private List<Model_Finalise> r_item;
        private SessionManager sessionManager;
        private String type = "";
        public Adapter_(Context con, List<Model_Finalise> r_item,String type) {
            this.r_item = r_item;
            this.con = con;
            this.type = type;
            // With a null context, inflater and sessionManager stay null, so getView needs the
            // adapter built with a live context.
            if (this.con != null) {
                inflater = LayoutInflater.from(con);
                sessionManager = new SessionManager(this.con);
            }
        }

        @Override
        public int getCount() { return r_item.size(); }

        @Override
        public Object getItem(int position) { return r_item.get(position); }

        @Override
        public long getItemId(int position) { return position;}

        /**
         * Every position is its own view type, so ListView only passes back a convertView built
         * for that same position. For that reason the unlocked branch below never has to make
         * finView visible again.
         */
        @Override
        public int getItemViewType(int position) { return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder_ holder_;
            // Child views are looked up once per inflated row and kept in the tag, so later binds
            // of that row skip findViewById.
            if (vi == null) {
                vi = inflater.inflate(R.layout.c_finalise, parent, false);
                holder_ = new ViewHolder_();
                holder_.titleView = vi.findViewById(R.id.ItemTitle);
                holder_.tView = vi.findViewById(R.id.TextT);
                holder_.upView = vi.findViewById(R.id.TextUp);
                holder_.penView = vi.findViewById(R.id.TextPEN);
                holder_.finView = vi.findViewById(R.id.TextFin);
                holder_.thumbnailView = vi.findViewById(R.id.thumbnail);
                vi.setTag(holder_);
            } else { holder_ = (ViewHolder_) vi.getTag(); }

            // For example, subject_id "12" and title "Maths" show as "12 Maths", and a T value of
            // "5" shows as "T=5".
            holder_.titleView.setText(r_item.get(position).getSubject_id() + " " +
                    r_item.get(position).getSubject_title());
            holder_.tView.setText("T="+r_item.get(position).getT());
            holder_.upView.setText("UP="+r_item.get(position).getUP());
            holder_.penView.setText("PEN="+r_item.get(position).getPEN());

            // The comparison ignores case, so "Unlocked" also counts as unlocked. Any other value,
            // including an empty one, gets the lock icon and hides the finalise text.
            if (!r_item.get(position).getImg_lock_unlock().equalsIgnoreCase("unlocked")){
                holder_.thumbnailView.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_lock));
                holder_.finView.setVisibility(View.GONE);
            }else{
                holder_.thumbnailView.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_password));
            }

            // The listener is set on every bind, including locked rows whose finalise text is
            // hidden. do_finalize_data is itself a JSON string. Its five values go to FinaliseData
            // in this order and become Params[0] to Params[4]; class is posted as myclass and
            // main_subject as main_subject_id. A parse error or missing key is swallowed, so no
            // request is sent.
            holder_.finView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        JSONObject myfin = new JSONObject(
                                r_item.get(position).getDo_finalize_data());
                        new FinaliseData(getActivity()).execute(new String[]{
                                myfin.getString("myayear"),
                                myfin.getString("myterm"),
                                myfin.getString("class"),
                                myfin.getString("subject_id"),
                                myfin.getString("main_subject")});
                    }catch (Exception ignored){}

                }
            });

            return vi;
        }

        /**
         * This pairs with getItemViewType: one type per row, so the type count follows the list
         * size. An empty list still has one type, as ListView needs.
         */
        @Override
        public int getViewTypeCount() { return Math.max(getCount(), 1);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private  class ViewHolder_ {
            TextView titleView,tView,upView,penView,finView;
            ImageView thumbnailView;
        }


    }

    /**
     * Posts a year and term to the subject-state endpoint on a background thread, then on the UI
     * thread stores the reply as appClass.FINALISE_DATA and rebuilds the list.
     */
    public class GetData extends AsyncTask {

        String result ="";
        Context context;
        public GetData(Context context) {
            this.context = context;
        }

        /**
         * Params[0] is the year and Params[1] the term. The body is form-encoded key=value pairs
         * joined by "&", each part URL-encoded in UTF-8, with the API credentials and school code
         * taken from appClass. Reply lines are joined with newlines and trimmed. A malformed URL
         * or an I/O failure prints the stack trace and returns null.
         */
        protected String requestSubjects(String... Params) {
            try {
                URL url = new URL("https://www.school-board.example/ci_udirector/apicodespecific/subjectstate");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(Params[0], "UTF-8") + "&" +
                        URLEncoder.encode("myterm", "UTF-8") + "=" + URLEncoder.encode(Params[1], "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The progress dialog is dismissed before parsing. The reply then overwrites the cached
         * FINALISE_DATA even when it is null, so a failed fetch also empties the cache that inView
         * reads, and ReadJson leaves the list cleared.
         */
        protected void showResult(String res) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            result=res;

            appClass.FINALISE_DATA = result;

            ReadJson(appClass.FINALISE_DATA);
        }

        protected void updateProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request; showResult dismisses it.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds only when the caller passes a String[] as the whole varargs array, as
            // FinaliseData does. Passing separate strings to the raw execute would build an
            // Object[] and this cast would throw ClassCastException.
            return requestSubjects((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }

    }

    /**
     * Posts one subject's finalise request on a background thread, then shows the server's msg and
     * reloads subject states when it reports success.
     */
    public class FinaliseData extends AsyncTask {

        String result ="";
        Context context;
        public FinaliseData(Context context) {
            this.context = context;
        }

        /**
         * Expects five values in order: year, term, class, subject id and main subject id. The
         * body is built like the one in requestSubjects, with three more fields. It returns null
         * on failure.
         */
        protected String finaliseSubject(String... Params) {
            try {
                URL url = new URL("https://www.school-board.example/ci_udirector/apicodespecific/finalizesubjectstate");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data= URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(Params[0], "UTF-8") + "&" +
                        URLEncoder.encode("myterm", "UTF-8") + "=" + URLEncoder.encode(Params[1], "UTF-8") + "&" +
                        URLEncoder.encode("myclass", "UTF-8") + "=" + URLEncoder.encode(Params[2], "UTF-8") + "&" +
                        URLEncoder.encode("subject_id", "UTF-8") + "=" + URLEncoder.encode(Params[3], "UTF-8") + "&" +
                        URLEncoder.encode("main_subject_id", "UTF-8") + "=" + URLEncoder.encode(Params[4], "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The reply's msg is toasted. Only the text "Finalize done successfully", compared
         * ignoring case, starts a reload. Every "Term" is removed from FIN_TERM, so "Term2" is
         * sent as "2". A reply that is not JSON with a msg string, including null, throws inside
         * the try and is ignored, so the user sees no toast and the list is not reloaded.
         */
        protected void showResult(String res) {
            Aleart_Dailog.ProgressbarTitle_Dismiss(getActivity());
            result=res;
            Log.e("Finalise: ", String.valueOf(result));
            try {
                JSONObject reply = new JSONObject(result);
                Toast.makeText(context, ""+reply.getString("msg"), Toast.LENGTH_SHORT).show();

                if(reply.getString("msg").equalsIgnoreCase("Finalize done successfully")){
                    // The new GetData is built with the context this task received, and it refills
                    // appClass.FINALISE_DATA and the list when its own reply arrives.
                    new GetData(context).execute(new String[]{appClass.FIN_YEAR,
                                    appClass.FIN_TERM.replace("Term","")});
                }


            }catch (Exception ignored){
            }
        }

        protected void updateProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This titled dialog pairs with ProgressbarTitle_Dismiss in showResult. It is a
            // different call from the one GetData uses, so each task dismisses the kind of dialog
            // it showed.
            Aleart_Dailog.ProgressbarTitle_Show(getActivity(),
                    "Loading..Please wait \n Do not close I need more time to load the information, please standby...");

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return finaliseSubject((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }

    }
}

/*
 * Shows a cumulative report sheet for a chosen academic year, class and class arm, fetched by POST
 * from a remote API and listed in a ListView. On first view creation the session's user id is read
 * and GetArm fetches the school's arm map into ARM. Picking a class parses ARM to fill the arm
 * spinner, and picking an arm sets SELECTED_ARM. The search button checks the year and class
 * placeholders, empties row_item and starts GetData, whose onPostExecute passes the reply to
 * ReadJson to build rows and the adapter. row_item is shared by the fragment and Adapter_, so
 * clearing it and notifying empties the list; scrolling to the end re-requests the sheet through
 * LoadMoreItem and GetRecord.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class GenCumulative extends Fragment implements View.OnClickListener {

    /**
     * Cached root view; onCreateView inflates and wires it only while this is null, so later calls
     * reuse the same widgets and listeners.
     */
    private View view = null;
    private String[] coupons_cate = null;
    private String[] coupons_cate_id = null;
    /**
     * Counts end-of-list reloads since the last search; onClick resets it to 0, and LoadMoreItem
     * stops incrementing once it equals page_length, so at most 100 reloads follow a search.
     */
    private int pageNum = 0;
    private int page_length = 100;
    private String SELECTED_CATEGORY = "";
    private ArrayList<String> mSelectedItems;
    private FloatingActionButton list_framefab;
    private ListView list_view_inside_nav_home;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private RelativeLayout LayoutNoInternet,NoRecord, RelSarch;
    private ProgressBar progressSplash;
    private String USER_ID, EPROVIDE_ID, SELECTED_SEARCHTYPE;
    private Adapter_ adapter_;
    private Button BtnSarch;
    private EditText EditSarch;
    private FrameLayout list_frame;
    private Spinner spClass, spAyear, spTerm, spArm;
    private ConnectionDetector connectionDetector;
    private ImageView ImageScan;
    private int pos;
    private String[] tSType = {"APP.Ref", "StudentID (EPSN)", "Child Surname", "Child Phone", "Father Phone", "Mother Phone"};
    /**
     * Rows of the current sheet. Adapter_ keeps this same list, so every clear or add here changes
     * what the list shows after notifyDataSetChanged.
     */
    private ArrayList<Model_GenCommulative> row_item = new ArrayList<Model_GenCommulative>();
    /**
     * Index 0 of academicYears and classNames is a placeholder; onClick rejects a search while
     * either spinner still shows it, matching the text case-insensitively, so these strings must
     * stay in step with onClick.
     */
    String[] academicYears = {"-Academic Year-", "2017-2018", "2018-2019", "2019-2020"};

    String[] classNames = {"-Select Class-", "JSS1", "JSS2", "JSS3"};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.f_generate_cumlative, container, false);

            inView();
        }
        return view;
    }

    /**
     * Shows s twice, as a short Toast and as a long Snackbar on the fragment's root view;
     * getView() must be non-null, so this is only usable while the view exists, as in the scroll
     * listener.
     */
    private void LoadMessage(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar
                .make(getView(), s, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        // Changing snackbar background color
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));

        snackbar.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result is handled; request code 200 puts the returned result extra
        // into the search field, and the inner check repeats the outer one, so contents always
        // takes the extra.
        if (resultCode == Activity.RESULT_OK) {
            String contents = "Scanned Nothing!";
            if (requestCode == 200) {
                if (resultCode == Activity.RESULT_OK) {
                    contents = data.getExtras().getString("result");
                }
                Log.d("Scan Result", contents);
                EditSarch.setText(data.getExtras().getString("result"));
            }

        }
    }

    /**
     * Arm titles and ids for the chosen class, filled together so index i of one matches index i
     * of the other; tArmID is read by position in the arm spinner's listener.
     */
    private String[] tArm = null, tArmID = null;

    /**
     * GetArm is started first so ARM can be ready by the time a class is picked; until it arrives,
     * ARM is empty and the class listener's parse fails silently.
     */
    private void inView() {
        GetUserDetails();
        new GetArm(getActivity()).execute();
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        spAyear = view.findViewById(R.id.spAyear);
        // Year and class spinners get fixed arrays; the arm spinner is filled later from ARM.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, academicYears);
        spAyear.setAdapter(spinnerArrayAdapter);
        spClass = view.findViewById(R.id.spClass);
        ArrayAdapter classAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, classNames);
        spClass.setAdapter(classAdapter);
        spArm = view.findViewById(R.id.spArm);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        RelSarch.setVisibility(View.VISIBLE);

        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSarch.setOnClickListener(this);


        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // ARM is a JSON object keyed by class name, each value an array of objects
                    // with arm_id and arm_title. For example, choosing JSS1 reads ARM's JSS1
                    // array, and two entries give two arms. Any failure, such as ARM not loaded
                    // yet or the placeholder class having no key, leaves tArm, tArmID and the arm
                    // spinner as they were.
                    JSONObject armMap = new JSONObject(ARM);
                    JSONArray jsonArray = armMap.getJSONArray(spClass.getSelectedItem().toString().trim());
                    tArm = new String[jsonArray.length()];
                    tArmID = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        tArmID[i] = jsonObject.getString("arm_id");
                        tArm[i] = jsonObject.getString("arm_title");
                    }
                    ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, tArm);
                    spArm.setAdapter(spinnerArrayAdapter);

                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // callback method to be invoked when the selection disappears from this
                // view. The selection can disappear for instance when touch is activated
                // or when the adapter becomes empty.
            }

        });
        spArm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // position indexes the adapter built from tArm, so tArmID[position] is the
                // matching id.
                SELECTED_ARM = tArmID[position];
                Log.e("ARM ID ", SELECTED_ARM);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Arm id sent with each sheet request; only the arm spinner's listener sets it, and it keeps
     * its last value until another arm is picked.
     */
    private String SELECTED_ARM = "";

    /**
     * Raw JSON text of the arm map from GetArm's response, parsed anew on each class selection.
     */
    private String ARM = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When offline, only the no-internet layout is shown and no request starts. The request sends
     * the chosen year, class and arm again.
     */
    public void GetRecord() {
        if (connectionDetector.isConnectedToInternet()) {
            new GetData(getActivity()).execute(spAyear.getSelectedItem().toString(), spClass.getSelectedItem().toString(), SELECTED_ARM);
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads user_id from the session's user details into USER_ID.
     */
    public void GetUserDetails() {

        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String, String> hash = sessionManager.getUserDetails();
        USER_ID = (hash.get("user_id"));

    }

    /**
     * Re-requests the sheet for the spinners' current values, increasing pageNum until it reaches
     * page_length (100); after that, calls do nothing.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            // The sheet comes whole, so ReadJson would append it again.
            row_item.clear();
            adapter_.notifyDataSetChanged();
            GetRecord();
        }


    }

    /**
     * Binds each Model_GenCommulative in r_item to one c_generate_cumulative row through a
     * ViewHolder_. The list is held by reference, not copied.
     */
    public class Adapter_ extends BaseAdapter {

        private List<Model_GenCommulative> r_item;
        private Context con;
        private LayoutInflater inflater;
        private int selectedIndex;
        private SessionManager sessionManager;
        private String type = "";

        /**
         * inflater and sessionManager are only created when c is non-null; getView needs the
         * inflater to build a new row.
         */
        public Adapter_(Context c, List<Model_GenCommulative> r_item, String type) {
            this.r_item = r_item;
            this.con = c;
            this.type = type;

            if (con != null) {
                this.inflater = LayoutInflater.from(c);
                sessionManager = new SessionManager(con);
            }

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
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * A new row is inflated once and its TextViews cached in a ViewHolder_ tag; a recycled row
         * reuses that holder, so each call only sets the eight texts from the model at position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder_ holder = null;

            if (view == null) {
                holder = new ViewHolder_();
                view = inflater.inflate(R.layout.c_generate_cumulative, parent, false);
                holder.textClass = view.findViewById(R.id.TextClass);
                holder.textTitle = view.findViewById(R.id.TextTitle);
                holder.textReGen = view.findViewById(R.id.TextReGen);
                holder.textTotRes = view.findViewById(R.id.TextTotRes);
                holder.textPro = view.findViewById(R.id.TextPro);
                holder.textRepeat = view.findViewById(R.id.TextRepeat);
                holder.textNoTerm = view.findViewById(R.id.TextNoTerm);
                holder.textEoyc = view.findViewById(R.id.TextEoyc);


                view.setTag(holder);
            } else {
                holder = (ViewHolder_) view.getTag();
            }


            holder.textClass.setText(r_item.get(position).getClassc());
            holder.textTitle.setText(r_item.get(position).getArmTitle());
            holder.textReGen.setText(r_item.get(position).getRepeat());
            holder.textTotRes.setText(r_item.get(position).getTotal_student());
            holder.textPro.setText(r_item.get(position).getPromot());
            holder.textRepeat.setText(r_item.get(position).getRepeat());
            holder.textNoTerm.setText(r_item.get(position).getNoterm());
            holder.textEoyc.setText(r_item.get(position).getEOYC());


            return view;
        }

        public void selectedItem(int item) {
            selectedIndex = item;
        }

        private class ViewHolder_ {
            TextView textClass, textTitle, textReGen, textTotRes, textPro, textRepeat, textNoTerm, textEoyc;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    /**
     * Parses the cumlist array of s into models appended to row_item, then installs a new Adapter_
     * and the end-of-list scroll listener; it always returns null, and null input does nothing.
     * Each entry must have all eleven keys read below; a missing key throws, the catch prints it,
     * and rows already added stay in row_item without a new adapter.
     */
    public String ReadJson(String s) {

        if (s != null) {
            try {
                // jsonObject is reassigned to each entry, so after a non-empty array it holds the
                // last entry, which is where the scroll listener later reads Message; with an
                // empty array it keeps the whole response.
                jsonObject = new JSONObject(s);
                jsonArray = jsonObject.getJSONArray("cumlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        Model_GenCommulative model = new Model_GenCommulative(jsonObject.getString("term"), jsonObject.getString("row_color"), jsonObject.getString("class"),
                                jsonObject.getString("armTitle"), jsonObject.getString("activated"), jsonObject.getString("total_student"), jsonObject.getString("promot"),
                                jsonObject.getString("repeat"), jsonObject.getString("noterm"), jsonObject.getString("EOYC"), jsonObject.getString("qn"));
                        row_item.add(model);

                        // After a reload, pos is 21 rows before the end: with 30 rows, pos is 9.
                        // On the first search pos keeps its earlier value.
                        if (pageNum > 0) {
                            pos = row_item.size() - 21;
                        }

                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }
                }

                // A fresh adapter over the shared row_item replaces the one onClick set, and
                // setSelection then scrolls to pos.
                adapter_ = new Adapter_(getActivity(), row_item, "active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                list_view_inside_nav_home.setSelection(pos);
                list_view_inside_nav_home.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Acts only when scrolling stops and the last row is visible: with 40
                        // rows, getLastVisiblePosition must be at least 39.
                        int threshold = 1;
                        int count = list_view_inside_nav_home.getCount();

                        if (scrollState == SCROLL_STATE_IDLE) {
                            if (list_view_inside_nav_home.getLastVisiblePosition() >= count - threshold) {
                                // Reached the end of the list: load the next page
                                LoadMoreItem();
                                LoadMessage(getString(R.string.loaading_new_item));

                                try {
                                    // A Message other than Success adds a second notice; a missing
                                    // Message throws JSONException, which is only printed.
                                    String Message = jsonObject.getString("Message");
                                    if(!Message.equalsIgnoreCase("Success")){
                                        LoadMessage("No More Record Found");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Posts year, class and arm (params 0, 1 and 2, in that order) to the sheet endpoint off the
     * main thread, then parses the reply and toggles the empty-state layouts on the main thread. A
     * progress dialog is shown before the request and dismissed after it.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        String response = "";
        Context context;

        public GetData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            try {
                // the connect to URL
                URL url = new URL("https://api.service.example/ci_udirector/apicodespecific/cummulativereportsheet");
                // now create an http link to the server and establish an connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Now use the connection to write data to server
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Form-encoded body: the key, password and school code from appClass, plus
                // myayear, myclass and myarm; each name and value is URL-encoded in UTF-8.
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(strings[0], "UTF-8") + "&" +
                        URLEncoder.encode("myclass", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8") + "&" +
                        URLEncoder.encode("myarm", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");
                writer.write(post_data);
                writer.flush();
                writer.close();
                outputStream.close();

                // Lines are rejoined with newlines and the result trimmed; any IOException, such
                // as one thrown while opening the input stream, leaves data null.
                InputStream inputStream = conn.getInputStream();
                // now read the respond from the server
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;

                StringBuilder stringBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                reader.close();
                inputStream.close();
                data = stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = s;
            // A literal tag string is stripped before parsing; a null body skips ReadJson
            // entirely.
            ReadJson(s != null ? s.replace("< pre > < /pre>", "") : null);
            Log.e("JsonResonse: ", String.valueOf(s));


            // An empty row_item shows NoRecord; only a non-empty one hides both NoRecord and
            // LayoutNoInternet.
            if(row_item.size()<=0){
                NoRecord.setVisibility(View.VISIBLE);
            }else {
                LayoutNoInternet.setVisibility(View.GONE);
                NoRecord.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the school's class-to-arm map once per view creation and stores the text of its
     * list.arm field in ARM; a null body or parse error leaves ARM unchanged.
     */
    public class GetArm extends AsyncTask<String, Void, String> {

        String response = "";
        Context context;

        public GetArm(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            try {
                // the connect to URL
                URL url = new URL("https://api.service.example/ci_udirector/apicodespecific/classarmbyubeb");
                // now create an http link to the server and establish an connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Now use the connection to write data to server
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8");
                writer.write(post_data);
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                // now read the respond from the server
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;

                StringBuilder stringBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                reader.close();
                inputStream.close();
                data = stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = s;
            if (s == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject listObject = new JSONObject(jsonObject.getString("list"));
                // ARM gets the string form of list.arm, which the class listener later parses as a
                // JSON object.
                ARM = listObject.getString("arm");
                Log.e("ARM: ", ARM);


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Makes the no-internet layout a retry button that calls GetRecord; a tap does nothing until
     * this has been called.
     */
    public void Reload() {
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRecord();
            }
        });
    }

    /**
     * Checks year, then class; on success resets pageNum and row_item and installs an empty
     * adapter so the old sheet vanishes before the request. The arm is not checked, so
     * SELECTED_ARM is sent as it stands. Offline, only LayoutNoInternet is shown.
     */
    @Override
    public void onClick(View view) {
        if (view == BtnSarch) {
            if (spAyear.getSelectedItem().toString().equalsIgnoreCase("-Academic Year-")) {
                Toast.makeText(getActivity(), "Opps! Select Year First ", Toast.LENGTH_SHORT).show();
            } else if (spClass.getSelectedItem().toString().equalsIgnoreCase("-Select Class-")) {
                Toast.makeText(getActivity(), "Opps! Select Class First ", Toast.LENGTH_SHORT).show();
            } else {
                pageNum = 0;
                row_item.clear();
                adapter_ = new Adapter_(getActivity(), row_item, "");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) {
                    new GetData(getActivity()).execute(spAyear.getSelectedItem().toString(), spClass.getSelectedItem().toString(), SELECTED_ARM);
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }

            }
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

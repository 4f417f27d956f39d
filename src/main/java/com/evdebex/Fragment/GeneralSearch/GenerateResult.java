/*
 * Lets the user pick an academic year, term, class and arm, posts them to a remote
 * result-generation endpoint, and lists the class result rows it returns. On first view creation,
 * inView reads the user id, starts GetArm to fetch the class-to-arm map into ARM, and wires the
 * spinners. Choosing a class rebuilds the arm spinner from ARM, and choosing an arm stores its id
 * in SELECTED_ARM. Pressing BtnSarch checks the three placeholder spinners, clears row_item and
 * runs GetData; its onPostExecute hands the body to ReadJson, which appends rows, rebinds Adapter_
 * and installs a scroll listener that asks for more once the end is reached. The class listener
 * depends on ARM being filled, so picking a class before GetArm completes leaves the arm list as
 * it was.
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


public class GenerateResult extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept, so onCreateView runs inView, with its listeners and its GetArm
     * request, only on the first creation of this fragment instance.
     */
    private View view = null;
    private Adapter_ adapter_;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private String[] coupons_cate = null;
    private String[] coupons_cate_id = null;
    private ConnectionDetector connectionDetector;

    private ProgressBar progressSplash;
    /**
     * Counts load-more requests since the last search; onClick resets it to 0, and LoadMoreItem
     * stops raising it once it equals page_length.
     */
    private int pageNum = 0;


    private int page_length = 100;

    private EditText EditSarch;
    private RelativeLayout RelSarch;
    private Button BtnSarch;
    /**
     * List position restored after ReadJson rebinds the adapter; it stays at its last value on the
     * first page because it is only set when pageNum is above 0.
     */
    private int pos;
    private String SELECTED_CATEGORY = "";
    private String[] tSType = {"APP.Ref", "StudentID (FPSN)", "Child Surname", "Child Phone", "Father Phone", "Mother Phone"};
    private ArrayList<String> mSelectedItems;
    /**
     * Accumulates rows across pages and is only cleared by onClick, so each load-more response is
     * appended below what is already shown.
     */
    private ArrayList<Model_GenrateResult> row_item = new ArrayList<>();
    private String EPROVIDE_ID;
    private String USER_ID;
    private String SELECTED_SEARCHTYPE;
    private FrameLayout list_frame;

    private FloatingActionButton list_framefab;

    private Spinner spTerm;
    /**
     * The first entry of each array is a placeholder that onClick rejects by comparing its exact
     * text, so renaming one here needs the same text changed in that check.
     */
    String academicYears[] = new String[]{"-Academic Year-", "2017-2018", "2018-2019", "2019-2020"};
    String termOptions[] = new String[]{"-Select Term-", "Term1", "Term2", "Term3"};
    String classOptions[] = new String[]{"-Select Class-", "JSS1","JSS2", "JSS3"};
    private Spinner spAyear;
    private Spinner spClass;

    private RelativeLayout LayoutNoInternet;
    private RelativeLayout NoRecord;

    private ListView list_view_inside_nav_home;

    private Spinner spArm;
    private ImageView ImageScan;


    /**
     * JSON text of the class-to-arm map from GetArm, keyed by class title such as JSS1; empty
     * until that request succeeds.
     */
    private String ARM = "";
    /**
     * Parallel arrays rebuilt on each class choice: tArm gives spArm its labels and tArmID holds
     * the matching id at the same index.
     */
    private String[] tArm = null;
    private String[] tArmID = null;
    /**
     * Arm id sent as the fourth GetData parameter; it stays empty if no arm has been chosen.
     */
    private String SELECTED_ARM = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 200 is used; its "result" extra becomes the
        // search text.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 200) {
            // If QRCode has scanned
            Log.d("Scan Result", (resultCode == Activity.RESULT_OK ? data.getExtras().getString("result") : "Scanned Nothing!"));
            EditSarch.setText(data.getExtras().getString("result"));
        }



    }


    /**
     * Shows the same message twice, as a short toast and as a long snackbar tinted with
     * secondary_text, whose action has an empty label and a no-op handler; it needs the fragment's
     * view, which exists once onCreateView has run.
     */
    private void LoadMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar
                .make(getView(), message, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

// Changing snackbar background color
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));

        snackbar.show();

    }

    private void inView() {

        // GetArm runs asynchronously, so ARM is still empty while the spinners below are being
        // wired and filled.
        GetUserDetails();
        GetArm getArm = new GetArm(getActivity());
        getArm.execute();

        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);

        NoRecord = view.findViewById(R.id.NoRecord);


        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);

        spAyear = view.findViewById(R.id.spAyear);
        ArrayAdapter<String> ayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, academicYears);
        spAyear.setAdapter(ayAdapter);

        spTerm = view.findViewById(R.id.spTerm);
        ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, termOptions);
        spTerm.setAdapter(tAdapter);


        spClass = view.findViewById(R.id.spClass);
        ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, classOptions);
        spClass.setAdapter(cAdapter);

        spArm = view.findViewById(R.id.spArm);


        // Lets the list scroll inside a nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());

        RelSarch = view.findViewById(R.id.RelSarch);
        RelSarch.setVisibility(View.VISIBLE);

        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSarch.setOnClickListener(this);


        // Fires on each class selection, including the initial placeholder; the placeholder is not
        // a key in ARM, so getJSONArray throws and the empty catch leaves spArm as it was. For
        // JSS1 with two arm objects, tArm and tArmID both get length 2.
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                try {
                    JSONObject mJsonObject = new JSONObject(ARM);

                    String SelectSP = spClass.getSelectedItem().toString().trim();

                    JSONArray tClass = mJsonObject.getJSONArray(SelectSP);
                    tArm = new String[tClass.length()];
                    tArmID = new String[tClass.length()];

                    for (int i = 0; i < tClass.length(); i++) {
                        JSONObject armQInfo = tClass.getJSONObject(i);
                        tArmID[i] = armQInfo.getString("arm_id");
                        tArm[i] = armQInfo.getString("arm_title");

                    }

                    ArrayAdapter<String> OptionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, tArm);
                    spArm.setAdapter(OptionAdapter);


                } catch (Exception ex) {

                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        spArm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // position indexes the arrays built by the class listener, which set spArm's
                // adapter from tArm, so tArmID has a matching entry at every index.
                SELECTED_ARM = tArmID[position];
                Log.e("ARM ID ", SELECTED_ARM);

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


    }


    public void GetRecord() {

        // Without a connection only the no-internet layout is shown; with one, GetData is sent
        // four empty strings for year, term, class and arm.
        if (connectionDetector.isConnectedToInternet()) {
            GetData process_data = new GetData(getActivity());
            process_data.execute("", "", "", "");

        } else {

            LayoutNoInternet.setVisibility(View.VISIBLE);
        }

    }

    public void GetUserDetails() {

        // USER_ID comes from the "user_id" entry and is null if the session map has no such key.
        HashMap<String, String> userinfo = new SessionManager(getActivity()).getUserDetails();

        USER_ID = userinfo.get("user_id");

    }


    public void LoadMoreItem() {


        // Each call raises pageNum by one and fetches; after 100 calls since the last search it
        // does nothing.
        if (pageNum != page_length) {
            pageNum++;
            GetRecord();
        }

    }

    /**
     * Parses the response's "AllList" array into Model_GenrateResult rows appended to row_item,
     * then binds a new Adapter_ and a scroll listener. Returns null on every path. A
     * JSONException, such as a missing field, ends parsing and skips the rebinding, while rows
     * added before it stay in row_item.
     */
    public String ReadJson(String res) {

        if (res != null) {
            try {
                jsonObject = new JSONObject(res);    // 1- parsing json
                jsonArray = jsonObject.getJSONArray("AllList"); // 2- getting array data


                for (int i = 0; i < jsonArray.length(); i++) {   // 3- parsing array data

                    // jsonObject is overwritten with each entry, so after a non-empty loop it
                    // holds the last row; that is the object the scroll listener later reads
                    // "Message" from.
                    jsonObject = jsonArray.getJSONObject(i); // geting index data
                    if (jsonObject != null) { // if json get data , read data

                        Model_GenrateResult mod_gResult = new Model_GenrateResult(
                                jsonObject.getString("color"),
                                jsonObject.getString("class_type"),
                                jsonObject.getString("class_title"),
                                jsonObject.getString("count"),
                                jsonObject.getString("total_result"),
                                jsonObject.getString("class_id"),
                                jsonObject.getString("td_msg_1")

                        );


                        row_item.add(mod_gResult);
                        // On later pages pos is set 21 rows back from the end; with 45 rows, pos
                        // becomes 24.
                        if (pageNum > 0) {
                            pos = row_item.size() - 21;
                        }

                    } else { // if error or null
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show(); // toast error
                    }

                }

                // A fresh adapter over the same row_item list is attached each time, then the list
                // jumps to pos.
                adapter_ = new Adapter_(getActivity(), row_item, "active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                list_view_inside_nav_home.setSelection(pos);

                list_view_inside_nav_home.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // count is the index of the last row; reaching it while scrolling is idle
                        // triggers a load.
                        int count = list_view_inside_nav_home.getCount()-1;


                        if (scrollState == SCROLL_STATE_IDLE) {

                            // The Message check reads jsonObject from the previous parse, because
                            // LoadMoreItem only starts an asynchronous request; a missing key
                            // throws JSONException, which is printed and ignored.
                            if (list_view_inside_nav_home.getLastVisiblePosition() >= count) {
                                LoadMoreItem();
                                LoadMessage(getString(R.string.loaading_new_item));
                                try {
                                    if (jsonObject.getString("Message").equalsIgnoreCase("Success")) {

                                    } else {
                                        LoadMessage("No More Record Found");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }


                });


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void Reload() {

        // Only registers the tap handler; nothing is fetched until LayoutNoInternet is tapped.
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GetRecord();

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // Checks run in year, term, class order and stop at the first placeholder found; the arm
        // spinner is not checked.
        if (view == BtnSarch) {
            if (spAyear.getSelectedItem().toString().equalsIgnoreCase("-Academic Year-")) {
                Toast.makeText(getActivity(), "Opps! Select Year First ", Toast.LENGTH_SHORT).show();
            }else if (spTerm.getSelectedItem().toString().equalsIgnoreCase("-Select Term-")) {
                Toast.makeText(getActivity(), "Opps! Select Term First ", Toast.LENGTH_SHORT).show();
            } else if (spClass.getSelectedItem().toString().equalsIgnoreCase("-Select Class-")) {
                Toast.makeText(getActivity(), "Opps! Select Class First ", Toast.LENGTH_SHORT).show();
            } else {
                // Resets paging and empties row_item before the request, so a new search never
                // mixes with rows from the previous one.
                pageNum = 0;

                row_item.clear();
                // The emptied list is attached at once; ReadJson attaches a new adapter on the
                // response.
                adapter_ = new Adapter_(getActivity(), row_item, "");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();


                if (connectionDetector.isConnectedToInternet()) {

                    GetData process_data = new GetData(getActivity());
                    // The term text is cut to its number, so Term2 is sent as 2; year and class go
                    // as shown, for example 2018-2019 and JSS2.
                    process_data.execute(spAyear.getSelectedItem().toString(),
                            spTerm.getSelectedItem().toString().replace("Term","").trim(),
                            spClass.getSelectedItem().toString(), SELECTED_ARM);


                } else {

                    LayoutNoInternet.setVisibility(View.VISIBLE);

                }
            }


        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        if (view == null) {
            view = inflater.inflate(R.layout.f_generate_result, container, false);

            inView();
        }

        return view;


    }

    /**
     * Binds Model_GenrateResult rows to the c_generate_result layout; it reads the list it was
     * given directly, so changes to row_item show after notifyDataSetChanged.
     */
    public class Adapter_ extends BaseAdapter {

        private List<Model_GenrateResult> r_item;
        private Context context;
        private SessionManager sessionManager;
        private LayoutInflater inflater;


        public Adapter_(Context context, List<Model_GenrateResult> r_item, String Ttype) {
            this.r_item = r_item;
            this.context = context;
            type = Ttype;
            // With a null context, inflater and sessionManager stay null.
            if (context != null) {
                inflater = LayoutInflater.from(this.context);
                sessionManager = new SessionManager(this.context);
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


        private int selectedIndex;

        public void selectedItem(int position) {
            selectedIndex = position;
        }


        private String type = "";

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder_ viewHolder_;
            // Rows are inflated only when no recycled view is offered; the holder stored as the
            // tag saves repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_generate_result, parent, false);

                viewHolder_ = new ViewHolder_();
                viewHolder_.itemTitle = convertView.findViewById(R.id.ItemTitle);
                viewHolder_.textArm = convertView.findViewById(R.id.TextArm);
                viewHolder_.textClass = convertView.findViewById(R.id.TextClass);
                viewHolder_.textCompleted = convertView.findViewById(R.id.TextCompleted);
                viewHolder_.textCount = convertView.findViewById(R.id.TextCount);

                convertView.setTag(viewHolder_);
            } else {
                viewHolder_ = (ViewHolder_) convertView.getTag();
            }


            // The title prefixes td_msg_1 with a fixed label; TextArm shows class_id, TextClass
            // class_type, TextCompleted total_result and TextCount count.
            viewHolder_.itemTitle.setText("SERVER PROCESSING : "+r_item.get(position).getTd_msg_1());

            viewHolder_.textArm.setText(r_item.get(position).getClass_id());
            viewHolder_.textClass.setText(r_item.get(position).getClass_type());
            viewHolder_.textCompleted.setText(r_item.get(position).getTotal_result());
            viewHolder_.textCount.setText(r_item.get(position).getCount());


            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class ViewHolder_ {
            TextView itemTitle, textArm, textClass, textCompleted, textCount;
        }
    }

    /**
     * Posts the API key, password and UBEB code from appClass and hands the trimmed body to
     * onPostExecute, or null when connecting, writing or reading fails, including an HTTP error
     * status.
     */
    public class GetArm extends AsyncTask<String, Void, String> {
        Context context;

        public GetArm(Context c) {
            this.context = c;
        }

        String DataResponse = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                URL obURL = new URL("https://api.school-board.example/ci_udirector/apicodespecific/classarmbyubeb");
                HttpURLConnection httpURLConnection = (HttpURLConnection) obURL.openConnection();

                httpURLConnection.setRequestMethod("POST");

                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // Form-encoded body: each name and value is URL-encoded as UTF-8 and joined with =
                // and &.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufer = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufer.readLine()) != null) {
                    // Lines are rejoined with newlines and the whole is trimmed, so the trailing
                    // newline is dropped.
                    stringBuilder.append(line + "\n");
                }
                bufer.close();
                inputStream.close();

                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected void onPostExecute(String result_arm) {
            // The progress dialog is dismissed before the null check, so it also closes when the
            // request failed.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            DataResponse = result_arm;
            // no response when the request failed
            if (result_arm == null) {
                return;
            }
            JSONObject armJSOn;
            try {
                armJSOn = new JSONObject(result_arm);
                // The body's "list" value is parsed as its own JSON object, whose "arm" value is
                // kept as text in ARM for the class listener to parse; a parse failure leaves ARM
                // unchanged.
                JSONObject fArm = new JSONObject(armJSOn.getString("list"));

                ARM = fArm.getString("arm");
                Log.e("ARM: ", ARM);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Takes exactly four strings in order: year, term number, class and arm id; URLEncoder.encode
     * throws on null, so each must be non-null.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        Context context;

        public GetData(Context c) {
            this.context = c;
        }

        String DataResponse = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                URL obURL = new URL("https://api.school-board.example/ci_udirector/apicodespecific/generateresult");
                HttpURLConnection httpURLConnection = (HttpURLConnection) obURL.openConnection();

                httpURLConnection.setRequestMethod("POST");

                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&"
                        + URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8") + "&"
                        + URLEncoder.encode("myterm", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8") + "&"
                        + URLEncoder.encode("myclass", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8") + "&"
                        + URLEncoder.encode("myarm", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufer = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufer.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                bufer.close();
                inputStream.close();

                return stringBuilder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            DataResponse = result;
            // no response when the request failed
            if (DataResponse != null) {
                // The literal "< pre > < /pre>" text is removed before parsing.
                ReadJson(DataResponse.replace("< pre > < /pre>", ""));
                Log.e("JsonResonse: ", DataResponse);
            }

            // Visibility follows the accumulated rows, so an empty later page still hides
            // NoRecord; a failed request with no earlier rows shows NoRecord and leaves
            // LayoutNoInternet as it was.
            if (row_item.size() > 0) {
                NoRecord.setVisibility(View.GONE);
                LayoutNoInternet.setVisibility(View.GONE);
            } else {
                NoRecord.setVisibility(View.VISIBLE);
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}

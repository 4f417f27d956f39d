/*
 * Lets the user pick an academic year and term, then posts them with the app's API credentials to
 * a remote endpoint in a background task. When the response arrives, it is stored in the shared
 * appClass.FINALISE_DATA and three class tabs (JSS1 to JSS3) are built in the shared
 * appClass.viewPager. The fragment inflates its layout once and keeps it in the view field, and
 * inView must run before the spinner listeners are attached because it binds the widgets. Spinner
 * choices are also copied into appClass.FIN_YEAR and FIN_TERM, and a separate list path (ReadJson,
 * Adapter_, LoadMoreItem) parses a Records array into model_GS rows and asks for more rows on
 * scroll.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.evdebex.Adapter.ViewPagerAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Finalise extends Fragment implements View.OnClickListener {
    private Button BtnSarch;
    private RelativeLayout RelSarch, NoRecord;
    private TabLayout tabLayout;
    private Spinner spAyear, spTerm;
    private FrameLayout list_frame;
    private ListView list_view_inside_nav_home;
    private ProgressBar progressSplash;
    private ImageView ImageScan;
    private View view = null;
    private Adapter_ adapter_;
    private ConnectionDetector connectionDetector;
    private String[] coupons_cate = null;
    private String[] coupons_cate_id = null;
    private JSONObject jsonObject;
    private ArrayList<String> mSelectedItems;
    private FloatingActionButton list_framefab;
    /**
     * pageNum counts load-more requests and stops growing at page_length (100); pos is the row the
     * list scrolls back to after a reload.
     */
    private int pos, pageNum = 0, page_length = 100;
    private RelativeLayout LayoutNoInternet;
    /**
     * Adapter_ keeps a reference to this same list, so GetRecord's clear() also empties the rows
     * the adapter shows until ReadJson refills it.
     */
    private ArrayList<model_GS> row_item = new ArrayList<model_GS>();
    /**
     * Index 0 of each array is a prompt entry that onClick rejects; terms are sent with the "Term"
     * prefix stripped, so "Term3" goes out as "3".
     */
    String academicYears[] = {"-Academic Year-", "2017-2018", "2018-2019", "2019-2020"};
    String terms[] = {"-Select Term-", "Term1", "Term2", "Term3"};
    private JSONArray jsonArray;
    private String SELECTED_SEARCHTYPE, USER_ID;

    /**
     * Shows msg twice, as a short Toast and as a Snackbar with the secondary_text background;
     * Snackbar.make needs getView() to be non-null, so this only works while the fragment has a
     * view.
     */
    private void LoadMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        final Snackbar snackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }
    /**
     * Binds widgets from the inflated view, fills both spinners from the fixed arrays and
     * registers this fragment as the search button's listener. It must run after view is inflated
     * and before onCreateView attaches the spinner listeners, which dereference spAyear and
     * spTerm. The pager goes into the static appClass.viewPager so GetData can fill it later.
     */
    private void inView() {
        GetUserDetails();
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        spAyear = view.findViewById(R.id.spAyear);
        ArrayAdapter<String> ayearAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, academicYears);
        spAyear.setAdapter(ayearAdapter);
        spTerm = view.findViewById(R.id.spTerm);
        ArrayAdapter<String> termAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, terms);
        spTerm.setAdapter(termAdapter);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        RelSarch.setVisibility(View.VISIBLE);
        tabLayout = view.findViewById(R.id.tabLayoutMyAccount);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSarch.setOnClickListener(this);
        appClass.viewPager = view.findViewById(R.id.pagerMyAccount);
    }
    /**
     * Builds a fresh adapter with three new tab fragments on every call, so each completed search
     * replaces the previous tabs; the titles become tab labels through
     * TabLayout.setupWithViewPager.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.addFragment(new Finalise_Jss1(), "JSS1");  // JSS1 Classes
        adapter.addFragment(new Finalise_Jss2(), "JSS2");  // JSS2 Classes
        adapter.addFragment(new Finalise_Jss3(), "JSS3");  // JSS3 Classes

        viewPager.setAdapter(adapter);
    }
    /**
     * Clears the current rows first, then starts a background fetch for the selected year and
     * term; for example "2018-2019" and "Term2" become params {"2018-2019", "2"}. Offline, it only
     * reveals the no-internet layout, and a retry happens only if Reload has armed that layout's
     * click listener.
     */
    public void GetRecord() {
        row_item.clear();
        if (connectionDetector.isConnectedToInternet()) {
            new Finalise.GetData(getActivity()).execute(new String[]{spAyear.getSelectedItem().toString(), spTerm.getSelectedItem().toString().replace("Term","")});
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Parses the top-level object's Records array into model_GS rows appended to row_item, then
     * binds a new Adapter_ to the list view and installs the scroll listener. A null response does
     * nothing; a missing key in any record throws JSONException, which ends the loop and skips the
     * adapter setup. Always returns null.
     */
    public String ReadJson(String response) {
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                jsonArray = jsonObject.getJSONArray("Records");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reuses the jsonObject field for each record, so after the loop it holds the
                    // last record, or still the top-level object if Records is empty; the scroll
                    // listener later reads Message from that field.
                    jsonObject = jsonArray.getJSONObject(i);
                    // Check for nulls in the response
                    if (jsonObject != null) {
                        model_GS mg = new model_GS(
                                jsonObject.getString("app_id"),
                                jsonObject.getString("app_date"),
                                jsonObject.getString("app_ayear"),
                                jsonObject.getString("app_loc"),
                                jsonObject.getString("app_school"),
                                jsonObject.getString("app_fpsn"),
                                jsonObject.getString("app_code"),
                                jsonObject.getString("app_surname"),
                                jsonObject.getString("app_other_name"),
                                jsonObject.getString("app_class"),
                                jsonObject.getString("app_arm"),
                                jsonObject.getString("app_img"),
                                jsonObject.getString("app_result"),
                                jsonObject.getString("app_noa"),
                                jsonObject.getString("app_letter"),
                                jsonObject.getString("app_status"),
                                jsonObject.getString("balance"),
                                jsonObject.getString("arm_list"),
                                jsonObject.getString("arm_list")
                        );
                        row_item.add(mg);
                        // After the first page, pos points 21 rows before the end: with 40 rows,
                        // pos becomes 19, and setSelection below scrolls there.
                        if (pageNum > 0) {
                            pos = row_item.size() - 21;
                        }
                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }

                }
//                    Implement the adapter for class Adapter_ with the arraylist to display the records to ListView
                adapter_ = new Adapter_(getActivity(), row_item,"active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                list_view_inside_nav_home.setSelection(pos);

                // setOnScrollListener replaces any earlier listener, so only the one from the
                // newest parse is active.
                list_view_inside_nav_home.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        int threshold = 1;
                        int count = list_view_inside_nav_home.getCount();
                        if (scrollState == SCROLL_STATE_IDLE) {
                            // count comes from Adapter_.getCount(), the number of rows. With
                            // threshold 1, this fires once the last row is visible.
                            if (list_view_inside_nav_home.getLastVisiblePosition() >= count - threshold) {
                                // The next fetch starts before the Message check below; that check
                                // only adds a toast and does not stop the request.
                                LoadMoreItem();
                                LoadMessage(getString(R.string.loaading_new_item) );
                                try {
                                    String status = jsonObject.getString("Message");
                                    if (!status.equalsIgnoreCase("Success")) {
                                        LoadMessage("No More Record Found");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                    }
                });
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Arms the no-internet layout so a tap retries GetRecord; the retry exists only after this has
     * been called.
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
     * Each call raises pageNum by one and refetches through GetRecord; once pageNum reaches
     * page_length (100), further calls do nothing.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum += 1;
            GetRecord();
        }
    }
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is kept across calls, so a recreated fragment view returns the same widgets
        // with their spinner selections, and inView and the listeners run only on the first
        // inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.f_finalise, container, false);
            inView();
            row_item.clear();

            // Mirrors the spinner text into static appClass state; FIN_TERM keeps the full label
            // such as "Term2", while the request strips the prefix.
            spAyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    appClass.FIN_YEAR = spAyear.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    appClass.FIN_TERM = spTerm.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    /**
     * Reads user_id from the session's detail map into USER_ID; inView calls this before binding
     * any widget.
     */
    public void GetUserDetails() {
        SessionManager sessionManager = new SessionManager(getActivity());
        USER_ID = sessionManager.getUserDetails().get("user_id");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Serves row_item to a list view; getView inflates c_change_arm rows and tags them with an
     * empty holder, binding no record fields.
     */
    public class Adapter_ extends BaseAdapter {
        private Context con;
        private String type = "";
        private List<model_GS> r_item;
        private LayoutInflater inflater;
        private int selectedIndex;
        private SessionManager sessionManager;

        public Adapter_(Context context, List<model_GS> r_items, String type) {
            r_item = r_items;
            con = context;
            this.type = type;
            // inflater and sessionManager are created only when a non-null context is given.
            if (con != null) {
                inflater = LayoutInflater.from(con);
                sessionManager = new SessionManager(con);
            }
        }

        private class ViewHolder_ {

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
            // The row position doubles as the id, so ids change whenever rows are cleared and
            // refilled.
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

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void selectedItem(int index) {
            selectedIndex = index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Adapter_.ViewHolder_ viewHolder_ = null;
            // Only a null convertView inflates a new row; a recycled view is returned as is, with
            // its holder read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_change_arm, parent, false);
                viewHolder_ = new Adapter_.ViewHolder_();

                convertView.setTag(viewHolder_);
            } else {
                viewHolder_ = (Adapter_.ViewHolder_) convertView.getTag();
            }
            return convertView;
        }

    }
    /**
     * Raw AsyncTask: the String[] passed to execute arrives as the Object[] params, and the String
     * result comes back as Object, so both are cast back. onPreExecute shows the blocking progress
     * dialog and onDataLoaded dismisses it.
     */
    public class GetData extends AsyncTask {
        String result = "";
        Context context;

        public GetData(Context context) {
            this.context = context;
        }

        /**
         * Posts five URL-encoded form fields (api_key, api_pass, school_ubeb, myayear, myterm) and
         * reads the whole body line by line; for example params {"2018-2019", "2"} produce
         * myayear=2018-2019&myterm=2. trim() removes the newline appended after the last line. Any
         * IOException, including the one HttpURLConnection throws from getInputStream on an error
         * status, yields null.
         */
        protected String fetchRecords(String... params) {
            String DATA_ITEM = "";
            String urlString = "https://www.school-portal.example/ci_udirector/apicodespecific/subjectstate";
            try {
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8")+"="+URLEncoder.encode(appClass.KEY, "UTF-8")+"&"
                        +URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8")+ "&"
                        + URLEncoder.encode("myayear", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8")+ "&"
                        + URLEncoder.encode("myterm", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                // The body must be written and its stream closed before getInputStream, which
                // completes the request and waits for the response.
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    DATA_ITEM += line + "\n";
                }
                bufferedReader.close();
                inputStream.close();
                return DATA_ITEM.trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Runs on the UI thread; the dialog is dismissed and FINALISE_DATA overwritten even when
         * result is null after a failed fetch.
         */
        protected void onDataLoaded(String result) {
            Aleart_Dailog.ProgressbarTitle_Dismiss(getActivity());
            this.result = result;
            appClass.FINALISE_DATA = result;
            // A screen that was left or rotated away meanwhile has no activity to build tabs in.
            if (!isAdded()) return;
            // Tabs are rebuilt for every response that reaches this point, including a null one.
            setupViewPager(appClass.viewPager);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(appClass.viewPager);
        }
        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread; the cast succeeds because execute received a String[] as its
            // varargs array.
            return fetchRecords((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            onDataLoaded((String) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.ProgressbarTitle_Show(getActivity(), "Loading..Please wait \n" +" Do not close I need more time to load the information, please standby...");
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Void[]) values);
        }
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
    public void onClick(View v) {
        // Checks year, then term, then connectivity, so only the first failing check shows a
        // message and only a full pass starts GetData.
        if (v == BtnSarch) {
            if (spAyear.getSelectedItem().toString().equalsIgnoreCase("-Academic Year-")) {
                Toast.makeText(getActivity(), "Opps! Select Year First ", Toast.LENGTH_SHORT).show();
            } else {
                if (spTerm.getSelectedItem().toString().equalsIgnoreCase("-Select Term-")) {
                    Toast.makeText(getActivity(), "Opps! Select Term First ", Toast.LENGTH_SHORT).show();
                } else {
                    if (connectionDetector.isConnectedToInternet()) {
                        // Sends the same request as GetRecord, but row_item is not cleared on this
                        // path.
                        new GetData(getActivity()).execute(new String[]{spAyear.getSelectedItem().toString(), spTerm.getSelectedItem().toString().replace("Term","")});
                    } else {
                        LayoutNoInternet.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}

/*
 * Shows a bank lodgement statement for a chosen academic year. A spinner picks the year, and
 * GetRecord checks connectivity and starts the GetData AsyncTask, which POSTs form-encoded
 * credentials, the school code and the year, then returns the raw response text. Back on the main
 * thread, ReadJson fills three summary TextViews, appends each lodgement_record entry to row_item
 * as a Model_BankL and binds a new Adapter_ to the list. row_item is shared by the fetch, the
 * adapter and LoadMoreItem, and must be cleared before each fetch because ReadJson only appends.
 * Tapping a row's details view sends that record to Banking_Details in a Bundle through the
 * hosting activity.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Activity.AdvanceTools;
import com.evdebex.Activity.Home_Online;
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

public class BankLodgment extends Fragment implements View.OnClickListener {

    private View view = null;

    private String[] coupons_cate = null;
    private String[] coupons_cate_id = null;
    private Adapter_ adapter_;
    /**
     * Counts scroll-triggered reloads. LoadMoreItem stops incrementing it once it equals
     * page_length (100).
     */
    private int pageNum = 0;
    private int page_length = 100;
    /**
     * List position restored after each rebuild. ReadJson sets it only while pageNum is above
     * zero, so the first load keeps 0, the top of the list.
     */
    private int pos;
    private RelativeLayout NoRecord;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private Button button;
    /**
     * Backing list that ReadJson appends to and Adapter_ reads by reference, so clearing it also
     * empties the displayed list.
     */
    private ArrayList<Model_BankL> row_item = new ArrayList<>();
    private ListView list_view_inside_nav_home;
    private ProgressBar progressSplash;
    private RelativeLayout LayoutNoInternet;
    private TextView TextBal, TextActiv, TextColl;
    private String USER_ID;
    private Spinner spAyear;
    private ConnectionDetector connectionDetector;
    private FrameLayout list_frame;
    private FloatingActionButton list_framefab;
    private ArrayList<String> mSelectedItems;

    /**
     * The first entry is a placeholder that the search button rejects by its text. inView matches
     * appClass.CURRENT_ACCYEAR against these strings, ignoring case, to preselect one.
     */
    String[] yearOptions = {
            "-Select Year-",
            "2016-2017",
            "2017-2018",
            "2018-2019",
            "2019-2020"
    };

    /**
     * Shows the same text twice, as a Toast and as a Snackbar anchored to the fragment's root
     * view, so it relies on getView() returning the live view. The Snackbar action has an empty
     * label and does nothing when tapped.
     */
    private void LoadMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();

    }


    public BankLodgment() {


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field and returned again later, so inView and its
        // automatic fetch run only on the first onCreateView for this fragment instance.
        if (view == null) {

            view = inflater.inflate(R.layout.f_bank_lodgement, container, false);
            inView();
        }

        return view;
    }

    /**
     * Looks up every widget before any fetch starts, because GetRecord, showResult and ReadJson
     * use connectionDetector, the status layouts and the summary TextViews.
     */
    private void inView() {
        GetUserDetails();
        spAyear = view.findViewById(R.id.spAyear);

        // Application of the Array to the Spinner
        ArrayAdapter spinnerAyear = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, yearOptions);

        spAyear.setAdapter(spinnerAyear);
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        TextBal = view.findViewById(R.id.TextBal);
        TextActiv = view.findViewById(R.id.TextActiv);
        TextColl = view.findViewById(R.id.TextColl);
        button = view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the displayed text, so renaming the placeholder in yearOptions requires
                // changing this string as well.
                if (spAyear.getSelectedItem().toString().equalsIgnoreCase("-Select Year-")) {
                    Toast.makeText(getActivity(), "Select AYear First..", Toast.LENGTH_SHORT).show();
                } else {
                    // Clears first because ReadJson appends. Without this, a second search would
                    // also show the previous year's rows.
                    row_item.clear();
                    GetRecord();
                }
            }
        });

        // Only load automatically when the current academic year is one of the options
        int index = -1;
        // For example, a CURRENT_ACCYEAR of "2018-2019" gives index 3. A value not in the list
        // leaves -1, so the placeholder stays selected and nothing is fetched.
        for (int i = 0; i < yearOptions.length; i++) {
            if (yearOptions[i].equalsIgnoreCase(appClass.CURRENT_ACCYEAR)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        spAyear.setSelection(index);
        row_item.clear();
        GetRecord();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void GetRecord() {


        // When offline, only the no-internet layout is shown. showResult hides it again, but only
        // after a fetch that produces rows.
        if (connectionDetector.isConnectedToInternet()) {
            // The selected year text is the only parameter, and it reaches fetchRecords as
            // data[0].
            new GetData(getActivity()).execute(spAyear.getSelectedItem().toString());

        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    public void GetUserDetails() {

        SessionManager session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();

        USER_ID = user.get("user_id");

    }

    /**
     * Runs the HTTP POST off the main thread and passes the response body to ReadJson in
     * onPostExecute. A progress dialog is shown for the length of the request.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        String result = "";
        Context context;

        public GetData(Context ctx) {
            context = ctx;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissed in showResult. fetchRecords returns null instead of throwing, so the
            // dialog closes on failure as well.
            Aleart_Dailog.Progressbar_Show(getActivity());

        }

        @Override
        protected String doInBackground(String... strings) {

            return fetchRecords(strings);
        }


        /**
         * Builds the form body by URL-encoding each key and value as UTF-8, writes it, then reads
         * the whole response. Returns the trimmed text, or null after a MalformedURLException or
         * an IOException, including the one getInputStream throws for an HTTP error status.
         */
        protected String fetchRecords(String... data) {

            try {

                // sending variable info to the web server
                String data_url = "https://www.edu-board.example/ci_udirector/apicodespecific/manageviewbankimport";

                URL url = new URL(data_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                final String data_string = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("ayear", "UTF-8") + "=" + URLEncoder.encode(data[0], "UTF-8");

                // Flushed and closed before the response is read, so the whole body has been sent
                // first.
                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                //reading data from webserver
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String Line = "";
                while ((Line = bufferedReader.readLine()) != null) {
                    // Line breaks are added back as "\n", and the trim at the end drops the final
                    // one.
                    stringBuilder.append(Line + "\n");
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
         * onProgressUpdate delegates here, and this only calls the base implementation.
         */
        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        //after load the data this will execute
        protected void showResult(String results) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());

            this.result = results;
            ReadJson(results);
            // If the response was null or unparsable and no row was added, NoRecord is shown.
            // LayoutNoInternet is hidden only when rows exist.
            if (row_item.size() > 0) {
                LayoutNoInternet.setVisibility(View.GONE);
                NoRecord.setVisibility(View.GONE);
            } else {
                NoRecord.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }


        @Override
        protected void onPostExecute(String result) {

            showResult(result);

        }
    }


    /**
     * Puts the top-level total, balance and paystatus into the summary texts, then turns each
     * lodgement_record element into a Model_BankL in constructor order. A missing key or bad JSON
     * throws a JSONException that is caught at the end: rows added before it stay in row_item, but
     * the adapter is not rebuilt. It always returns null, and callers rely on its side effects.
     */
    public String ReadJson(String res) {
        if (res != null) {
            try {
                jsonObject = new JSONObject(res);
                TextColl.setText("Deposit ₦" + jsonObject.getString("total"));
                TextBal.setText("Bal ₦" + jsonObject.getString("balance"));
                TextActiv.setText("Activated ₦" + jsonObject.getString("paystatus"));
                jsonArray = jsonObject.getJSONArray("lodgement_record");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reuses the jsonObject field, so after the loop it holds the last record
                    // rather than the top-level response.
                    jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject != null) {

                        Model_BankL modelBankL = new Model_BankL(jsonObject.getString("bank_tdate"),
                                jsonObject.getString("bank_ayear"), jsonObject.getString("bank_title"),
                                jsonObject.getString("envelope"), jsonObject.getString("application"),
                                jsonObject.getString("bank_desc"), jsonObject.getString("bank_pcode"),
                                jsonObject.getString("bank_amount"));

                        row_item.add(modelBankL);

                        if (pageNum > 0) {
                            // After a reload, selects the row 21 from the end. For example, 50
                            // rows gives position 29.
                            pos = row_item.size() - 21;
                        }

                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }

                }
                // A new adapter is created on every parse over the same row_item list, replacing
                // the previous one.
                adapter_ = new Adapter_(getActivity(), row_item, "active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();

                list_view_inside_nav_home.setSelection(pos);
                // Set again on every parse, replacing the earlier listener.
                list_view_inside_nav_home.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        int count = list_view_inside_nav_home.getCount();
                        if (scrollState == SCROLL_STATE_IDLE) {

                            // Fires when scrolling stops with the last row visible, for example 50
                            // rows with last visible position 49.
                            if (list_view_inside_nav_home.getLastVisiblePosition() >= count - 1) {

                                // LoadMoreItem only starts the asynchronous fetch, so the messages
                                // below show before its result arrives.
                                LoadMoreItem();

                                LoadMessage(getString(R.string.loaading_new_item));
                                try {
                                    // Reads Message from jsonObject as it is now: the last
                                    // lodgement record, or the top-level response when the array
                                    // was empty. A missing key throws, and the exception is only
                                    // logged.
                                    if (!jsonObject.getString("Message").equalsIgnoreCase("Success")) {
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


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Increments pageNum until it reaches page_length, then does nothing. Each call fetches the
     * same year again, because GetRecord sends only the selected year and not pageNum.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            // The statement comes as a whole year, so ReadJson would append it again.
            row_item.clear();
            // Notifies right after clearing, so the ListView does not keep showing rows that were
            // removed while the request runs.
            adapter_.notifyDataSetChanged();
            GetRecord();

        }
    }

    /**
     * Only installs a click handler. The retry happens when LayoutNoInternet is tapped, not when
     * Reload is called.
     */
    public void Reload() {
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetRecord();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Holds the caller's list by reference, so changes made to row_item appear after
     * notifyDataSetChanged.
     */
    public class Adapter_ extends BaseAdapter {

        private List<Model_BankL> r_item;
        private LayoutInflater inflater;
        private Context context;
        private SessionManager sessionManager;
        private int selectedIndex;
        private String type = "";


        public Adapter_(Context context, List<Model_BankL> results, String type) {

            this.r_item = results;
            this.context = context;
            this.type = type;

            if (this.context != null) {
                this.inflater = LayoutInflater.from(context);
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

        @Override
        public int getViewTypeCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class ViewHolder_ {
            TextView dateView, bankView, amountView, detailsView;
        }

        public void selectedItem(int index) {
            selectedIndex = index;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder_ viewHolder = null;

            // findViewById runs only when a row is first inflated. Recycled views get their holder
            // back from the view's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.c_statement, parent, false);
                viewHolder = new ViewHolder_();
                viewHolder.dateView = view.findViewById(R.id.ItemDate);
                viewHolder.bankView = view.findViewById(R.id.ItemBank);
                viewHolder.amountView = view.findViewById(R.id.ItemAmount);
                viewHolder.detailsView = view.findViewById(R.id.ItemView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder_) view.getTag();

            }

            viewHolder.dateView.setText("Date: " + r_item.get(position).getBank_tdate());
            viewHolder.bankView.setText("Bank: " + r_item.get(position).getBank_title());
            // Removes the literal text "&#8358;" from the amount, so only the ₦ prefix added here
            // is shown.
            viewHolder.amountView.setText("Amount: ₦" + r_item.get(position).getBank_amount().replace("&#8358;", ""));

            // A new listener is set on each bind so it uses the current position, not the position
            // the recycled view was first created for.
            viewHolder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // These keys must match the ones Banking_Details reads from its arguments.
                    bundle.putString("bank_tdate", r_item.get(position).getBank_tdate());
                    bundle.putString("bank_ayear", r_item.get(position).getBank_ayear());
                    bundle.putString("bank_title", r_item.get(position).getBank_title());
                    bundle.putString("envelope", r_item.get(position).getEnvelope());
                    bundle.putString("application", r_item.get(position).getApplication());
                    bundle.putString("bank_desc", r_item.get(position).getBank_desc());
                    bundle.putString("bank_pcode", r_item.get(position).getBank_pcode());
                    bundle.putString("bank_amount", r_item.get(position).getBank_amount());
                    // If the host is not Home_Online, the cast throws a ClassCastException and the
                    // catch retries the same call through AdvanceTools.
                    try{
                        ((Home_Online) getActivity()).FragmentTranBundle(new Banking_Details(), bundle);
                    }catch (Exception e){
                        ((AdvanceTools) getActivity()).FragmentTranBundle(new Banking_Details(), bundle);
                    }

                }
            });

            return view;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }


    }


}

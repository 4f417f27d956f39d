/*
 * Lists pending help-desk tickets as a scrollable list, built from JSON already held in
 * appClass.HelpDeskData rather than fetched here. On first view creation, inView wires up the
 * widgets and, if the device is online, ReadJson parses the "pending" records into Model_HD rows.
 * Those rows go into row_item, which the inner Adapter_ shares by reference. The search button
 * clears that list and re-parses the same cached JSON. Tapping a row's detail link opens
 * HelpDeskView in whichever host activity is showing the fragment, passing the ticket fields in a
 * Bundle.
 */
package com.evdebex.Fragment.InternalHelpdesk;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Activity.AdvanceTools;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HD_Pending extends Fragment implements View.OnClickListener {

    private View view = null;
    /**
     * LoadMoreItem advances pageNum from 0 and stops once it equals page_length (100).
     */
    private int pageNum = 0, page_length = 100, pos;
    private ConnectionDetector connectionDetector;
    private RelativeLayout LayoutNoInternet, NoRecord, RelSarch;
    private ListView list_view_inside_nav_home;
    /**
     * The same list object is handed to every Adapter_ built here, so ReadJson appends and the
     * callers' clear() calls show up in the adapter without copying.
     */
    private ArrayList<Model_HD> row_item = new ArrayList<Model_HD>();
    private Adapter_ adapter_;
    private SessionManager session;
    private ProgressBar progressSplash;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private EditText EditSarch;
    private Button BtnSarch,BtnSearchType;
    private String USER_ID,SELECTED_SEARCHTYPE;

    public HD_Pending() {
        // Required empty public constructor
    }

    /**
     * Reads the logged-in user's "user_id" entry from the session map; USER_ID is null if the
     * session has no such key.
     */
    public void GetUserDetails() {
        SessionManager sm = new SessionManager(getActivity());
        HashMap<String, String> user = sm.getUserDetails();
        USER_ID = user.get("user_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so when the fragment's view is recreated the
        // same view is returned and inView, with its data load, runs only once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.f_general_search, container, false);
            inView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run after view is inflated, because every lookup uses view.findViewById.
     */
    private void inView() {
        GetUserDetails();
        session = new SessionManager(getActivity());
        // The school code is only logged; nothing else here uses it.
        String schoolCode = session.getPreferences(getActivity(), "SCHOOL");
        Log.e("SchoolCode", schoolCode);
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        // The search bar starts hidden, so the search button cannot be reached until something
        // outside this method shows RelSarch.
        RelSarch.setVisibility(View.GONE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType=view.findViewById(R.id.TextSearchType);
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);

        // Starting from an empty list keeps ReadJson, which only appends, from adding the same
        // tickets twice.
        row_item.clear();
        if (connectionDetector.isConnectedToInternet()) {
            // The connectivity check only decides whether to parse; the JSON string itself is read
            // from the static appClass field and no request is made.
            ReadJson(appClass.HelpDeskData);
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Searching needs both a non-empty query and a non-empty search type; it then resets
        // paging and empties the shared list before re-parsing. The query text is not used to
        // filter the rows.
        if (v == BtnSarch) {
            if (!EditSarch.getText().toString().equalsIgnoreCase("") && !SELECTED_SEARCHTYPE.equalsIgnoreCase("")) {
                pageNum = 0;
                row_item.clear();
                // This adapter wraps the emptied list but is not set on the ListView; the next
                // ReadJson call sets a fresh adapter.
                adapter_=new Adapter_(getActivity(),row_item,"");
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) {
                    ReadJson(appClass.HelpDeskData);
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        }
        if (v==BtnSearchType){

        }

    }


    /**
     * Only reacts when offline, by showing the no-internet layout; when online it loads nothing.
     */
    public void GetRecord() {
        if (!connectionDetector.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call raises pageNum by one until it equals page_length. Starting from 0, the 100th call
     * brings it to 100, and any call after that does nothing.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            GetRecord();
        }
    }

    /**
     * Shows the message twice, as a short toast and as a long snackbar. The snackbar needs
     * getView() to be non-null, so this only works after onCreateView has returned.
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
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }

    /**
     * Parses the "pending" block into Model_HD rows, appends them to row_item and binds a new
     * adapter. A null input does nothing, and the return value is always null.
     */
    public String ReadJson(String responseText) {
        if (responseText != null) {
            try {
                jsonObject = new JSONObject(responseText);
                // getString yields text whether "pending" holds a nested object or a string of
                // JSON, and that text is parsed again to reach its "record" array.
                jsonArray = new JSONObject(jsonObject.getString("pending")).getJSONArray("record");
                int lenArray = jsonArray.length();

                // Every listed key must be present. A missing one throws JSONException, which ends
                // the loop: rows added so far stay in row_item, but no new adapter is set.
                for (int jIndex = 0; jIndex < lenArray; jIndex++) {
                    jsonObject = jsonArray.getJSONObject(jIndex);
                    if (jsonObject != null) {
                        Log.e("HD: ", jsonObject.getString("comm_id"));
                        Model_HD item = new Model_HD(jsonObject.getString("comm_id"),
                                jsonObject.getString("comm_code"),
                                jsonObject.getString("comm_ubeb"),
                                jsonObject.getString("comm_subject"),
                                jsonObject.getString("comm_subject_other"),
                                jsonObject.getString("comm_by"),
                                jsonObject.getString("comm_status"),
                                jsonObject.getString("comm_date"),
                                jsonObject.getString("comm_ip"),
                                jsonObject.getString("comm_open"),
                                jsonObject.getString("comm_sdofas"),
                                jsonObject.getString("comm_deskstaff"),
                                jsonObject.getString("comm_version"),
                                jsonObject.getString("comm_ayear"),
                                jsonObject.getString("comm_term"),
                                jsonObject.getString("comm_type"),
                                jsonObject.getString("comm_moteam"),
                                jsonObject.getString("comm_adminscore"),
                                jsonObject.getString("subject_title"));
                        row_item.add(item);
                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }
                }

                // A new adapter is built and attached on every parse, tagged "active", over the
                // same shared list.
                adapter_ = new Adapter_(getActivity(), row_item, "active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only installs a tap handler on the no-internet layout. Each tap then re-runs GetRecord,
     * which again only checks connectivity.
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
     * Binds Model_HD rows to the c_help_desk row layout, using a view holder so that recycled rows
     * skip the findViewById calls.
     */
    public class Adapter_ extends BaseAdapter {
        private int selectedIndex;

        private Context con;
        private List<Model_HD> r_item;
        private LayoutInflater inflater;
        private SessionManager sessionManager;
        private String type = "";
        private String[] sArm = null;
        private String[] sID = null;
        private String SELECTED_ARM = "";


        /**
         * The list is kept by reference, not copied. The inflater and SessionManager are only
         * created when a context is given, and getView relies on that inflater.
         */
        public Adapter_(Context c, List<Model_HD> item, String _type) {
            this.r_item = item;
            this.con = c;
            this.type = _type;
            if (this.con != null) {
                this.inflater = LayoutInflater.from(c);
                sessionManager = new SessionManager(this.con);
            }
        }

        @Override
        public int getCount() {
            // Reads the size live from the shared list, so the count follows any clear or append
            // made by the fragment.
            return r_item.size();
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
        public Object getItem(int position) {
            return r_item.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_ holder;

            // A new row view is inflated only when there is none to recycle; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.c_help_desk, parent, false);
                holder = new ViewHolder_();
                holder.itemDate = convertView.findViewById(R.id.ItemDate);
                holder.ticketNumber = convertView.findViewById(R.id.ItemFPSN);
                holder.itemTime = convertView.findViewById(R.id.ItemTime);
                holder.subject = convertView.findViewById(R.id.ItemSUBJECT);
                holder.schoolCode = convertView.findViewById(R.id.ItemSc);
                holder.user = convertView.findViewById(R.id.ItemUSER);
                holder.detailLink = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_) convertView.getTag();
            }
            holder.ticketNumber.setText("TICKET # : " + r_item.get(position).getComm_code());
            // comm_date must be at least 19 characters long. With a value shaped like "YYYY-MM-DD
            // HH:MM:SS", characters 0–10 give the date plus the trailing space, and characters
            // 11–18 give the time.
            holder.itemDate.setText("Date : " + r_item.get(position).getComm_date().substring(0, 11));
            holder.itemTime.setText("Time : " + r_item.get(position).getComm_date().substring(11, 19));
            holder.schoolCode.setText("SCHOOL CODE : " + r_item.get(position).getComm_ubeb());
            holder.user.setText("USER : " + r_item.get(position).getComm_by());
            holder.subject.setText("SUBJECT : " + r_item.get(position).getSubject_title());
            // The listener captures the final position, so each tap opens the ticket for the row
            // that was last bound to that view.
            holder.detailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("comm_code", r_item.get(position).getComm_code());
                    b.putString("comm_by", r_item.get(position).getComm_by());
                    b.putString("comm_ubeb", r_item.get(position).getComm_ubeb());
                    b.putString("comm_ayear", r_item.get(position).getComm_ayear());
                    // The host activity is first cast to Home_Online. If that fails, with a
                    // ClassCastException or any other exception, the same transaction is tried
                    // through AdvanceTools.
                    try {
                        ((Home_Online) getActivity()).FragmentTranBundle(new HelpDeskView(), b);
                    } catch (Exception e) {
                        ((AdvanceTools) getActivity()).FragmentTranBundle(new HelpDeskView(), b);
                    }
                }
            });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Caches the seven row views that getView fills on every bind.
         */
        private class ViewHolder_ {
            TextView itemDate;
            TextView ticketNumber;
            TextView itemTime;
            TextView subject;
            TextView schoolCode;
            TextView user;
            TextView detailLink;
        }
    }

}

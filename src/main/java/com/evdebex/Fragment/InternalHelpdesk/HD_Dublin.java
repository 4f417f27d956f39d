/*
 * Shows the help-desk records held under the "dublin" key of the shared appClass.HelpDeskData JSON
 * string as a list of ticket rows. onCreateView inflates the layout once and calls inView, which
 * binds the widgets, hides the search bar and, when a connection is reported, hands the JSON to
 * ReadJson. ReadJson turns each entry of the record array into a Model_HD, appends it to row_item
 * and attaches a new Adapter_ over that same list to the ListView. Adapter_ binds rows through a
 * cached ViewHolder_, and tapping a row's detail view opens a HelpDeskView with that ticket's
 * code, author, school code and year.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HD_Dublin extends Fragment implements View.OnClickListener{
    /**
     * Inflated layout, cached so that a later onCreateView returns the same view and does not run
     * inView or re-read the JSON again.
     */
    private View view = null;

    private RelativeLayout LayoutNoInternet, NoRecord, RelSarch;
    private ProgressBar progressSplash;
    private ConnectionDetector connectionDetector;
    private Adapter_ adapter_;

    private EditText EditSarch;
    private Button BtnSarch,BtnSearchType;
    private String SELECTED_SEARCHTYPE = "";

    //    PageNation
    private int pageNum = 0;
    /**
     * Upper bound for pageNum in LoadMoreItem; the counter stops advancing once it reaches 100.
     */
    private int page_length = 100;

    private String USER_ID;

    private ListView list_view_inside_nav_home;
    /**
     * Backing list for the ListView; Adapter_ keeps this same list object, so clearing or
     * appending here changes what the attached adapter reports.
     */
    private ArrayList<Model_HD> row_item = new ArrayList<>();

    private JSONArray jsonArray;
    /**
     * Reused by ReadJson: it first holds the parsed root object and is then overwritten with each
     * record, so after a parse it refers to the last record read.
     */
    private JSONObject jsonObject;

    private SessionManager session;
    private int pos;


    /**
     * Must run after view is inflated, since every findViewById below depends on it; USER_ID is
     * read before any parsing.
     */
    private void inView() {
        GetUserDetails();
        session=new SessionManager(getActivity());
        Log.e("SchoolCode",session.getPreferences(getActivity(),"SCHOOL"));
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home,true);

        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        RelSarch.setVisibility(View.GONE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType = view.findViewById(R.id.TextSearchType);
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);

        row_item.clear();

        // Offline, only the no-internet layout is shown; nothing is parsed and the ListView gets
        // no adapter.
        if (connectionDetector.isConnectedToInternet()) {
            ReadJson(appClass.HelpDeskData);
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reacts only to a missing connection by showing the no-internet layout; when connected it
     * does nothing, so LoadMoreItem and the Reload listener load no new rows.
     */
    public void GetRecord() {
        if (!connectionDetector.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows s both as a short Toast and as a long Snackbar on the root view; getView() must be
     * non-null, so call this only while the view exists.
     */
    private void LoadMessage(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar.make(getView(), s, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }
    /**
     * Copies the "user_id" entry of the session's user details into USER_ID; without that entry
     * USER_ID is null.
     */
    public void GetUserDetails() {
        SessionManager sessionManagements = new SessionManager(getActivity());
        USER_ID = sessionManagements.getUserDetails().get("user_id");
    }
    /**
     * Each call adds one to pageNum until it equals page_length; from 0 that takes 100 calls,
     * after which calls do nothing.
     */
    public void LoadMoreItem() {
        //Page Increase and recall method
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            GetRecord();
        }
    }

    /**
     * Returns null in every case and ignores a null argument. A JSONException, from malformed text
     * or a record missing any of the nineteen keys, is printed and swallowed; records appended
     * before it stay in row_item, but no adapter is attached in that pass.
     */
    public String ReadJson(String json) {
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
                // getString coerces the "dublin" value to text, which is parsed again, so that key
                // may hold an embedded object or a JSON-encoded string; either way it must contain
                // a "record" array.
                jsonArray = new JSONObject(jsonObject.getString("dublin")).getJSONArray("record");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        Log.e("HD: ",jsonObject.getString("comm_id"));
                        // Argument order must follow the Model_HD constructor; getString throws
                        // for a missing key and turns numbers or booleans into text.
                        Model_HD model_hd =new Model_HD(
                                jsonObject.getString("comm_id"),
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
                                jsonObject.getString("subject_title")
                        );
                        row_item.add(model_hd);
                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }
                }
                // Attached only after the whole loop, so the list shows every record from this
                // call plus whatever row_item already held.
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.f_general_search, container, false);
            inView();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only registers a tap handler on the no-internet layout that calls GetRecord; call it after
     * inView has bound LayoutNoInternet.
     */
    public void Reload() {
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRecord();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Searching needs non-empty text and a non-empty SELECTED_SEARCHTYPE; it resets paging,
        // empties the list and re-parses the same HelpDeskData, so the typed text does not filter
        // the rows.
        if (v ==BtnSarch){
            if (!EditSarch.getText().toString().equalsIgnoreCase("") && !SELECTED_SEARCHTYPE.equalsIgnoreCase("")){
                pageNum=0;
                row_item.clear();
                // This adapter is never attached; the visible list empties because the attached
                // adapter shares row_item, and ReadJson attaches its own adapter afterwards.
                adapter_ =  new Adapter_(getActivity(), row_item,"");
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) {
                    ReadJson(appClass.HelpDeskData);
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        }
        if (v ==BtnSearchType){
        }
    }
    /**
     * Reads the caller's Model_HD list directly and never copies it.
     */
    public class Adapter_ extends BaseAdapter {
        private LayoutInflater inflater;
        private Context con;
        private String[] sArm = null;
        private String[] sID = null;
        private String SELECTED_ARM = "";
        private List<Model_HD> r_item;
        private String type = "";
        private int selectedIndex;
        private SessionManager sessionManager;

        /**
         * With a null context the inflater and session manager stay null, so getView needs an
         * adapter built with a non-null context.
         */
        public Adapter_(Context context, List<Model_HD> list, String _type) {
            r_item = list;
            con = context;
            type = _type;
            if (con != null) {
                inflater = LayoutInflater.from(context);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Adapter_.ViewHolder_ holder;

            // A row is inflated and its seven TextViews found once; the holder is kept as the
            // view's tag and reused when the ListView recycles that row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_help_desk, parent, false);
                holder = new Adapter_.ViewHolder_();
                holder.date = convertView.findViewById(R.id.ItemDate);
                holder.ticket = convertView.findViewById(R.id.ItemFPSN);
                holder.time = convertView.findViewById(R.id.ItemTime);
                holder.subject = convertView.findViewById(R.id.ItemSUBJECT);
                holder.schoolCode = convertView.findViewById(R.id.ItemSc);
                holder.user = convertView.findViewById(R.id.ItemUSER);
                holder.detail = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);

            } else {
                holder = (Adapter_.ViewHolder_) convertView.getTag();
            }


            holder.ticket.setText("TICKET # : "+r_item.get(position).getComm_code());
            // comm_date is cut by position: characters 0 to 10 become the date and 11 to 18 the
            // time, so "YYYY-MM-DD hh:mm:ss" shows "YYYY-MM-DD " and "hh:mm:ss"; a value shorter
            // than 19 characters throws StringIndexOutOfBoundsException.
            holder.date.setText("Date : "+r_item.get(position).getComm_date().substring(0,11));
            holder.time.setText("Time : "+r_item.get(position).getComm_date().substring(11,19));
            holder.schoolCode.setText("SCHOOL CODE : "+r_item.get(position).getComm_ubeb());
            holder.user.setText("USER : "+r_item.get(position).getComm_by());
            holder.subject.setText("SUBJECT : "+r_item.get(position).getSubject_title());
            // The listener is replaced on every bind, so a recycled row opens the record at its
            // current position.
            holder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("comm_code",r_item.get(position).getComm_code());
                    bundle.putString("comm_by",r_item.get(position).getComm_by());
                    bundle.putString("comm_ubeb",r_item.get(position).getComm_ubeb());
                    bundle.putString("comm_ayear",r_item.get(position).getComm_ayear());
                    // The host is first cast to Home_Online; if that fails, the exception is
                    // caught and the host is cast to AdvanceTools, so this fragment must live in
                    // one of those two activities.
                    try {
                        ((Home_Online) getActivity()).FragmentTranBundle(new HelpDeskView(),bundle);
                    }catch (Exception e){
                        ((AdvanceTools) getActivity()).FragmentTranBundle(new HelpDeskView(),bundle);
                    }
                }
            });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class ViewHolder_ {
            TextView date, ticket, time, subject, schoolCode, user, detail;
        }
    }

}

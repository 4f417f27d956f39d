/*
 * Shows the completed helpdesk tickets held in appClass.HelpDeskData as a scrolling list. The
 * first onCreateView runs inView, which binds the widgets, empties row_item and, when a connection
 * is reported, calls ReadJson on that stored JSON. ReadJson turns the "record" array under
 * "completed" into Model_HD rows and attaches them to the list through Adapter_. Each row shows
 * ticket, date, time, school code, user and subject, and its details link opens HelpDeskView with
 * four ticket fields in a Bundle. Offline, the no-internet layout is shown in place of the list.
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

/**
 * Acts as the click listener for both search buttons, with onClick telling them apart by
 * reference.
 */
public class HD_Completed extends Fragment implements View.OnClickListener {

    /**
     * Created on the first onCreateView and returned unchanged afterwards, so setup and parsing
     * happen once per fragment instance.
     */
    private View view = null;

    private RelativeLayout LayoutNoInternet;
    private RelativeLayout NoRecord;
    private ListView list_view_inside_nav_home;
    private ProgressBar progressSplash;

    /**
     * Shared by reference with each Adapter_ made here, so the list shows whatever this holds
     * after notifyDataSetChanged.
     */
    private ArrayList<Model_HD> row_item = new ArrayList<>();

    private JSONArray jsonArray;                     // Json Array
    /**
     * Holds the whole response during parsing, then each record in turn; after the loop it is the
     * last record read.
     */
    private JSONObject jsonObject;
    private Adapter_ adapter_;                             // Adapter for list
    private ConnectionDetector connectionDetector;

    /**
     * Incremented by LoadMoreItem up to page_length (100) and reset to 0 when a search starts.
     */
    private int pageNum = 0;
    private int page_length = 100;

    private SessionManager session;
    private RelativeLayout RelSarch;
    private EditText EditSarch;
    private Button BtnSarch;
    private Button BtnSearchType;
    /**
     * Stays "" unless set elsewhere; while empty, a search click is ignored.
     */
    private String SELECTED_SEARCHTYPE = "";
    private int pos;

    /**
     * Pops both a short Toast and a long Snackbar on the secondary_text colour; Snackbar.make
     * needs getView(), so this works only once the fragment's view exists.
     */
    private void LoadMessage(String txt) {

        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();

        // The Snackbar action has an empty label and a listener that does nothing.
        Snackbar snackbar = Snackbar.make(getView(), txt, Snackbar.LENGTH_LONG).setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }

    /**
     * Runs once, right after the layout is inflated, so the lookups below find the views of that
     * layout.
     */
    private void inView() {

        // Stores the session's user id in USER_ID before the widgets are bound.
        GetUserDetails();

        session = new SessionManager(getActivity());
        Log.e("SchoolCode", session.getPreferences(getActivity(), "SCHOOL"));


        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);

        connectionDetector = new ConnectionDetector(getActivity());

        //----------------------Search Box ----------------------------start
        RelSarch = view.findViewById(R.id.RelSarch);
        // The search bar is hidden from the start, while its buttons are still wired below.
        RelSarch.setVisibility(View.GONE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType = view.findViewById(R.id.TextSearchType);

        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);
        //----------------------Search Box ----------------------------end

        row_item.clear();

        // Parses the stored data only when a connection is reported; otherwise the empty list is
        // left behind the no-internet layout.
        if (connectionDetector.isConnectedToInternet()) {

            ReadJson(appClass.HelpDeskData);

        } else {

            LayoutNoInternet.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reveals the no-internet layout when offline; with a connection it changes nothing.
     */
    public void GetRecord() {

        if (!connectionDetector.isConnectedToInternet()) {

            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public empty constructor, required for the framework to recreate the fragment.
     */
    public HD_Completed() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Skips inflation and parsing when a view already exists, so a view rebuilt from the back
        // stack keeps its earlier rows instead of loading them twice.
        if (view == null) {
            view = inflater.inflate(R.layout.f_general_search, container, false);
            inView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private String USER_ID;

    public void GetUserDetails() {

        SessionManager sessionManager = new SessionManager(getActivity());

        USER_ID = sessionManager.getUserDetails().get("user_id");

    }

    /**
     * Raises pageNum by one and calls GetRecord while pageNum differs from page_length; for
     * example, at 100 the call does nothing, and at 5 it becomes 6.
     */
    public void LoadMoreItem() {

        if (pageNum != page_length) {
            pageNum++;
            GetRecord();


        }
    }

    @Override
    public void onClick(View v) {
        // Only a search-button click does anything; the search-type branch is empty.
        if (v == BtnSarch) {


            // Requires non-empty search text and a non-empty SELECTED_SEARCHTYPE, both compared
            // with "" ignoring case.
            if (!EditSarch.getText().toString().equalsIgnoreCase("") && !SELECTED_SEARCHTYPE.equalsIgnoreCase("")) {
                // Clears paging and rows first, so the reload replaces the list instead of adding
                // to it.
                pageNum = 0;
                row_item.clear();
                adapter_ = new Adapter_(getActivity(), row_item, "");                        //Load data in Adapter
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) {

                    ReadJson(appClass.HelpDeskData);

                } else {

                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }

            }

        } else if (v == BtnSearchType) {

        }
    }

    /**
     * Parses respon, takes its "completed" value as an object holding a "record" array, and
     * appends a Model_HD for each element to row_item. A null respon leaves everything unchanged,
     * and null is returned.
     */
    public String ReadJson(String respon) {                                 // Get JSON and decode and Convert into MODEL

        String result = null;

        if (respon != null) {

            try {

                jsonObject = new JSONObject(respon);
                // getString then a new JSONObject accepts the value whether it arrives as a nested
                // object or as a string of JSON text.
                JSONObject jObject = new JSONObject(jsonObject.getString("completed"));
                jsonArray = jObject.getJSONArray("record");

                // With an empty array no rows are added, but an adapter is still bound and the
                // list shows empty.
                for (int i = 0; i < jsonArray.length(); i++) {

                    jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject != null) {
                        Log.e("HD: ", jsonObject.getString("comm_id"));

                        // Every one of the 19 fields goes through getString, so one missing key
                        // throws JSONException; the loop ends there, earlier rows remain in
                        // row_item, and no adapter is set by this call.
                        Model_HD model_hd = new Model_HD(jsonObject.getString("comm_id"), jsonObject.getString("comm_code"),jsonObject.getString("comm_ubeb"), jsonObject.getString("comm_subject"),jsonObject.getString("comm_subject_other"), jsonObject.getString("comm_by"),jsonObject.getString("comm_status"), jsonObject.getString("comm_date"), jsonObject.getString("comm_ip") , jsonObject.getString("comm_open"),jsonObject.getString("comm_sdofas"), jsonObject.getString("comm_deskstaff"),jsonObject.getString("comm_version"), jsonObject.getString("comm_ayear"), jsonObject.getString("comm_term"), jsonObject.getString("comm_type"), jsonObject.getString("comm_moteam"), jsonObject.getString("comm_adminscore"), jsonObject.getString("subject_title") );
                        row_item.add(model_hd);

                    } else {

                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();

                    }
                }

                // Each successful parse attaches a fresh adapter over the same row_item.
                adapter_ = new Adapter_(getActivity(), row_item, "active");                        //Load data in Adapter
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();


            } catch (JSONException e) {

                // Failures are only printed to the log, with no message to the user.
                e.printStackTrace();
            }

        }

        return result;
    }


    /**
     * Sets a tap handler on the no-internet layout; the tap only rechecks the connection through
     * GetRecord and loads nothing.
     */
    public void Reload() {

        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GetRecord();
            }
        });

    }

    //*************************************************************Class Adapter ****************************************************************//

    public class Adapter_ extends BaseAdapter {
        private int selectedIndex;
        private String type = "";
        private String[] sArm = null;
        private String[] sID = null;
        private String SELECTED_ARM = "";
        private LayoutInflater inflater;
        private Context con;
        private List<Model_HD> r_item;
        private SessionManager sessionManager;


        /**
         * Stores the caller's list itself rather than a copy; the inflater is created only for a
         * non-null context, and getView depends on it.
         */
        public Adapter_(Context context, List<Model_HD> mItems, String stype) {

            r_item = mItems;
            this.con = context;
            this.type = stype;


            if (this.con != null) {
                inflater = LayoutInflater.from(context);
                sessionManager = new SessionManager(this.con);

            }

        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            // Counts the shared list as it is now, so rows appended after construction appear once
            // the adapter is notified.
            return r_item.size();
        }

        @Override
        public Object getItem(int position) {
            return r_item.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it tracks the row's place in the list rather than
            // the ticket.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewHolder_ kept in each view's tag and refills every field
         * from the item at this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final ViewHolder_ viewHolder_;

            // create a new view of my layout and inflate it in the row
            if (view == null) {

                view = inflater.inflate(R.layout.c_help_desk, parent, false);

                viewHolder_ = new ViewHolder_();

                viewHolder_.dateView = view.findViewById(R.id.ItemDate);
                viewHolder_.ticketView = view.findViewById(R.id.ItemFPSN);
                viewHolder_.timeView = view.findViewById(R.id.ItemTime);
                viewHolder_.subjectView = view.findViewById(R.id.ItemSUBJECT);
                viewHolder_.schoolCodeView = view.findViewById(R.id.ItemSc);
                viewHolder_.userView = view.findViewById(R.id.ItemUSER);


                viewHolder_.detailsLink = view.findViewById(R.id.textView);


                // Keeps the holder on the view so reuse avoids repeated findViewById calls.
                view.setTag(viewHolder_);

            } else {

                viewHolder_ = (ViewHolder_) view.getTag();
            }


            viewHolder_.ticketView.setText("TICKET # : " + r_item.get(position).getComm_code());

            // Needs comm_date of at least 19 characters: indexes 0 to 10 form the date text and 11
            // to 18 the time text; a shorter value throws StringIndexOutOfBoundsException.
            viewHolder_.dateView.setText("Date : " + r_item.get(position).getComm_date().substring(0, 11));
            viewHolder_.timeView.setText("Time : " + r_item.get(position).getComm_date().substring(11, 19));

            viewHolder_.schoolCodeView.setText("SCHOOL CODE : " + r_item.get(position).getComm_ubeb());
            viewHolder_.userView.setText("USER : " + r_item.get(position).getComm_by());
            viewHolder_.subjectView.setText( "SUBJECT : " + r_item.get(position).getSubject_title());


            /*  To get Details */
            viewHolder_.detailsLink.setOnClickListener(new View.OnClickListener() {

                // Rebound on every getView with the final position, so a recycled row opens the
                // ticket it currently shows.
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();

                    // HelpDeskView receives four fields of the tapped ticket, under keys named
                    // after the JSON fields: comm_code, comm_by, comm_ubeb and comm_ayear.
                    bundle.putString("comm_code", r_item.get(position).getComm_code());
                    bundle.putString("comm_by", r_item.get(position).getComm_by());
                    bundle.putString("comm_ubeb", r_item.get(position).getComm_ubeb());
                    bundle.putString("comm_ayear", r_item.get(position).getComm_ayear());


                    // Tries Home_Online as the host first; when the activity is another type the
                    // cast throws, and the catch performs the same transaction through
                    // AdvanceTools.
                    try {
                        ((Home_Online) getActivity()).FragmentTranBundle(new HelpDeskView(), bundle);

                    } catch (Exception ignored) {

                        ((AdvanceTools) getActivity()).FragmentTranBundle(new HelpDeskView(), bundle);

                    }


                }
            });



            return view;

        }


        /**
         * Holds the row's text views so rebinding a recycled row is only setText calls.
         */
        private class ViewHolder_ {

            TextView dateView;
            TextView timeView;
            TextView ticketView;
            TextView subjectView;
            TextView schoolCodeView;
            TextView userView;
            TextView detailsLink;
        }

        /**
         * Simply delegates to the base class; ReadJson calls it after attaching the adapter.
         */
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }
    }


}

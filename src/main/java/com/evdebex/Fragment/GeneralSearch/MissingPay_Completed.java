/*
 * Lists the "completed" entries of the JSON text held in appClass.MIssingPayData as rows with text
 * fields and a thumbnail that opens full screen when tapped. onCreateView inflates the layout once
 * and calls inView, which binds the widgets, reads the user id from the session and, only when a
 * connection is detected, passes the payload to ReadJson. ReadJson turns each element of the
 * "completed" array into a Model_MissPay appended to row_item, then attaches a new Adapter_ over
 * that same list to the ListView. The adapter reads row_item directly, so the list must be filled
 * before the adapter is set.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Activity.FullscreenImage;
import com.evdebex.Model.Model_MissPay;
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

/**
 * Implements OnClickListener so the search button and the search-type button both route through
 * the single onClick below.
 */
public class MissingPay_Completed extends Fragment implements View.OnClickListener {
    private View view = null;
    /**
     * pageNum starts at 0 and is raised by LoadMoreItem until it equals page_length (100); the
     * search path resets it to 0.
     */
    private int pos, pageNum = 0, page_length = 100;
    private JSONArray jsonArray = null;
    /**
     * Reused by ReadJson: it first holds the whole payload, then each array element in turn.
     */
    private JSONObject jsonObject = null;
    private String USER_ID;
    /**
     * Backing list shared with Adapter_; it is cleared before each ReadJson call, because ReadJson
     * only appends.
     */
    private ArrayList<Model_MissPay> row_item = new ArrayList<>();
    private EditText EditSarch;
    private RelativeLayout LayoutNoInternet, NoRecord;
    private ConnectionDetector connectionDetector;
    private ListView list_view_inside_nav_home;
    private ProgressBar progressSplash;
    private SessionManager session;
    private RelativeLayout RelSarch;
    private Button BtnSarch, BtnSearchType;
    /**
     * Starts empty, and the search branch of onClick runs only when both this and the search text
     * are non-empty.
     */
    private String SELECTED_SEARCHTYPE = "";

    public MissingPay_Completed() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView
            (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Caching the inflated view means inView and the JSON parse run only on the first call; a
        // later view recreation gets the same tree and the already-filled list back.
        if (view == null) {
            view = inflater.inflate(R.layout.f_general_search, container, false);
            inView();

        }
        return view;
    }

    /**
     * Shows the same text twice, as a short toast and as a long snackbar tinted secondary_text;
     * getView() must already return the fragment's view, so this can only be used after
     * onCreateView.
     */
    private void LoadMessage(String Message) {
        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar.make(getView(), Message, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }

    /**
     * Order matters: the widgets, above all the ListView, must be bound before ReadJson runs,
     * because ReadJson sets the adapter on list_view_inside_nav_home.
     */
    private void inView() {
        GetUserDetails();
        session = new SessionManager(getActivity());
        Log.e("SchoolCode", session.getPreferences(getActivity(),"SCHOOL"));

        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        // The search row is hidden, though its buttons are still wired to onClick below.
        RelSarch.setVisibility(View.GONE);//Hide search layout
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType = view.findViewById(R.id.TextSearchType);
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);

        row_item.clear();

        // Parsing is gated on connectivity even though the payload is already in memory; offline,
        // only the no-internet layout is shown and the list stays empty.
        if (connectionDetector.isConnectedToInternet()) {
            ReadJson(appClass.MIssingPayData);

        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the two bound buttons; a tap on any other view does
        // nothing.
        if (view == BtnSarch) {

            // The entered text is not passed anywhere; a valid search reloads the same payload
            // through ReadJson.
            if (!EditSarch.getText().toString().equalsIgnoreCase("") && !SELECTED_SEARCHTYPE.equalsIgnoreCase("")) {
                pageNum = 0;
                row_item.clear();
                // This adapter is not set on the ListView; the list is redrawn by ReadJson, which
                // builds and attaches its own adapter.
                adapter_ = new Adapter_(getActivity(), row_item, "");
                adapter_.notifyDataSetChanged();
                if (connectionDetector.isConnectedToInternet()) {
                    ReadJson(appClass.MIssingPayData);

                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);

                }
            }

        } else if (view == BtnSearchType) {


        }

    }

    /**
     * Only checks connectivity: when offline it reveals the no-internet layout, otherwise it does
     * nothing.
     */
    public void GetRecord() {

        if (!connectionDetector.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Replaced by each ReadJson call and each search, so it always points at the newest adapter.
     */
    private Adapter_ adapter_;


    /**
     * A non-static inner class, so its click handler can reach the fragment's row_item and
     * startActivity.
     */
    public class Adapter_ extends BaseAdapter {

        private List<Model_MissPay> r_item;
        private Context con;
        private LayoutInflater inflater;

        private int selectedIndex;
        private SessionManager sessionManager;

        private String type = "";
        private String[] sArm = null;
        private String[] sID = null;
        private String SELECTED_ARM = "";

        public Adapter_(Context con, List<Model_MissPay> r_item, String type) {

            this.r_item = r_item;
            this.con = con;
            this.type = type;

            // getActivity() is null once the fragment is detached, which leaves inflater unset,
            // and getView needs it to inflate rows.
            if (this.con != null) {
                inflater = LayoutInflater.from(con);
                sessionManager = new SessionManager(this.con);
            }
        }

        @Override
        public int getCount() {
            // r_item is the same list object as row_item, so the count follows whatever ReadJson
            // has appended.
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

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_ holder;
            // A new row is inflated and its child lookups are stored in the tag; a recycled row
            // reuses that holder and skips findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_missing_help_desk, parent, false);
                holder = new ViewHolder_();

                //data from item
                holder.dateView = convertView.findViewById(R.id.Itemmiss_date);
                holder.timeView = convertView.findViewById(R.id.Itemmiss_time);
                holder.ayearView = convertView.findViewById(R.id.Itemmiss_ayear);
                holder.ubebView = convertView.findViewById(R.id.Itemmiss_ubeb);
                holder.amountView = convertView.findViewById(R.id.Itemmiss_amount);
                holder.bankView = convertView.findViewById(R.id.Itemmiss_bank);
                holder.tellerNoView = convertView.findViewById(R.id.Itemmiss_teller_no);
                holder.fileImageView = convertView.findViewById(R.id.imgFile);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_) convertView.getTag();
            }

            // display data in listview
            holder.dateView.setText("Date  : " + r_item.get(position).getMiss_date());
            holder.timeView.setText("Time : " + r_item.get(position).getMiss_time());
            holder.ayearView.setText("A-Year : " + r_item.get(position).getMiss_ayear());
            holder.ubebView.setText("UBEB : " + r_item.get(position).getMiss_ubeb());
            holder.amountView.setText("Amount : " + r_item.get(position).getMiss_amount());
            holder.bankView.setText("Bank : " + r_item.get(position).getMiss_bank());
            holder.tellerNoView.setText("Teller No : " + r_item.get(position).getMiss_teller_no());

            // Loads the entry's "file" value; thumbnail(0.5f) shows a half-size version first, ALL
            // caches both the source and the resized image on disk, and logo_one_copy is shown if
            // loading fails.
            Glide
                    .with(con)
                    .load(r_item.get(position).getFile())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.logo_one_copy)
                    .into(holder.fileImageView);

            /*Onclick image*/
            holder.fileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(con, FullscreenImage.class);
                    intent.putExtra("img", row_item.get(position).getFile());
                    // Calls the fragment's startActivity through the outer instance, passing the
                    // file value under the key "img".
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder_ {

            TextView dateView;
            TextView timeView;
            TextView ayearView;
            TextView ubebView;
            TextView amountView;
            TextView bankView;
            TextView tellerNoView;
            ImageView fileImageView;

        }
    }

    /**
     * Reads the "user_id" key from the session map; USER_ID stays null if that key is absent.
     */
    public void GetUserDetails() {
        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        USER_ID = user.get("user_id");

    }


    /**
     * Example: pageNum goes 0, 1, … up to 100; once it equals page_length, further calls change
     * nothing and GetRecord is not called.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum++;
            GetRecord();
        }
    }

    /**
     * Always returns null; with null input nothing happens, and rows are appended to whatever
     * row_item already holds.
     */
    public String ReadJson(String res) {

        if (res != null) {
            try {

                jsonObject = new JSONObject(res);
                // Throws JSONException if the payload is not a JSON object or has no "completed"
                // array, which the catch below absorbs, leaving the list without a new adapter.
                jsonArray = jsonObject.getJSONArray("completed");
                int i = 0;
                // i is advanced only in the non-null branch.
                while (i < jsonArray.length()) {

                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        Log.e("HD: ", jsonObject.getString("miss_date"));

                        // Every one of the nine keys must be present; a missing key throws, so
                        // elements before it stay in row_item while the rest and the adapter setup
                        // are skipped, and numeric values come back as text.
                        Model_MissPay model = new Model_MissPay(
                                jsonObject.getString("miss_date"),
                                jsonObject.getString("miss_time"),
                                jsonObject.getString("miss_ayear"),
                                jsonObject.getString("miss_ubeb"),
                                jsonObject.getString("miss_amount"),
                                jsonObject.getString("miss_bank"),
                                jsonObject.getString("miss_teller_no"),
                                jsonObject.getString("download_link"),
                                jsonObject.getString("file")
                        );
                        row_item.add(model);
                        i++;
                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }

                }//End while

                // Attaching a fresh adapter after the loop makes the ListView show every row
                // appended in this pass.
                adapter_ = new Adapter_(getActivity(), row_item, "active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();

            } catch (JSONException e) {
                // Only the stack trace is printed; no message reaches the user.
                e.printStackTrace();
            }
        }


        return null;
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
     * Must be called after inView, because it installs a tap handler on LayoutNoInternet that runs
     * GetRecord.
     */
    public void Reload() {
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRecord();
            }
        });
    }
}

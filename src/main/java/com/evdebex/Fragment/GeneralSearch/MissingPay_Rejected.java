/*
 * Lists the entries of the "rejected" array from the JSON text in appClass.MIssingPayData, one row
 * per entry with a thumbnail image. When the view is first created, onCreateView calls inView,
 * which binds the layout. If the device is online, ReadJson then turns each array element into a
 * Model_MissPay, appends it to row_item and attaches a new Adapter_ built on that list to the
 * ListView. Because Adapter_ reads the same row_item the fragment fills, clearing or appending to
 * the list changes what is shown once the adapter is notified. The search button clears the rows
 * and repeats the parse, and tapping a thumbnail opens FullscreenImage with that row's file path.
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

public class MissingPay_Rejected extends Fragment implements View.OnClickListener {

    /**
     * Root view cached across onCreateView calls, so the layout is inflated and inView runs only
     * while this is still null.
     */
    private View view = null;
    private RelativeLayout LayoutNoInternet, NoRecord;
    private ConnectionDetector connectionDetector;
    private ListView list_view_inside_nav_home;
    private Adapter_ adapter_;
    /**
     * Page counter advanced by LoadMoreItem, which stops once it reaches page_length: starting
     * from 0, it stops after 100 calls.
     */
    private int pageNum = 0;
    private int page_length = 100;
    private ProgressBar progressSplash;
    private String USER_ID;
    /**
     * Backing list shared with Adapter_, which keeps a reference to it rather than its own rows.
     */
    private ArrayList<Model_MissPay> row_item = new ArrayList<>();
    /**
     * Reused during parsing, so after ReadJson it holds the last element of the "rejected" array,
     * not the whole response.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private int pos;
    private RelativeLayout RelSarch;
    private EditText EditSarch;
    private Button BtnSarch, BtnSearchType;
    /**
     * Must be non-empty for the search button to do anything; it starts empty.
     */
    private String SELECTED_SEARCHTYPE = "";
    private SessionManager session;

    /**
     * Shows the same message twice, as a short Toast and as a long Snackbar. getView() must
     * already be non-null, so this can be called only after onCreateView has returned the layout.
     */
    private void LoadMessage(String msz) {
        Toast.makeText(getActivity(), msz, Toast.LENGTH_SHORT).show();
        // The empty label and empty listener give the Snackbar an action slot that does nothing
        // when tapped.
        Snackbar sbr = Snackbar.make(getView(), msz, Snackbar.LENGTH_LONG).setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sbr.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        sbr.show();
    }

    /**
     * Binds every widget before any data is loaded, because ReadJson and the offline branch both
     * use list_view_inside_nav_home and LayoutNoInternet.
     */
    private void inView() {
        GetUserDetails();
        session = new SessionManager(getActivity());
        Log.e("SchoolCode", session.getPreferences(getActivity(), "SCHOOL"));
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        // The search bar starts hidden, so BtnSarch can fire only after something makes RelSarch
        // visible.
        RelSarch.setVisibility(View.GONE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType = view.findViewById(R.id.TextSearchType);
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);
        // Clearing first keeps rows from doubling if this runs again, since ReadJson only appends.
        row_item.clear();
        if (connectionDetector.isConnectedToInternet()) {
            ReadJson(appClass.MIssingPayData);
        } else
            LayoutNoInternet.setVisibility(View.VISIBLE);
    }


    /**
     * Only reacts when offline, by showing the no-internet layout. When online it does nothing
     * here.
     */
    public void GetRecord() {
        if (!connectionDetector.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    public void GetUserDetails() {
        SessionManager session = new SessionManager(getActivity());
        HashMap<String, String> details = session.getUserDetails();
        // HashMap.get returns null when the session map has no "user_id" key, so USER_ID can be
        // null.
        USER_ID = details.get("user_id");
    }

    /**
     * Example: with pageNum at 99 a call moves it to 100 and calls GetRecord. Any later call is
     * skipped because pageNum equals page_length.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            GetRecord();
        }
    }
    /**
     * Always returns null; its effects are the rows added to row_item and the adapter set on the
     * list. A null argument skips everything, so the list keeps whatever rows and adapter it
     * already had.
     */
    public String ReadJson(String Json) {
        if (Json != null) {
            try {
                jsonObject = new JSONObject(Json);
                // getJSONArray throws JSONException when the key is absent, which jumps to the
                // catch below with no rows added.
                jsonArray = jsonObject.getJSONArray("rejected");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        Log.e("HD: ",jsonObject.getString("miss_date"));
                        // Each of the nine getString calls throws if its key is missing. In that
                        // case the rows already appended stay in row_item, but the adapter lines
                        // below are skipped.
                        Model_MissPay model = new Model_MissPay(jsonObject.getString("miss_date"),jsonObject.getString("miss_time")
                                ,jsonObject.getString("miss_ayear"),jsonObject.getString("miss_ubeb")
                                ,jsonObject.getString("miss_amount"),jsonObject.getString("miss_bank")
                                ,jsonObject.getString("miss_teller_no"),jsonObject.getString("download_link"),jsonObject.getString("file"));
                        row_item.add(model);
                    } else {
                        Toast.makeText(getActivity(),"Internet Connections Fail",Toast.LENGTH_SHORT).show();
                    }
                }
                // A new adapter is built on each successful parse and attached to the list,
                // replacing the previous one.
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
     * Must run after inView, because LayoutNoInternet is assigned there. Afterwards, tapping the
     * offline layout calls GetRecord again.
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // Acts only when both the typed text and SELECTED_SEARCHTYPE are non-empty. It then resets
        // paging, empties row_item and re-reads appClass.MIssingPayData.
        if (v == BtnSarch) {
            if (!EditSarch.getText().toString().equalsIgnoreCase("")) {
                if (!SELECTED_SEARCHTYPE.equalsIgnoreCase("")) {
                    pageNum = 0;
                    row_item.clear();
                    // This adapter is not attached to the list. The list shows the cleared rows
                    // through the adapter ReadJson attaches next, or, when offline, once its
                    // current adapter is notified.
                    adapter_ = new Adapter_(getActivity(), row_item, "");
                    adapter_.notifyDataSetChanged();
                    if (connectionDetector.isConnectedToInternet()) {
                        ReadJson(appClass.MIssingPayData);
                    } else {
                        LayoutNoInternet.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads rows straight from the list passed to its constructor, which is row_item for every
     * instance built in this fragment.
     */
    public class Adapter_ extends BaseAdapter {
        private List<Model_MissPay> r_item;
        private Context con;
        private int selectedIndex;
        private LayoutInflater inflater;
        private SessionManager sessionManager;
        private String type = "";
        private String[] sArm = null;
        private String[] sID = null;
        private String SELECTED_ARM = "";

        public Adapter_(Context con, List<Model_MissPay> r_item, String type) {
            this.r_item = r_item;
            this.con = con;
            this.type = type;
            // inflater and sessionManager are created only when a context is given, and getView
            // depends on inflater.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_ holder_;
            // Inflates a row only when there is no recycled view to reuse. A recycled view carries
            // its ViewHolder_ in its tag, which skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_missing_help_desk, parent, false);
                holder_ = new ViewHolder_();
                holder_.miss_date = convertView.findViewById(R.id.Itemmiss_date);
                holder_.miss_time = convertView.findViewById(R.id.Itemmiss_time);
                holder_.miss_ayear = convertView.findViewById(R.id.Itemmiss_ayear);
                holder_.miss_ubeb = convertView.findViewById(R.id.Itemmiss_ubeb);
                holder_.miss_amount = convertView.findViewById(R.id.Itemmiss_amount);
                holder_.miss_bank = convertView.findViewById(R.id.Itemmiss_bank);
                holder_.miss_teller_no = convertView.findViewById(R.id.Itemmiss_teller_no);
                holder_.img_file = convertView.findViewById(R.id.imgFile);
                convertView.setTag(holder_);
            } else {
                holder_ = (ViewHolder_) convertView.getTag();
            }
            holder_.miss_date.setText("Date  : "+r_item.get(position).getMiss_date());
            holder_.miss_time.setText("Time : "+r_item.get(position).getMiss_time());
            holder_.miss_ayear.setText("A-Year : "+r_item.get(position).getMiss_ayear());
            holder_.miss_ubeb.setText("UBEB : "+r_item.get(position).getMiss_ubeb());
            holder_.miss_amount.setText("Amount : "+r_item.get(position).getMiss_amount());
            holder_.miss_bank.setText("Bank : "+r_item.get(position).getMiss_bank());
            holder_.miss_teller_no.setText("Teller No : "+r_item.get(position).getMiss_teller_no());
            // Loads the row's file path into the thumbnail: a half-size preview comes first, every
            // cache level is used, and logo_one_copy is shown if loading fails.
            Glide
                    .with(con)
                    .load(r_item.get(position).getFile())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.logo_one_copy)
                    .into(holder_.img_file);
            // The listener is replaced on each bind, so a recycled view opens the image of the row
            // it currently shows. The path comes from row_item, the list this adapter was built
            // on.
            holder_.img_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(con, FullscreenImage.class);
                    i.putExtra("img", row_item.get(position).getFile());
                    startActivity(i);
                }
            });
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Holds a row's views once they are looked up, stored in the row view's tag.
         */
        private class ViewHolder_ {
            TextView miss_date,miss_time,miss_ayear,miss_ubeb,miss_amount,miss_bank,miss_teller_no;
            ImageView img_file;
        }
    }
}

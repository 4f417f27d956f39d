/*
 * A search screen that lets a user pick a search field, type or scan a value, post it to a remote
 * search service and list the matching applicant records, each row offering arm change, drop-out
 * and two PDF links. A tap on BtnSarch reaches onClick, which checks the chosen type and text,
 * empties row_item and starts GetData. GetData posts the form off the UI thread, then hands the
 * reply to ReadJson, which fills row_item with model_GS records and attaches a fresh Adapter_. Row
 * buttons start DropOut or ChangeArm, and a successful ChangeArm reruns the same search. row_item
 * is shared by the fragment, every adapter and every task, and SELECTED_SEARCHTYPE must be set
 * through alertSelectSType before a search runs.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.evdebex.Activity.PDF_Activity;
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
import java.util.Arrays;
import java.util.List;

import me.ydcool.lib.qrmodule.activity.QrScannerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSearch extends Fragment implements View.OnClickListener {

    private ArrayList<String> mSelectedItems;
    private Button BtnSarch, BtnSearchType;
    /**
     * Cached root view. onCreateView inflates only while this is null, so a returning fragment
     * reuses the same views and skips inView.
     */
    private View view = null;
    private FrameLayout list_frame;
    private FloatingActionButton list_framefab;
    private String[] coupons_cate = null;
    private String[] coupons_cate_id = null;
    /**
     * Counts LoadMoreItem steps. New searches and a successful ChangeArm set it back to 0, and
     * ReadJson treats any value above 0 as a later page.
     */
    private int pageNum = 0;
    /**
     * Upper bound for pageNum. Once pageNum reaches this value, LoadMoreItem no longer fetches.
     */
    private int page_length = 100;
    private ProgressBar progressSplash;
    private ConnectionDetector connectionDetector;
    private RelativeLayout LayoutNoInternet, NoRecord, RelSarch;
    private String EPROVIDE_ID;
    private String USER_ID;
    /**
     * Overwritten on every parse by ReadJson, so it only holds the last reply's list.
     */
    private JSONArray jsonArray;
    private SessionManager session;
    private String SELECTED_CATEGORY = "";
    private JSONObject jsonObject;
    /**
     * Labels shown in the search-type dialog. alertSelectSType maps each index to a request code,
     * so the order here must match its if chain.
     */
    private String[] tSType = {"APP.Ref", "StudentID (FPSN)", "Child Surname", "Child Phone", "Father Phone", "Mother Phone"};
    private EditText EditSarch;
    /**
     * The one result list for the screen. Every Adapter_ is given this same list, so clearing or
     * appending here changes what any attached adapter reports.
     */
    private ArrayList<model_GS> row_item = new ArrayList<>();
    private ListView list_view_inside_nav_home;
    /**
     * Only assigned in ReadJson, and only when pageNum is above 0.
     */
    private int pos;
    private ImageView ImageScan;
    /**
     * Empty until a type is tapped in the dialog. onClick refuses to search while it is empty, and
     * GetData sends it as srchTxtType.
     */
    private String SELECTED_SEARCHTYPE = "";
    /**
     * Replaced with a new instance on every search and parse rather than updated in place.
     */
    private Adapter_ adapter_;

    /**
     * Shows the same text twice: a short Toast and a long Snackbar on the fragment's root view.
     * getView() must already return the inflated view, so this only works after onCreateView. The
     * Snackbar action has empty text and does nothing when tapped.
     */
    private void LoadMessage(String message) {

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();

    }

    /**
     * Binds widgets from the cached root view and wires their listeners. onCreateView calls it
     * once, right after inflation, because every findViewById here needs view to be set. It also
     * reads USER_ID from the session and logs the stored school preference.
     */
    private void inView() {

        GetUserDetails();
        session = new SessionManager(getActivity());
        Log.e("SchoolCode",session.getPreferences(getActivity(), "SCHOOL"));

        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);


        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        // Lets the list take part in nested scrolling inside a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);

        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());

        //sarch
        RelSarch = view.findViewById(R.id.RelSarch);
        RelSarch.setVisibility(View.VISIBLE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSearchType = view.findViewById(R.id.TextSearchType);
        // Both buttons use the fragment's own onClick, which tells them apart by comparing the
        // clicked view.
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);

        ImageScan = view.findViewById(R.id.ImageScan);

        ImageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), QrScannerActivity.class);
                // Request code 200 must equal SCAN_ID_REQUEST_CODE in onActivityResult, or the
                // scanned text is ignored.
                startActivityForResult(intent, 200);
            }
        });

    }

    /**
     * Reruns the search with the current box text and type, or shows the no-internet layout when
     * offline. LoadMoreItem and the retry listener from Reload call it. Unlike onClick, it does
     * not check for an empty type or empty text before sending.
     */
    public void GetRecord() {
        if (connectionDetector.isConnectedToInternet()) {

            // The search comes whole, so it is sent again in place of the rows shown.
            row_item.clear();
            adapter_ = new Adapter_(getActivity(), row_item, "");
            list_view_inside_nav_home.setAdapter(adapter_);
            // Argument order is school code, search text, search type, matching uri[0], uri[1] and
            // uri[2] in GetData.doInBackground.
            new GetData(getActivity()).execute(appClass.UBEB, EditSarch.getText().toString(), SELECTED_SEARCHTYPE);

        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the "user_id" entry of the session's user-details map into USER_ID.
     */
    public void GetUserDetails() {
        // Session class instance
        SessionManager session = new SessionManager(getActivity());
        // Get user data from session
        USER_ID = session.getUserDetails().get("user_id");
    }

    /**
     * Advances one step and refetches while pageNum is below page_length. For example, at 99 it
     * becomes 100 and calls GetRecord; at 100 it does nothing. GetRecord clears row_item first, so
     * each step replaces the rows rather than adding to them.
     */
    public void LoadMoreItem() {

        if (pageNum != page_length) {
            pageNum += 1;
            GetRecord();
        }

    }

    /**
     * Expects a reply shaped as an object with a "list" array. It turns each element into a
     * model_GS appended to row_item, then attaches a new adapter marked "active". A null reply, as
     * from a failed request, changes nothing. A JSONException stops the loop: records added before
     * it stay in row_item, but no new adapter is attached, because the attach lines sit inside the
     * try. All effects go through row_item and the list; the returned string stays null.
     */
    public String ReadJson(String response) {
        String mString = null;

        if (response != null) {

            try {

                jsonObject = new JSONObject(response);

                // Throws, landing in the catch, when "list" is missing or not an array.
                jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused as the loop variable, so after the loop it holds the
                    // last record.
                    jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject != null) {

                        // getString throws for a missing key, so one incomplete record ends
                        // parsing of every record after it.
                        String app_id = jsonObject.getString("app_id");
                        String app_date = jsonObject.getString("app_date");
                        String app_ayear = jsonObject.getString("app_ayear");
                        String app_loc = jsonObject.getString("app_loc");
                        String app_school = jsonObject.getString("app_school");
                        String app_fpsn = jsonObject.getString("app_fpsn");
                        String app_code = jsonObject.getString("app_code");
                        String app_surname = jsonObject.getString("app_surname");
                        String app_other_name = jsonObject.getString("app_other_name");
                        String app_class = jsonObject.getString("app_class");
                        String app_arm = jsonObject.getString("app_arm");
                        String app_img = jsonObject.getString("app_img");
                        String app_result = jsonObject.getString("app_result");
                        String app_noa = jsonObject.getString("app_noa");
                        String app_letter = jsonObject.getString("app_letter");
                        String app_status = jsonObject.getString("app_status");
                        String balance = jsonObject.getString("balance");
                        String arm_list = jsonObject.getString("arm_list");
                        model_GS record = new model_GS(app_id, app_date, app_ayear, app_loc, app_school, app_fpsn, app_code, app_surname, app_other_name, app_class, app_arm, app_img, app_result, app_noa, app_letter, app_status, balance, arm_list, "");

                        row_item.add(record);

                        // Only later pages move pos; a first page leaves it as it was.
                        if (pageNum > 0) {
                            pos = row_item.size() - 21;
                        }

                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }
                }
                // Attached only after the whole list parsed without an exception.
                adapter_ = new Adapter_(getActivity(), row_item, "active");

                list_view_inside_nav_home.setAdapter(adapter_);

                adapter_.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mString;
    }

    /**
     * Only installs a retry listener on the no-internet layout; nothing is fetched until that
     * layout is tapped.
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
     * Opens a single-choice dialog with nothing preselected (-1). A choice takes effect the moment
     * it is tapped, before OK. OK adds nothing, and Cancel closes the dialog without restoring the
     * earlier type. For example, tapping "Father Phone" (index 4) sets the button text and
     * SELECTED_SEARCHTYPE to "fphone".
     */
    public void alertSelectSType() {
        mSelectedItems = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeDailog);
        builder.setSingleChoiceItems(tSType, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String multipleChoiceItem = Arrays.asList(tSType).get(which);

                BtnSearchType.setText(tSType[which]);

                Log.e("CLICK Qtn: ", tSType[which] + " " + (which + 1));
                // An entry added to tSType without a branch here leaves SELECTED_SEARCHTYPE at its
                // previous value while the button shows the new label.
                if (which == 0) {
                    SELECTED_SEARCHTYPE = "Ref";
                } else if (which == 1) {
                    SELECTED_SEARCHTYPE = "fpsn";
                } else if (which == 2) {
                    SELECTED_SEARCHTYPE = "Surname";
                } else if (which == 3) {
                    SELECTED_SEARCHTYPE = "cphone";
                } else if (which == 4) {
                    SELECTED_SEARCHTYPE = "fphone";
                } else if (which == 5) {
                    SELECTED_SEARCHTYPE = "mphone";
                }
            }
        }).setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Acts only on an OK result for request 200. It copies the scanner's "result" extra into the
     * search box; it does not start a search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final int SCAN_ID_REQUEST_CODE = 200;
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_ID_REQUEST_CODE) {
            String dataResult = resultCode == Activity.RESULT_OK ? data.getExtras().getString("result") : "Scanned Nothing!";
            Log.d("Scan Result", dataResult);
            EditSarch.setText(data.getExtras().getString("result"));

        }
    }

    /**
     * For the search button, the type is checked first and the text second, each failure showing a
     * dialog. The text is compared to "" exactly, so a box holding only spaces still searches. The
     * type button simply opens the dialog.
     */
    @Override
    public void onClick(View view) {

        if (view == BtnSarch) {
            if (SELECTED_SEARCHTYPE.equalsIgnoreCase("")) {
                String mssg = "Please select search parameter from the drop down on the left";
                Aleart_Dailog.AlertDialog_Message(mssg, getActivity());
            } else if (!EditSarch.getText().toString().equalsIgnoreCase("")) {
                // A new search always starts from the first page.
                pageNum = 0;
                // row_item is passed by reference to every Adapter_, so clearing it also empties
                // the data behind the adapter already on the list; the emptied list is attached at
                // once. ReadJson attaches a fresh adapter once a reply is parsed.
                row_item.clear();
                adapter_ = new Adapter_(getActivity(), row_item, "");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                // Connectivity is checked after the list is emptied, so going offline leaves an
                // empty list with the no-internet layout shown.
                if (connectionDetector.isConnectedToInternet()) {
                    new GetData(getActivity()).execute(appClass.UBEB, EditSarch.getText().toString(), SELECTED_SEARCHTYPE);
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            } else {
                String mssg = "Please Enter Or SCAN FPSN";
                Aleart_Dailog.AlertDialog_Message(mssg, getActivity());
            }

        }
        // A separate if rather than else, since the two views can never both match.
        if (view == BtnSearchType) {
            alertSelectSType();
        }

    }

    /**
     * Inflates and wires the layout only on the first call for this instance. Later calls return
     * the cached view, so inView and the list clearing run once.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.f_general_search, container, false);
            inView();
            row_item.clear();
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
     * Holds one row's views in the row's tag. armId stores the arm id picked in that row's
     * spinner, and the row's Change Arm click reads it. Because the holder belongs to a recycled
     * row view, armId carries over to a new position until that spinner's listener overwrites it.
     */
    private class ViewHolder_ {
        TextView TextFPSN, TextSURNAME,
                TextOtherName, TextDATE,
                TextTime, TextAppRef, TextLoc, TextUBEB, TextClass
                , TextChangeArm, TextDropOut;

        ImageView TextNoa, TextLatter;
        Spinner TextArm;
        String armId = "";
    }

    /**
     * BaseAdapter over the shared List<model_GS> it is given. The inflater and session are only
     * created for a non-null context, and getView needs the inflater. type is stored per instance:
     * "" while a search is pending, "active" after a parse.
     */
    public class Adapter_ extends BaseAdapter {
        private String type = "";
        private List<model_GS> r_item;
        private Context con;
        private LayoutInflater inflater;
        private SessionManager sessionManager;
        private int selectedIndex;
        private String[] sArm = null;
        /**
         * Arm titles and ids for the row most recently built. The same index in both arrays is one
         * arm.
         */
        private String[] sID = null;


        public Adapter_(Context con, List<model_GS> r_item, String type) {
            this.r_item = r_item;
            this.con = con;
            this.type = type;
            if (this.con != null) {
                this.inflater = LayoutInflater.from(con);
                sessionManager = new SessionManager(this.con);
            }
        }

        /**
         * Reads the live list size, so clearing row_item empties this adapter too.
         */
        @Override
        public int getCount() {
            return r_item.size();
        }

        @Override
        public Object getItem(int i) {
            return r_item.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }


        @Override
        public int getViewTypeCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int i) {

            return i;
        }

        /**
         * Reuses a row view through its tag and fills labelled text fields. It builds the arm
         * spinner from the row's arm_list JSON and preselects the arm whose title matches app_arm,
         * ignoring case. It then attaches four click listeners that capture this position. If
         * arm_list fails to parse, the spinner setup is skipped, and a recycled row keeps whatever
         * spinner adapter and listener it last had.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder_ holder;
            if (view == null) {
                view = inflater.inflate(R.layout.c_general_search, viewGroup, false);

                holder = new ViewHolder_();
                holder.TextFPSN = view.findViewById(R.id.ItemFPSN);
                holder.TextSURNAME = view.findViewById(R.id.ItemSURNAME);
                holder.TextOtherName = view.findViewById(R.id.ItemOtherName);
                holder.TextAppRef = view.findViewById(R.id.ItemAppRef);
                holder.TextDATE = view.findViewById(R.id.ItemDATE);
                holder.TextTime = view.findViewById(R.id.ItemTime);
                holder.TextLoc = view.findViewById(R.id.TextLoc);
                holder.TextUBEB = view.findViewById(R.id.TextUBEB);
                holder.TextClass = view.findViewById(R.id.TextClass);
                holder.TextArm = view.findViewById(R.id.TextArm);
                holder.TextChangeArm = view.findViewById(R.id.TextChangeArm);
                holder.TextDropOut = view.findViewById(R.id.TextDropOut);
                holder.TextNoa = view.findViewById(R.id.TextNoa);
                holder.TextLatter = view.findViewById(R.id.TextLatter);
                view.setTag(holder);
            } else {

                holder = (ViewHolder_) view.getTag();

            }

            // Each line prefixes a label to the model value; for example, an fpsn of A12 shows as
            // "FPSN: A12".
            holder.TextFPSN.setText("FPSN: " + r_item.get(position).getApp_fpsn());
            holder.TextSURNAME.setText("SURNAME: " + r_item.get(position).getApp_surname());
            holder.TextOtherName.setText("Other Name: " + r_item.get(position).getApp_other_name());
            holder.TextAppRef.setText("App Ref: " + r_item.get(position).getApp_code());
            holder.TextDATE.setText("Date: " + r_item.get(position).getApp_date());
            holder.TextTime.setText("A-Year: " + r_item.get(position).getApp_ayear());
            holder.TextLoc.setText(r_item.get(position).getApp_loc());
            holder.TextUBEB.setText(r_item.get(position).getApp_school());
            holder.TextClass.setText(r_item.get(position).getApp_class());
            try {

                JSONObject jsonObject = new JSONObject();
                // The arm choices come from the arm_list string stored in the row's own model_GS.
                JSONArray jsonArray = new JSONArray(r_item.get(position).getArm_list());

                // sArm and sID are adapter fields rebuilt on every getView call, and the same
                // index in both refers to one arm. The listener below keeps this row's ids.
                sArm = new String[jsonArray.length()];
                sID = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        sArm[i] = jsonObject.getString("arm_title");
                        sID[i] = jsonObject.getString("arm_id");

                    }
                }


                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, R.id.TextV, sArm);
                holder.TextArm.setAdapter(spinnerArrayAdapter);


                // A final local is needed for capture by the anonymous listener. It also pins this
                // row's array, since the next getView replaces the sID field.
                final String[] rowID = sID;
                holder.TextArm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Each row keeps the arm its own spinner shows, for its Change Arm.
                        holder.armId = rowID[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Example: with arm_list
                // [{"arm_title":"A","arm_id":"7"},{"arm_title":"B","arm_id":"9"}] and app_arm "b",
                // index 1 is selected and the listener sets armId to "9". With no match, no
                // explicit selection is made.
                for (int i = 0; i < sID.length; i++) {
                    if (sArm[i].equalsIgnoreCase(r_item.get(position).getApp_arm())) {
                        holder.TextArm.setSelection(i);
                        break;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Sends the row's fpsn as the record code, together with whichever arm id the holder
            // last received from its spinner.
            holder.TextChangeArm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new ChangeArm(con).execute(r_item.get(position).getApp_fpsn(), holder.armId);

                }
            });

            holder.TextDropOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the drop-out request for the row's fpsn at once, with no confirmation
                    // step.
                    new DropOut(con).execute(r_item.get(position).getApp_fpsn());

                }
            });

            // app_noa must hold a JSON object with a "download_link" key. Its value goes to
            // PDF_Activity as the "url" extra. Invalid JSON or a missing key only logs the
            // exception, and nothing opens.
            holder.TextNoa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Log.e("LOC", r_item.get(position).getApp_noa());
                        JSONObject noa = new JSONObject(r_item.get(position).getApp_noa());


                        Log.e("LOCL", noa.getString("download_link"));
                        Intent intent = new Intent(con, PDF_Activity.class);

                        intent.putExtra("url", noa.getString("download_link"));
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Same flow as the NOA button, reading the letter field's "download_link" instead.
            holder.TextLatter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Log.e("letter", r_item.get(position).getApp_letter());
                        JSONObject letter = new JSONObject(r_item.get(position).getApp_letter());


                        Log.e("letterL", letter.getString("download_link"));
                        Intent intent = new Intent(con, PDF_Activity.class);

                        intent.putExtra("url", letter.getString("download_link"));
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


        /**
         * Stores the given index in selectedIndex.
         */
        public void selectedItem(int selectedIndex) {
            this.selectedIndex = selectedIndex;

        }

    }

    /**
     * Posts the search form. doInBackground runs off the UI thread and returns the trimmed reply
     * body, or null on any I/O failure. onPreExecute and onPostExecute run on the UI thread,
     * showing and then dismissing the shared progress dialog around the request. Parameters are
     * school code, search text and search type, in that order.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        Context context;
        String response = "";

        public GetData(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... uri) {
            try {

                URL url = new URL("https://schoolportal.example/ci_udirector/apicodespecific/search_record");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Each name and value is URL-encoded as UTF-8 and joined with "&". For example, a
                // search text of "Ade Bola" is sent as srchTxt=Ade+Bola. The API key and pass come
                // from appClass.
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(uri[0], "UTF-8") + "&"
                        + URLEncoder.encode("srchTxt", "UTF-8") + "=" + URLEncoder.encode(uri[1], "UTF-8") + "&"
                        + URLEncoder.encode("srchTxtType", "UTF-8") + "=" + URLEncoder.encode(uri[2], "UTF-8");
                bufferedWriter.write(post_data);

                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // HttpURLConnection throws IOException here for error statuses, so a server error
                // reaches the catch and the task returns null.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are rejoined with "\n", and the final trim drops the last one.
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

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * The dialog is dismissed first so it closes even when parsing fails. A null reply leaves
         * row_item as the caller cleared it, so NoRecord is shown. The no-internet layout is
         * hidden only when rows exist.
         */
        @Override
        protected void onPostExecute(String response) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());

            this.response = response;


            ReadJson(response);
            Log.e("JsonResonse: ", String.valueOf(response));

            if (row_item.size() > 0) {
                LayoutNoInternet.setVisibility(View.GONE);
                NoRecord.setVisibility(View.GONE);
            } else {
                NoRecord.setVisibility(View.VISIBLE);
            }


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());

        }
    }

    /**
     * Posts the school code and the record code to the drop-out service, then shows the server's
     * "msg" as a Toast. It does not refresh the list. A null or unparsable reply ends quietly
     * after the dialog closes.
     */
    public class DropOut extends AsyncTask<String, Void, String> {
        Context context;
        String response = "";

        public DropOut(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... uri) {
            try {

                URL url = new URL("https://schoolportal.example/ci_udirector/apicodespecific/dropout");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&"
                        + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(uri[0], "UTF-8");
                bufferedWriter.write(post_data);

                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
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

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String response) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());

            this.response = response;

            // no response when the request failed
            if (response == null) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);

                Toast.makeText(context, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());

        }
    }

    /**
     * Posts the record code and chosen class arm. A reply carrying "msg" is shown as a Toast and
     * then reruns the search with whatever text and type the search bar holds at that moment, so
     * edits made meanwhile change what is reloaded. A reply without "msg" throws before the
     * refresh, leaving the list as it was.
     */
    public class ChangeArm extends AsyncTask<String, Void, String> {
        Context context;
        String response = "";

        public ChangeArm(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... uri) {
            try {

                URL url = new URL("https://schoolportal.example/ci_udirector/apicodespecific/changeclassarm");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&"
                        + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(uri[0], "UTF-8") + "&"
                        + URLEncoder.encode("class_arm", "UTF-8") + "=" + URLEncoder.encode(uri[1], "UTF-8");
                bufferedWriter.write(post_data);

                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;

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

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }


        @Override

        protected void onPostExecute(String response) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());

            this.response = response;

            Log.e("JsonResponse: ", String.valueOf(response));

            // no response when the request failed
            if (response == null) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);

                Toast.makeText(context, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                // Clears the rows and attaches an empty adapter before the rerun, as onClick does
                // for a new search.
                pageNum = 0;
                row_item.clear();
                adapter_ = new Adapter_(getActivity(), row_item, "");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();

                // Runs without a connectivity check. GetData's onPreExecute shows the progress
                // dialog again for this second request.
                new GetData(getActivity()).execute(appClass.UBEB, EditSarch.getText().toString(), SELECTED_SEARCHTYPE);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());

        }
    }

}

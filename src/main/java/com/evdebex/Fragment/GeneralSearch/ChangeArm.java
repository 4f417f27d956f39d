/*
 * Runs a record search screen: the user picks a search type from a dialog, types or scans a value,
 * and a POST to a search endpoint returns rows that fill a list. GetData sends the request off the
 * main thread, and its handleResponse hands the reply to ReadJson, which appends model_GS rows to
 * the shared row_item list and attaches an Adapter_ over it. Each row offers an arm spinner and a
 * change-arm action (ChangeArmA, which then runs the search again), a drop-out action (DropOut),
 * and two icons that open a PDF link in PDF_Activity. All view fields are set by inView from the
 * inflated layout, so onCreateView must run before any search, row action or response handler
 * touches them.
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
import java.util.HashMap;
import java.util.List;

import me.ydcool.lib.qrmodule.activity.QrScannerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeArm extends Fragment implements View.OnClickListener{
    /**
     * Cached root view; onCreateView inflates and wires it only while this is null, so later calls
     * reuse the same view and its list content.
     */
    private View view =null;
    private FrameLayout list_frame;
    private FloatingActionButton list_framefab;
    private ListView list_view_inside_nav_home;
    private ConnectionDetector connectionDetector;
    private RelativeLayout LayoutNoInternet,NoRecord;
    private Adapter_ adapter_;
    private ProgressBar progressSplash;
    private SessionManager session;
    private String USER_ID,EPROVIDE_ID;
    private String [] coupons_cate=null;
    private String [] coupons_cate_id=null;
    /**
     * Page counter shared by LoadMoreItem, ReadJson and the reset steps; a new search and a
     * successful arm change put it back to 0.
     */
    private int pageNum=0;
    private int pos;
    /**
     * Upper bound for pageNum; once pageNum reaches 100, LoadMoreItem stops incrementing and
     * fetching.
     */
    private int page_length=100;
    private String SELECTED_CATEGORY="";
    private RelativeLayout RelSarch;
    private Button BtnSarch,BtnSearchType;
    private EditText EditSarch;
    private ImageView ImageScan;
    private ArrayList<String> mSelectedItems;
    /**
     * Dialog labels; their index order must match the branches in alertSelectSType that turn an
     * index into the server's search type code.
     */
    private String [] tSType={"APP.Ref","StudentID (FPSN)","Child Surname","Child Phone","Father Phone","Mother Phone"};
    /**
     * Stays empty until a type is picked in the dialog, and the search button does nothing while
     * it is empty.
     */
    private String SELECTED_SEARCHTYPE="";
    /*RECORD*/
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * The one list behind every Adapter_ this fragment creates; ReadJson appends to it, and every
     * new search clears it first.
     */
    private ArrayList<model_GS> row_item = new ArrayList<>();
    public ChangeArm() {
        // Required empty public constructor
    }
    /**
     * Shows the message both as a toast and as a snackbar on the fragment's root view, so it needs
     * onCreateView to have returned a view.
     */
    private void LoadMessage(String msg){
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        Snackbar snackbar=Snackbar
                .make(getView(),msg, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        // Changing snackbar background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.secondary_text));
        snackbar.show();
    }

    /**
     * Binds every view field from the inflated layout and attaches the click handlers; the
     * search-type button and the search button both route to onClick.
     */
    private void inView(){
        // Reads the stored user id from the session before the session field is set up for the
        // school preference below.
        GetUserDetails();
        session=new SessionManager(getActivity());
        Log.e("SchoolCode",session.getPreferences(getActivity(),"SCHOOL"));
        LayoutNoInternet=view.findViewById(R.id.LayoutNoInternet);
        NoRecord=view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash=view.findViewById(R.id.progressSplash);
        connectionDetector=new ConnectionDetector(getActivity());
        RelSarch=view.findViewById(R.id.RelSarch);
        // The search bar in the shared layout is hidden by default here, so this screen turns it
        // on explicitly.
        RelSarch.setVisibility(View.VISIBLE);
        EditSarch=view.findViewById(R.id.EditSarch);
        BtnSarch=view.findViewById(R.id.BtnSarch);
        BtnSearchType=view.findViewById(R.id.TextSearchType);
        BtnSarch.setOnClickListener(this);
        BtnSearchType.setOnClickListener(this);
        ImageScan=view.findViewById(R.id.ImageScan);
        ImageScan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QrScannerActivity.class);
                // Request code 200 is the one onActivityResult checks to accept a scan result.
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Unlike the search button, this does not check that text and type are set and does not reset
     * pageNum; it only clears the rows and runs the same request again.
     */
    public void GetRecord(){
        if (connectionDetector.isConnectedToInternet()) {
            // The search comes whole, so it is sent again in place of the rows shown.
            row_item.clear();
            adapter_ = new Adapter_(getActivity(), row_item, "");
            list_view_inside_nav_home.setAdapter(adapter_);
            GetData getDataAsyncTask = new GetData(getActivity());
            // Order matters: postSearch reads index 0 as school_ubeb, index 1 as srchTxt and index
            // 2 as srchTxtType.
            getDataAsyncTask.execute(new String[]{appClass.UBEB,EditSarch.getText().toString(),SELECTED_SEARCHTYPE});
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Only user_id is taken from the session map; if the key is absent, USER_ID is null.
     */
    public void GetUserDetails() {
        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        USER_ID = user.get("user_id");
    }
    /**
     * Each call increments pageNum by one and re-runs GetRecord; the search request itself carries
     * the same three values as before, so pageNum only affects pos in ReadJson.
     */
    public void LoadMoreItem(){
        if(pageNum!=page_length) {
            pageNum += 1;
            this.GetRecord();
        }
    }
    /**
     * Expects a JSON object with a "list" array. Each element becomes one model_GS appended to
     * row_item, and then an adapter of type "active" is attached. A null reply leaves everything
     * unchanged. A missing key or non-JSON text throws inside the loop, so rows parsed before the
     * failure stay in row_item but the adapter swap is skipped. The return value is always null.
     */
    public  String ReadJson(String response) {
        if (response != null) {
            try {
                // The jsonObject field first holds the whole reply and is then overwritten with
                // each list element in turn.
                jsonObject =new JSONObject(response);
                this.jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i<jsonArray.length(); i++) {
                    this.jsonObject = this.jsonArray.getJSONObject(i);
                    if(this.jsonObject!=null){
                        // getString throws when a key is missing, so every element must carry all
                        // eighteen keys. Values are taken as text, and arm_list, app_noa and
                        // app_letter hold nested JSON that Adapter_ parses later.
                        model_GS Items = new model_GS(this.jsonObject.getString("app_id"),this.jsonObject.getString("app_date"),this.jsonObject.getString("app_ayear")
                                ,this.jsonObject.getString("app_loc"),this.jsonObject.getString("app_school"),this.jsonObject.getString("app_fpsn")
                                ,this.jsonObject.getString("app_code"),this.jsonObject.getString("app_surname"),this.jsonObject.getString("app_other_name")
                                ,this.jsonObject.getString("app_class"),this.jsonObject.getString("app_arm"),this.jsonObject.getString("app_img")
                                ,this.jsonObject.getString("app_result"),this.jsonObject.getString("app_noa"),this.jsonObject.getString("app_letter")
                                ,this.jsonObject.getString("app_status"),this.jsonObject.getString("balance"),this.jsonObject.getString("arm_list")
                                ,"");
                        row_item.add(Items);
                        // Only on later pages, pos is set 21 back from the end. With pageNum 1 and
                        // 25 rows so far, pos is 4, and each appended row recomputes it.
                        if(pageNum>0){
                            pos = row_item.size() - 21;
                        }
                    }else {
                        Toast.makeText(getActivity(),"Internet Connections Fail",Toast.LENGTH_SHORT).show();
                    }
                }
                adapter_ = new Adapter_(getActivity(),row_item,"active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does not fetch by itself; it only makes a tap on the no-internet layout run GetRecord again.
     */
    public void Reload(){
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetRecord();
            }
        });
    }
    /**
     * Opens a single-choice dialog with nothing preselected. A choice takes effect the moment it
     * is tapped: the button label and SELECTED_SEARCHTYPE change at once, and neither OK nor
     * Cancel reverts it.
     */
    public void alertSelectSType() {
        mSelectedItems = new ArrayList();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.ThemeDailog);
        builder.setSingleChoiceItems(tSType, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                String item = Arrays.asList(tSType).get(which);
                                BtnSearchType.setText(tSType[which]);
                                // Logs the label with a 1-based position, for example "Child
                                // Surname 3" for index 2.
                                Log.e("CLICK Qtn: ",tSType[which]+" "+ (which + 1));
                                // Maps the tapped index to the code sent as srchTxtType. For
                                // example, index 4 ("Father Phone") gives "fphone".
                                if(which==0){
                                    SELECTED_SEARCHTYPE="Ref";
                                }else if(which==1){
                                    SELECTED_SEARCHTYPE="fpsn";
                                }else if(which==2){
                                    SELECTED_SEARCHTYPE="Surname";
                                }else if(which==3){
                                    SELECTED_SEARCHTYPE="cphone";
                                }else if(which==4){
                                    SELECTED_SEARCHTYPE="fphone";
                                }else if(which==5){
                                    SELECTED_SEARCHTYPE="mphone";
                                }
                            }
                        })
// Set the action buttons
                .setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 200 is handled. The scanned "result" extra is
        // placed in the search field, but no search starts until the search button is pressed.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String result = resultCode == Activity.RESULT_OK ? data.getExtras().getString("result") : "Scanned Nothing!";
            Log.d("Scan Result", result);
            String barCode=data.getExtras().getString("result");
            EditSarch.setText(barCode);
        }
    }

    @Override
    public void onClick(View view) {
        // Both the search text and the search type must be non-empty; comparing with "" ignoring
        // case is the same as an emptiness check.
        if(view==BtnSarch){
            if((!EditSarch.getText().toString().equalsIgnoreCase("")) && (!SELECTED_SEARCHTYPE.equalsIgnoreCase(""))){
                // Paging and rows are reset before the new fetch so that ReadJson starts from an
                // empty list, which the list view shows until ReadJson attaches a new adapter.
                pageNum=0;
                row_item.clear();
                adapter_ = new Adapter_(getActivity(),row_item,"");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                // The list is cleared before the connection check, so an offline search still
                // empties the shown rows and then reveals the no-internet layout.
                if (connectionDetector.isConnectedToInternet()) {
                    GetData getDataAsyncTask = new GetData(getActivity());
                    getDataAsyncTask.execute(new String[]{appClass.UBEB,EditSarch.getText().toString(),SELECTED_SEARCHTYPE});
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        }
        // This is a separate check rather than an else, so one click can match at most one of the
        // two buttons.
        if(view==BtnSearchType){
            alertSelectSType();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and inView run only on the first call. Because row_item is cleared only here,
        // rows from an earlier search are still there when the cached view is returned again.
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
     * Binds each model_GS row to the c_arm layout through a view holder. For each row it builds
     * the arm spinner from the row's arm_list JSON and wires the change-arm, drop-out, NOA and
     * letter actions to that row's position.
     */
    public class Adapter_ extends BaseAdapter {
        private List<model_GS> r_item;
        private Context context;
        private  LayoutInflater inflater;
        private int selectedIndex;
        private SessionManager sessionManager;
        private String type="";
        private String [] sArm=null;
        private String [] sID=null;
        /**
         * When context is null, the inflater and session stay unset, and getView will fail on its
         * first inflate.
         */
        public Adapter_(Context context,List<model_GS> item,String type){
            this.r_item=item;
            this.context=context;
            this.type=type;
            if(this.context!=null){
                inflater=LayoutInflater.from(context);
                sessionManager=new SessionManager(this.context);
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
            // The row position doubles as its id, so ids change whenever rows are cleared and
            // reloaded.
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
        public View getView(final int position, View convertView,final ViewGroup parent) {
            final ViewHolder_ holder;
            // A new row view gets its holder stored as the tag, and a recycled view reuses that
            // holder, so every field below must be set again for each position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_arm, parent, false);
                holder = new ViewHolder_();
                holder.fpsn = convertView.findViewById(R.id.ItemFPSN);
                holder.surname = convertView.findViewById(R.id.ItemSURNAME);
                holder.otherName = convertView.findViewById(R.id.ItemOtherName);
                holder.appRef = convertView.findViewById(R.id.ItemAppRef);
                holder.date = convertView.findViewById(R.id.ItemDATE);
                holder.time = convertView.findViewById(R.id.ItemTime);
                holder.location = convertView.findViewById(R.id.TextLoc);
                holder.ubeb = convertView.findViewById(R.id.TextUBEB);
                holder.className = convertView.findViewById(R.id.TextClass);
                holder.arm = convertView.findViewById(R.id.TextArm);
                holder.changeArm = convertView.findViewById(R.id.TextChangeArm);
                holder.dropOut = convertView.findViewById(R.id.TextDropOut);
                holder.noa = convertView.findViewById(R.id.TextNoa);
                holder.letter = convertView.findViewById(R.id.TextLatter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_) convertView.getTag();
            }
            // Each text value is prefixed with a label; location, school and class are shown bare.
            holder.fpsn.setText("FPSN: "+r_item.get(position).getApp_fpsn());
            holder.surname.setText("SURNAME: "+r_item.get(position).getApp_surname());
            holder.otherName.setText("Other Name: "+r_item.get(position).getApp_other_name());
            holder.appRef.setText("App Ref: "+r_item.get(position).getApp_code());
            holder.date.setText("Date: "+r_item.get(position).getApp_date());
            holder.time.setText("A-Year: "+r_item.get(position).getApp_ayear());
            holder.location.setText(r_item.get(position).getApp_loc());
            holder.ubeb.setText(r_item.get(position).getApp_school());
            holder.className.setText(r_item.get(position).getApp_class());
            /*Arm*/
            try {
                // arm_list is parsed again on every bind. For an arm_list with titles "A" and "B"
                // and ids "7" and "9", and an app_arm of "b", sArm is [A, B], sID is [7, 9], the
                // loop below selects index 1, and armId becomes "9".
                JSONArray sjsonArray = new JSONArray(r_item.get(position).getArm_list());
                sArm=new String[sjsonArray.length()];
                sID=new String[sjsonArray.length()];
                for (int u = 0; u<sjsonArray.length(); u++) {
                    JSONObject sjsonObject = sjsonArray.getJSONObject(u);
                    if(sjsonObject!=null){
                        sArm[u]=sjsonObject.getString("arm_title");
                        sID[u]=sjsonObject.getString("arm_id");
                    }
                }
                // Spinner entries come from sArm, and each entry is drawn into the TextV view of
                // spinner_layout.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, R.id.TextV,sArm);
                holder.arm.setAdapter(adapter);
                // attaching data adapter to spinner
                final String[] rowID = sID;
                holder.arm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // sArm and sID are filled in the same loop, so a spinner index picks the
                        // matching arm id of this row, kept in the row's own holder.
                        holder.armId=rowID[position];
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Preselects the arm whose title matches the row's app_arm, ignoring case. With no
                // match the spinner keeps its first entry. The listener is attached before this
                // point so that setSelection also updates the row's armId.
                for(int i=0;i<sID.length;i++){
                    if(sArm[i].equalsIgnoreCase(r_item.get(position).getApp_arm())){
                        holder.arm.setSelection(i);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /*Arm*/
            holder.changeArm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row's FPSN with the arm its own spinner shows.
                    ChangeArmA changeArmA=new ChangeArmA(context);
                    // armId starts as "" and is filled only when the spinner reports a selection;
                    // a recycled holder keeps the previous row's value until then.
                    changeArmA.execute(new String[]{r_item.get(position).getApp_fpsn(),holder.armId});
                }
            });
            /*DropOut*/
            holder.dropOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropOut dropOut=new DropOut(context);
                    // Only the row's FPSN is sent; DropOut shows the server message but does not
                    // reload the list.
                    dropOut.execute(new String[]{r_item.get(position).getApp_fpsn()});
                }
            });
            /*Download Letter or Noa*/
            holder.noa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.e("LOC",r_item.get(position).getApp_noa());
                        JSONObject jsonObject=new JSONObject(r_item.get(position).getApp_noa());
                        Log.e("LOCL",jsonObject.getString("download_link"));
                        Intent intent = new Intent(context,PDF_Activity.class);
                        // PDF_Activity receives the link under the "url" extra, and this intent is
                        // started from the fragment.
                        intent.putExtra("url",jsonObject.getString("download_link"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same flow as the NOA icon, but it reads the link from app_letter.
            holder.letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.e("letter",r_item.get(position).getApp_letter());
                        JSONObject jsonObject=new JSONObject(r_item.get(position).getApp_letter());
                        Log.e("letterL",jsonObject.getString("download_link"));
                        Intent intent = new Intent(context,PDF_Activity.class);
                        intent.putExtra("url",jsonObject.getString("download_link"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void selectedItem(int position){
            selectedIndex=position;
        }
        /**
         * One holder per recycled row view. armId belongs to the view, not the data row, so it
         * follows the view when the list recycles it.
         */
        private class ViewHolder_ {
            TextView fpsn, surname,otherName,appRef,date,time,location,ubeb,className,changeArm,dropOut;
            ImageView noa,letter;
            Spinner arm;
            String armId="";
        }
    }
    /*CHANGE ARM*/
    public class ChangeArmA extends AsyncTask {
        String response;
        Context context;
        public ChangeArmA(Context context) {
            response = "";
            this.context = context;
        }
        /**
         * Sends a form-encoded POST with api_key, api_pass and school_ubeb from appClass, plus
         * code and class_arm from the arguments. It returns the body lines joined with newlines
         * and trimmed, or null when the connection or the read throws an IOException, which
         * HttpURLConnection also raises for error statuses when the body is read.
         */
        protected String postChangeArm(String[]parm) {
            try {
                URL url = new URL("https://www.school-board.example/ci_udirector/apicodespecific/changeclassarm");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Each key and value is URL-encoded as UTF-8 and joined with "=" and "&"; for
                // example, a code of "A B" is sent as "A+B".
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(parm[0], "UTF-8") + "&" +
                        URLEncoder.encode("class_arm", "UTF-8") + "=" + URLEncoder.encode(parm[1], "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                // The request body is fully written and closed before getInputStream, which is
                // where the request completes and the reply begins.
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder stringBuilderTest = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilderTest.append(line + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                return stringBuilderTest.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            reportProgress((Void[]) progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the String from postChangeArm, or null after a failure; both reach
            // handleResponse.
            handleResponse((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String array given to execute becomes the varargs array itself, so the cast to
            // String[] holds and index 0 is the FPSN.
            return postChangeArm((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        protected void handleResponse(String resp) {
            // The dialog is dismissed first, so it closes even when the reply cannot be parsed.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            this.response = resp;
            Log.e("JsonResponse: ",String.valueOf(resp));
            try {
                // The reply must be a JSON object with "msg". If it is not, or the request failed,
                // the toast and the refresh below are both skipped.
                JSONObject object = new JSONObject(resp);
                Toast.makeText(this.context,""+object.getString("msg"), Toast.LENGTH_SHORT).show();
                // The refresh reuses the search field's current text and type, so if the user
                // edited the field during the request, the new text is what gets searched.
                pageNum = 0;
                row_item.clear();
                adapter_ = new Adapter_(getActivity(), row_item, "");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();
                GetData getDataAsyncTask = new GetData(getActivity());
                getDataAsyncTask.execute(new String[]{appClass.UBEB,EditSarch.getText().toString(),SELECTED_SEARCHTYPE});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void reportProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }
    }
    /*CHANGE ARM*/
    /*DropOut*/
    public class DropOut extends AsyncTask {
        /**
         * Same request and dialog pattern as ChangeArmA, but it sends only school and code to the
         * drop-out endpoint, and its reply only produces a toast.
         */
        String response;
        Context context;
        public DropOut(Context context) {
            response = "";
            this.context = context;
        }
        /**
         * Returns the trimmed reply body, or null on an IOException.
         */
        protected String postDropOut(String[]parm) {
            try {
                URL url = new URL("https://www.school-board.example/ci_udirector/apicodespecific/dropout");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(parm[0], "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder stringBuilderTest = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilderTest.append(line + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                return stringBuilderTest.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            reportProgress((Void[]) progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postDropOut((String[]) params);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }
        protected void handleResponse(String resp) {
            // A reply without "msg", or a null reply, is caught below, and no toast is shown.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            this.response = resp;
            try {
                JSONObject object = new JSONObject(resp);
                Toast.makeText(this.context,""+object.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void reportProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }
    }
    /*DropOut*/
    /*GET DATA*/
    public class GetData extends AsyncTask{
        String response;
        Context context;
        public GetData(Context context) {
            response = "";
            this.context = context;
        }
        /**
         * The school value comes from param[0] here, rather than straight from appClass as in the
         * other two requests.
         */
        protected String postSearch(String []param) {
            try {
                URL url = new URL("https://www.school-board.example/ci_udirector/apicodespecific/search_record");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(param[0], "UTF-8") + "&" +
                        URLEncoder.encode("srchTxt", "UTF-8") + "=" + URLEncoder.encode(param[1], "UTF-8") + "&" +
                        URLEncoder.encode("srchTxtType", "UTF-8") + "=" + URLEncoder.encode(param[2], "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder stringBuilderTest = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilderTest.append(line + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                return stringBuilderTest.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            reportProgress((Void[]) progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postSearch((String[]) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        /**
         * A null or unparsable reply adds no rows. Because every caller clears row_item before
         * starting this task, an empty result shows NoRecord; when rows exist, both the no-record
         * and no-internet layouts are hidden.
         */
        protected void handleResponse(String resp) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            this.response = resp;
            ReadJson(resp);
            Log.e("JsonResonse: ",String.valueOf(resp));
            // With no rows, only NoRecord is shown and a visible no-internet layout stays as it
            // was.
            if(row_item.size()<=0){
                NoRecord.setVisibility(View.VISIBLE);
            }else {
                LayoutNoInternet.setVisibility(View.GONE);
                NoRecord.setVisibility(View.GONE);
            }
        }

        protected void reportProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }
    }
    /*GET DATA*/
}

/*
 * Lets the user look up one record by a code, typed or scanned from a QR image, and shows the
 * service's message in textResult. onCreateView inflates the layout once, inView finds the views
 * and attaches the listeners, and Reload makes the no-internet layout retry when tapped. Pressing
 * the search button runs GetData, which posts the API credentials, the school code and the search
 * text. On the main thread, ReadJson then writes the reply's "msg" field into textResult. A scan
 * starts QrScannerActivity with request code 200, and onActivityResult only fills the search box,
 * so the user still has to press search.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import me.ydcool.lib.qrmodule.activity.QrScannerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks only from the search button, through onClick; the scan image and the
 * no-internet layout use their own anonymous listeners.
 */
public class MissingFPSN extends Fragment implements View.OnClickListener {
    private View view = null;
    private String[] coupons_cate = null;
    private String SELECTED_SEARCHTYPE;
    private String[] coupons_cate_id = null;
    /**
     * Read and changed only by LoadMoreItem, which counts calls up to page_length.
     */
    private int pageNum = 0;
    private int page_length = 100;
    private TextView textResult;

    private Adapter_ adapter_;
    private int pos;

    ///Fields Declearations
    private String SELECTED_CATEGORY = "";
    private ConnectionDetector connectionDetector;
    private ListView list_view_inside_nav_home;
    private FloatingActionButton list_framefab;
    private ProgressBar progressSplash;
    private FrameLayout list_frame;
    private RelativeLayout LayoutNoInternet;
    private RelativeLayout NoRecord, RelSarch;
    private EditText EditSarch;
    private Button BtnSarch;
    private String[] tSType = {"APP.Ref", "StudentID (EPSN)", "Child Surname", "Child Phone", "Father Phone", "Mother Phone"};
    private String EPROVIDE_ID;
    private ImageView ImageScan;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private String USER_ID;
    private ArrayList<String> mSelectedItems;
    private ArrayList<model_GS> row_item = new ArrayList<model_GS>();

    /**
     * Shows the same message twice, as a short Toast and as a long Snackbar with the
     * secondary_text background. getView() must be non-null, so this works only after onCreateView
     * has returned. The action has an empty label and a listener that does nothing.
     */
    private void LoadMessage(String msg) {
        Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
        // LoadThisSnackbar
        Snackbar snackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        snackbar.show();
    }

    /**
     * Must run after the layout is inflated, since every lookup goes through the cached view. It
     * reads the session user first and forces the search bar visible.
     */
    private void inView() {
        GetUserDetails();
        textResult = view.findViewById(R.id.textResult);
        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        NoRecord = view.findViewById(R.id.NoRecord);
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        connectionDetector = new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        ImageScan = view.findViewById(R.id.ImageScan);
        RelSarch.setVisibility(View.VISIBLE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSarch.setOnClickListener(this);
        // The request code 200 is the value onActivityResult checks for before it reads the scan
        // result.
        ImageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QrScannerActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Sends the current search text without the empty-text check that onClick applies, and hides
     * the no-internet layout. When offline, it shows that layout instead.
     */
    public void GetRecord() {
        if (connectionDetector.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.GONE);
            GetData data = new GetData(getActivity());
            data.execute(EditSarch.getText().toString());
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads "user_id" from the session details map; if that key is absent, USER_ID stays null.
     */
    public void GetUserDetails() {
        SessionManager sessionManager;
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> map = sessionManager.getUserDetails();
        USER_ID = map.get("user_id");

    }

    /**
     * Each call raises pageNum by one and repeats the search, until pageNum equals page_length
     * (100). After that, calls do nothing. GetData sends only the search text, so the page number
     * does not change the request.
     */
    public void LoadMoreItem() {
        if (pageNum != page_length) {
            pageNum = pageNum + 1;
            GetRecord();
        }
    }


    /**
     * With a null reply, after a network failure, the label keeps its old text. A reply that is
     * not JSON, or has no "msg" key, only prints the stack trace. For example, {"msg":"Not found"}
     * sets the label to "Not found". The method returns null on every path.
     */
    public String ReadJson(String response) {
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                textResult.setText(jsonObject.getString("msg"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Only attaches the retry listener; each tap on the no-internet layout calls GetRecord, which
     * sends even an empty search text.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful scan from request 200; a cancelled scan leaves the search box
        // unchanged. Inside this check ScanResult always holds the "result" extra, which is logged
        // and then written into the box.
        if (Activity.RESULT_OK == resultCode && requestCode == 200) {
            String ScanResult = (Activity.RESULT_OK == resultCode) ? data.getExtras().getString("result") : "Scanned Nothing!";
            Log.d("Scan Result", ScanResult);
            EditSarch.setText(data.getExtras().getString("result"));
        }
    }

    @Override
    public void onClick(View v) {
        // equalsIgnoreCase("") is true only for exactly empty text, so a box holding only spaces
        // is still sent as the code.
        if (v == BtnSarch) {
            if (!EditSarch.getText().toString().equalsIgnoreCase("")) {
                if (connectionDetector.isConnectedToInternet()) {
                    LayoutNoInternet.setVisibility(View.GONE);
                    GetData data = new GetData(getActivity());
                    data.execute(EditSarch.getText().toString());
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is cached, so inView and Reload run once per fragment instance, and the search
        // box keeps its text when the fragment's view is shown again.
        if (view == null) {
            view = inflater.inflate(R.layout.f_mssing_fpsn, container, false);
            inView();
            // A tap on the no-internet layout retries the search.
            Reload();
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
     * Reports three rows no matter how many items r_item holds. getItem reads r_item by position,
     * so it needs at least three entries. getView needs a non-null context in the constructor,
     * because the inflater is created only then.
     */
    public class Adapter_ extends BaseAdapter {

        private List<model_GS> r_item;
        private Context con;
        private SessionManager sessionManager;

        private LayoutInflater inflater;
        private int selectedIndex;
        private String type = "";

        public Adapter_(Context con, List<model_GS> r_item, String type) {
            this.r_item = r_item;
            this.con = con;
            this.type = type;
            if (this.con != null) {
                this.inflater = LayoutInflater.from(con);
                sessionManager = new SessionManager(this.con);
            }
        }

        @Override
        public int getCount() {
            return 3;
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
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void selectedItem(int i) {
            selectedIndex = i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_ holder = null;
            // Reuses a recycled row and its tag when there is one; otherwise it inflates
            // c_change_arm and attaches a new, empty holder. No row content is filled in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c_change_arm, parent, false);
                holder = new ViewHolder_();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_) convertView.getTag();
            }

            return convertView;
        }

        private class ViewHolder_ {

        }
    }

    /**
     * Expects execute to be called with exactly one String, the search code, which doInBackground
     * reads as objects[0]. result keeps the raw reply after onPostExecute.
     */
    public class GetData extends AsyncTask {
        Context context;
        String result = "";

        public GetData(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                URL url = null;
                url = new URL("https://www.schoolboard.example/ci_udirector/apicodespecific/missingfpsnar");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Four form-encoded pairs are joined by "&". The code is URL-encoded in UTF-8, so
                // a typed "AB 12" is sent as code=AB+12.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode((String) objects[0], "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                /**
                 * Reading the Response
                 */
                InputStream inputStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                inputStream.close();
                // The trimmed reply goes to onPostExecute, which passes it to ReadJson to parse
                // "msg".
                return sb.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed connection, write or read returns null; ReadJson then leaves textResult
            // unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The progress bar is dismissed before the reply is parsed, so it closes even when
            // ReadJson finds no usable JSON.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            String response = (String) o;
            result = response;
            ReadJson(response);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts; every search press or retry tap shows it again
            // while its own request runs.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }
    }
}

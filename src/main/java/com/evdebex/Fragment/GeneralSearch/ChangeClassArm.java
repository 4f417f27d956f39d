/*
 * Lets a user look up an application record by its code, review it, and move it to a different
 * class arm through the education-board service. On creation the fragment starts GetArm, which
 * stores the per-class arm table in ARM as a raw JSON string. BindArm and ReadJson later parse
 * that string to fill the arm spinner, so the spinner stays empty until that request has returned.
 * A search posts the code through GetData, and ReadJson shows the returned record and rebinds the
 * spinner to the record's class. The assign button posts the code with SELECTED_ARM through
 * ChangeClass, which then repeats the search so the screen shows the updated record.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the search button, the class picker text and the assign
 * text; onClick tells them apart by comparing the clicked view.
 */
public class ChangeClassArm extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept, so onCreateView builds the layout, wires listeners and starts GetArm
     * only on the first call for this fragment instance.
     */
    private View view = null;
    private ConnectionDetector cd;
    private ListView list_view_inside_nav_home;
    private TextView ItemSURNAME, ItemFPSN, ItemOtherName, ItemAppRef, ItemDATE, ItemTime,
            TextLoc, TextUBEB, TextClass, TextArm, TextSelectClass, TextAssignClass;
    private ProgressBar progressSplash;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private ArrayList<model_GS> row_item_response;
    /**
     * Fixed class names offered by the picker dialog; each one is also used as a key into the ARM
     * JSON object, so it must match the keys the server returns.
     */
    private String tSType[] = {"JSS1", "JSS2", "JSS3"};
    /**
     * Parallel arrays rebuilt together from one class's arm list: the spinner shows tArm, and the
     * listener maps the chosen position to the id at the same index in tArmID.
     */
    private String tArm[] = null, tArmID[] = null;
    private FloatingActionButton list_framefab;
    private FrameLayout list_frame;
    private ArrayList<String> mSelectedItems;
    private String USER_ID;
    private RelativeLayout LayoutNoInternet, RelMain, RelSarch, NoRecord;
    private EditText EditSarch;
    private Button BtnSarch;
    /**
     * SELECTED_ARM starts as the record's app_arm value from ReadJson and is replaced by an arm id
     * from tArmID whenever the spinner reports a selection; ChangeClass sends whatever it holds at
     * click time.
     */
    private String SELECTED_CLASS = "", SELECTED_ARM = "";
    private Spinner spArm;
    /**
     * Raw JSON text written only by GetArm.onPostExecute; it stays null until that request
     * succeeds, and every parse of it before then throws and is caught.
     */
    private String ARM;
    private ImageView thumbnail;

    /**
     * Must run after the layout is inflated, because every lookup goes through the cached view.
     */
    private void inView() {
        this.GetUserDetails();

        row_item_response = new ArrayList<>();

        LayoutNoInternet = view.findViewById(R.id.LayoutNoInternet);
        RelMain = view.findViewById(R.id.RelMain);
        NoRecord = view.findViewById(R.id.NoRecord);

        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        progressSplash = view.findViewById(R.id.progressSplash);
        cd = new ConnectionDetector(getActivity());

        RelSarch = view.findViewById(R.id.RelSarch);
        RelSarch.setVisibility(View.VISIBLE);
        EditSarch = view.findViewById(R.id.EditSarch);
        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSarch.setOnClickListener(this);

        ItemFPSN = view.findViewById(R.id.ItemFPSN);
        ItemSURNAME = view.findViewById(R.id.ItemSURNAME);
        ItemOtherName = view.findViewById(R.id.ItemOtherName);
        ItemAppRef = view.findViewById(R.id.ItemAppRef);
        ItemDATE = view.findViewById(R.id.ItemDATE);
        ItemTime = view.findViewById(R.id.ItemTime);
        TextLoc = view.findViewById(R.id.TextLoc);
        TextUBEB = view.findViewById(R.id.TextUBEB);
        TextClass = view.findViewById(R.id.TextClass);
        TextAssignClass = view.findViewById(R.id.TextAssignClass);
        spArm = view.findViewById(R.id.spArm);
        TextSelectClass = view.findViewById(R.id.TextSelectClass);
        TextArm = view.findViewById(R.id.TextArm);
        thumbnail = view.findViewById(R.id.thumbnail);
        TextSelectClass.setOnClickListener(this);
        TextAssignClass.setOnClickListener(this);



    }

    /**
     * Example: if ARM holds
     * {"JSS1":[{"arm_id":"4","arm_title":"A"},{"arm_id":"7","arm_title":"B"}]}, BindArm("JSS1")
     * yields tArm {"A","B"} and tArmID {"4","7"}, so picking "B" later sets SELECTED_ARM to "7".
     */
    public void BindArm(String aClass) {
        try {
            // A missing ARM, a class key absent from it, or an entry without arm_id or arm_title
            // throws here or in the loop; the exception is swallowed, and the spinner keeps its
            // previous adapter.
            JSONObject list = new JSONObject(ARM);
            JSONArray jsonArray = list.getJSONArray(aClass);
            tArm = new String[jsonArray.length()];
            tArmID = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                tArmID[i] = jsonObj.getString("arm_id");
                tArm[i] = jsonObj.getString("arm_title");
            }

            // The spinner rows use R.layout.spinner_layout, and the title text goes into its
            // R.id.TextV view.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, R.id.TextV, tArm);
            spArm.setAdapter(adapter);
        } catch (Exception ignored) {

        }
    }

    /**
     * Fetches the arm table for the school in appClass.UBEB; it takes no arguments, and its result
     * goes only into the ARM field.
     */
    public class GetArm extends AsyncTask<String, Void, Object> {
        Context context;
        String response = "";

        public GetArm(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared progress dialog is shown here and dismissed in onPostExecute; the same
            // pair brackets all three requests.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected Object doInBackground(String... arg0) {

            try {

                // The POST body is form-encoded key=value pairs joined with "&", each part encoded
                // with URLEncoder in UTF-8.
                URL url = new URL("https://www.education-board.example/ci_udirector/apicodespecific/classarmbyubeb");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8");
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // An I/O failure, including an error status that makes getInputStream throw, is
                // caught below and makes the task return null.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder result = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are rejoined with newlines and the end is trimmed, so the JSON text
                    // reaches the parser in the same shape it was sent.
                    result.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                return result.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            // A null result makes the JSONObject constructor fail; the catch leaves ARM as it was,
            // so the spinner stays unbound.
            response = (String) result;

            try {
                JSONObject jsonObj = new JSONObject(response);
                // The "list" member is read as a string and parsed again, and its "arm" member is
                // kept as text rather than as an object, so each later use parses it afresh.
                JSONObject List = new JSONObject(jsonObj.getString("list"));
                ARM = List.getString("arm");
                Log.e("ARM: ", ARM);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up one record: arg0[0] is the school code and arg0[1] is the application code typed in
     * the search box; every caller passes appClass.UBEB first.
     */
    public class GetData extends AsyncTask<String, Void, Object> {
        Context context;
        String response = "";

        public GetData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected Object doInBackground(String... arg0) {

            try {

                URL url = new URL("https://www.education-board.example/ci_udirector/apicodespecific/appclassrecord");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(arg0[0], "UTF-8")+ "&"
                        + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(arg0[1], "UTF-8");
                Log.e("Data: ", post_data);
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder result = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                return result.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = (String) result;
            // ReadJson ignores a null response, so a failed request leaves the screen showing
            // whatever it showed before.
            ReadJson(response);


        }
    }

    /**
     * Assigns a record to an arm: arg0[0] is the application code and arg0[1] is the arm value
     * sent as class_arm.
     */
    public class ChangeClass extends AsyncTask<String, Void, Object> {
        Context context;
        String response = "";

        public ChangeClass(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected Object doInBackground(String... arg0) {

            try {

                URL url = new URL("https://www.education-board.example/ci_udirector/apicodespecific/classassignment");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&"
                        + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(arg0[0], "UTF-8")+ "&"
                        + URLEncoder.encode("class_arm", "UTF-8") + "=" + URLEncoder.encode(arg0[1], "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder result = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                return result.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            response = (String) result;
            Log.e("JsonResponse: ", String.valueOf(response));
            try {
                JSONObject object = new JSONObject(response);
                // The server's msg is shown whatever it reports; a response without msg throws,
                // which skips the refresh below.
                Toast.makeText(context, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();

                // Re-runs the search with the current box text so the record view shows the new
                // arm once the server has stored it.
                if (cd.isConnectedToInternet()) {
                    new GetData(getActivity()).execute(appClass.UBEB, EditSarch.getText().toString());
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Retry path used from the no-internet layout. It hides that layout and repeats the search
     * with the text in the box.
     */
    public void GetRecord() {
        if (cd.isConnectedToInternet()) {
            LayoutNoInternet.setVisibility(View.GONE);
            new GetData(getActivity()).execute(appClass.UBEB, EditSarch.getText().toString());
        } else {
            LayoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads user_id from the session once, when the view is built.
     */
    public void GetUserDetails() {
        USER_ID = new SessionManager(getActivity()).getUserDetails().get("user_id");
    }

    /**
     * Always returns null; its only effect is on the views and fields. A missing key throws at
     * that point, so fields later in the sequence keep their old values while RelMain is already
     * visible.
     */
    public String ReadJson(String response) {
        if (response != null) {
            try {
                RelMain.setVisibility(View.VISIBLE);

                jsonObject = new JSONObject(response);

                ItemFPSN.setText("FPSN : " + jsonObject.getString("app_fpsn"));
                ItemSURNAME.setText("LastName : " + jsonObject.getString("app_lnam"));
                ItemOtherName.setText("Name : " + jsonObject.getString("app_fnam"));
                ItemAppRef.setText("App Ref : " + jsonObject.getString("app_code"));
                ItemDATE.setText("Ace. Year : " + jsonObject.getString("app_ayear"));
                ItemTime.setText("Date : " + jsonObject.getString("app_date"));
                TextSelectClass.setText(jsonObject.getString("app_class"));
                // The record's class and arm seed the selection, so pressing assign without
                // touching the pickers sends the stored app_arm value unless a spinner selection
                // has replaced it.
                SELECTED_CLASS = jsonObject.getString("app_class");
                SELECTED_ARM = jsonObject.getString("app_arm");
                TextLoc.setText(jsonObject.getString("loc"));
                TextUBEB.setText(jsonObject.getString("app_school1"));
                TextClass.setText(jsonObject.getString("app_class"));
                TextArm.setText(jsonObject.getString("app_arm"));

                // Loads the photo URL at half size first for a quick preview and caches it on
                // disk; a failed load shows R.drawable.logo_one instead.
                Glide.with(this)
                        .load(jsonObject.getString("app_img"))
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.logo_one)
                        .into(thumbnail);
                // This needs ARM from GetArm; while it is null the catch below skips the spinner.
                JSONObject list = new JSONObject(ARM);
                // Uses the record's own class as the key, so the spinner lists the arms of the
                // class the record is already in; it follows the same steps as BindArm.
                JSONArray jsonArray = list.getJSONArray(jsonObject.getString("app_class"));
                tArm = new String[jsonArray.length()];
                tArmID= new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    tArmID[i]=jsonObj.getString("arm_id");
                    tArm[i] = jsonObj.getString("arm_title");
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, R.id.TextV, tArm);
                spArm.setAdapter(adapter);



            } catch (Exception e) {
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
        // Later calls, such as after returning from the back stack, reuse the cached view without
        // starting another GetArm.
        if (view == null) {
            view = inflater.inflate(R.layout.f_change_class_arm, container, false);
            inView();
            this.row_item_response.clear();
            // Runs asynchronously, so ARM may still be null when the first search result arrives;
            // the spinner stays empty in that case until a class is chosen in the dialog.
            new GetArm(getActivity()).execute();


            // Wires the retry tap on the no-internet layout; it needs LayoutNoInternet, which
            // inView has just looked up.
            Reload();
            spArm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes tArmID, which was rebuilt together with the adapter's
                    // titles, so both refer to the same arm list.
                    SELECTED_ARM=tArmID[position];
                    Log.e("ARM ID ",SELECTED_ARM);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == BtnSarch) {
            // An empty box starts no request; text with only spaces still passes this check and is
            // sent untrimmed.
            if (!EditSarch.getText().toString().equalsIgnoreCase("")) {
                if (cd.isConnectedToInternet()) {
                    new GetData(getActivity()).execute(appClass.UBEB, EditSarch.getText().toString());
                } else {
                    LayoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        }
        if (view == TextSelectClass) {
            alertSelectSType();
        }

        if (view == TextAssignClass) {
            // Sends the trimmed search text as the code together with the current SELECTED_ARM.
            new ChangeClass(getActivity()).execute(EditSarch.getText().toString().trim(),SELECTED_ARM);

        }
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
     * Only sets a listener; the retry itself happens in GetRecord when the layout is tapped.
     */
    public void Reload() {
        LayoutNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRecord();
            }
        });
    }

    public void alertSelectSType() {
        mSelectedItems = new ArrayList();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeDailog);
        // No item is preselected (-1). A tap takes effect at once: it sets the class text and
        // SELECTED_CLASS and rebinds the spinner, so OK adds nothing and Cancel only closes the
        // dialog without undoing the choice.
        builder.setSingleChoiceItems(tSType, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = Arrays.asList(tSType).get(which);

                TextSelectClass.setText(tSType[which]);
                Log.e("CLICK Qtn: ", tSType[which] + " " + (which + 1));
                SELECTED_CLASS = tSType[which];
                // Rebinding the spinner clears the old arm list, and the new list's selection then
                // decides SELECTED_ARM.
                BindArm(tSType[which]);

            }
        }).setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

}

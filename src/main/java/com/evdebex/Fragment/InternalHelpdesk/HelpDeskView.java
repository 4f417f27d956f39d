/*
 * Shows one help-desk ticket, identified by its comm_code: a header with ticket, recipient,
 * school, year, status and subject, then a list of messages. initView takes the code from the
 * fragment's arguments and starts the GetData AsyncTask. GetData posts the code with API form
 * fields on a background thread and passes the text it receives back to ReadJson on the UI thread.
 * ReadJson fills the header and rebuilds row_item for Adapter_, which renders each message's HTML
 * in a WebView and loads the sender image with Glide. When the response activity returns RESULT_OK
 * for request 2001, the ticket is fetched again.
 */
package com.evdebex.Fragment.InternalHelpdesk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Activity.HelpDeskResponse;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDeskView extends Fragment {

    private View view = null;
    private ListView list_view_inside_nav_home;
    private TextView TextTID, TextRECIPIENT, TextSCHOOL, TextAYEAR, TextStatus, TextSubject, TextSTATUS, TextSENDER;
    private Button TextResponse;
    /**
     * The message rows shared by reference with the current Adapter_; ReadJson clears and refills
     * this list on each load.
     */
    private ArrayList<Model_Ticket> row_item = new ArrayList<Model_Ticket>();
    private Adapter_ adapter_;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private ConnectionDetector connectionDetector;
    private SessionManager sessionManager;
    /**
     * Holds the ticket's comm_code from the arguments. It is sent as ticket_no and passed to the
     * response activity as "ID".
     */
    private String COMM_ID;
    public HelpDeskView() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, the ConnectionDetector and initView happen only on the first call. GetRecord
        // uses the connectionDetector created here, so initView must run after it.
        if (view == null) {
            view = inflater.inflate(R.layout.f_view_help_desk, container, false);
            connectionDetector = new ConnectionDetector(getActivity());
            initView();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        list_view_inside_nav_home = view.findViewById(R.id.list_view_inside_nav_home);
        ViewCompat.setNestedScrollingEnabled(list_view_inside_nav_home, true);
        TextTID = view.findViewById(R.id.TextTID);
        TextRECIPIENT = view.findViewById(R.id.TextRECIPIENT);
        TextSCHOOL = view.findViewById(R.id.TextSCHOOL);
        TextAYEAR = view.findViewById(R.id.TextAYEAR);
        TextStatus = view.findViewById(R.id.TextStatus);
        TextSubject = view.findViewById(R.id.TextSubject);

        TextResponse = view.findViewById(R.id.TextResponse);
        // Without arguments COMM_ID stays null and no load is started, though the response button
        // is still wired.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.COMM_ID = bundle.getString("comm_code");
            GetRecord();
        }
        // Starts the response screen for result with request code 2001, which onActivityResult
        // matches to trigger a reload.
        TextResponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent Response = new Intent(getActivity(), HelpDeskResponse.class);
                    Response.putExtra("ID", COMM_ID);
                    startActivityForResult(Response, 2001);

                } catch (Exception e) {
                    Log.e("Hello", "Error");
                }
            }
        });
    }

    /**
     * When offline nothing happens: no progress dialog is shown and the current content stays.
     */
    public void GetRecord() {
        if (connectionDetector.isConnectedToInternet()) {
            new GetData(getActivity()).execute(new String[]{COMM_ID});
        }
    }

    /**
     * A null response, as returned after a network failure, leaves the screen unchanged. A
     * JSONException partway through leaves the header fields already set and skips rebinding the
     * list.
     */
    public String ReadJson(String responseText) {
        if (responseText != null) {
            try {
                jsonObject = new JSONObject(responseText);
                // When the ticket status is "Completed" (in any letter case), the response button
                // is hidden. Nothing here shows it again.
                if (jsonObject.getString("Status").equalsIgnoreCase("Completed")) {
                    TextResponse.setVisibility(View.GONE);
                }
                TextTID.setText(jsonObject.getString("Ticket"));
                TextRECIPIENT.setText(jsonObject.getString("Recipient"));
                TextSCHOOL.setText(jsonObject.getString("School"));
                TextAYEAR.setText(jsonObject.getString("Ayear"));
                TextStatus.setText(jsonObject.getString("Status"));
                TextSubject.setText(jsonObject.getString("Subject"));

                jsonArray = jsonObject.getJSONArray("msgList");
                // Replace previously loaded messages instead of appending duplicates
                row_item.clear();
                int lenArray = jsonArray.length();

                for (int jIndex = 0; jIndex < lenArray; jIndex++) {
                    // The jsonObject field is reused for each message, so after the loop it holds
                    // the last message rather than the whole response.
                    jsonObject = jsonArray.getJSONObject(jIndex);
                    if (jsonObject != null) {
                        Model_Ticket item = new Model_Ticket(
                                jsonObject.getString("img"),
                                jsonObject.getString("comm_by"),
                                jsonObject.getString("comm_date"),
                                jsonObject.getString("comm_msg"));
                        row_item.add(item);
                    } else {
                        Toast.makeText(getActivity(), "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                    }
                }

                // A fresh adapter is bound after each parse over the refilled row_item.
                adapter_ = new Adapter_(getActivity(), row_item, "active");
                list_view_inside_nav_home.setAdapter(adapter_);
                adapter_.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Binds Model_Ticket messages to the c_view_helpdesk row layout, with a view holder that
     * caches the row's views.
     */
    public class Adapter_ extends BaseAdapter {
        private int selectedIndex;

        private Context con;
        private List<Model_Ticket> r_item;
        private LayoutInflater inflater;
        private SessionManager sessionManager;
        private String type = "";


        public Adapter_(Context c, List<Model_Ticket> item, String _type) {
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

        /**
         * Stores an index in selectedIndex, which getView does not read.
         */
        public void selectedItem(int pos) {
            this.selectedIndex = pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_ holder;

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.c_view_helpdesk, parent, false);
                holder = new ViewHolder_();
                holder.commBy = convertView.findViewById(R.id.Itemcomm_by);
                holder.senderImage = convertView.findViewById(R.id.Image_s);
                holder.commDate = convertView.findViewById(R.id.Itemcomm_date);
                holder.messageView = convertView.findViewById(R.id.webView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_) convertView.getTag();
            }
            holder.commBy.setText(r_item.get(position).getComm_by());
            holder.commDate.setText("Date: " + r_item.get(position).getComm_date());
            // comm_msg is rendered as HTML with UTF-8 encoding through WebView.loadData.
            holder.messageView.loadData(r_item.get(position).getComm_msg(), "text/html; charset=utf-8", "UTF-8");

            // Glide loads the img URL into the recycled ImageView, replacing the earlier request
            // on that view. It uses a half-size thumbnail first, caches on disk, and shows
            // logo_one_copy if loading fails.
            Glide.with(getActivity())
                    .load(r_item.get(position).getImg())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.logo_one_copy)
                    .into(holder.senderImage);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class ViewHolder_ {
            TextView commBy;
            ImageView senderImage;
            TextView commDate;
            WebView messageView;
        }
    }

    /**
     * Only a successful return from the response screen (request 2001) reloads the ticket, which
     * refreshes its status and messages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK && requestCode == 2001) {
            GetRecord();
        }
    }

    /**
     * A raw AsyncTask, so parameters and result travel as Object. The caller must pass a String
     * array whose first element is the ticket code.
     */
    public class GetData extends AsyncTask {
        Context context;
        String responseText = "";

        public GetData(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is dismissed in onRecordLoaded, whether or not the
            // request succeeded.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread; the cast works because GetRecord passes a String[].
            return requestRecord((String[]) params);
        }

        /**
         * Forwards the Object[] override to the Void overload, which only calls the base class.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgressUpdate((Void[]) values);
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the trimmed response body or null, and it is handed to the UI-thread
            // handler.
            onRecordLoaded((String) result);
        }

        /**
         * Posts url-encoded form fields to the help-desk view endpoint and returns the response
         * body. A MalformedURLException or IOException is logged and leads to null.
         */
        protected String requestRecord(String[] param) {
            URL url = null;
            try {
                url = new URL("https://api.school-portal.example/ci_udirector/apicodespecific/helpdeskview");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Each name and value is URL-encoded as UTF-8 and the pairs are joined with "&".
                // The first three values come from appClass and ticket_no from param[0].
                String postData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("ticket_no", "UTF-8") + "=" + URLEncoder.encode(param[0], "UTF-8");
                bufferedWriter.write(postData);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined with "\n", and the final trim drops the trailing newline plus
                // any leading or trailing whitespace.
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

        /**
         * Dismisses the progress dialog before parsing, so a null or unparseable result still
         * clears it.
         */
        protected void onRecordLoaded(String result) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            responseText = result;
            Log.e("Res: ", String.valueOf(responseText));
            ReadJson(result);
        }

    }
}

/*
 * Looks up one person record by an EPSN code, typed or scanned from a QR code, by posting the code
 * to a remote endpoint on a background task. The returned first name, surname, EPSN, device code
 * and photo are shown in a card. The scanner and the upload screen both reply through
 * onActivityResult: request code 200 fills the code field, and appClass.REQUEST_IMAGE_CODE repeats
 * the lookup for the code still in the field. Before the upload screen opens, the record's name,
 * surname and EPSN are copied into static appClass fields. The inflated view is kept in a field,
 * so widgets and listeners are bound once.
 */
package com.evdebex.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Upload_Image;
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

import me.ydcool.lib.qrmodule.activity.QrScannerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ISearch extends Fragment implements View.OnClickListener  {
    private View view = null;
    private ConnectionDetector connectionDetector;
    private SessionManager sess,session;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private  Button btnSubmit,btnNew;
    private EditText EditFPSN;
    private TextView TextFname,TextSurname,TextFpsn,TextDcode;
    private ImageView Image_s,ImageScan,Image_camera;
    private CardView card_view;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment
     * after it has been destroyed.
     */
    public ISearch() {

    }


    /**
     * Binds every widget from the kept view and wires the scan, new-scan and submit buttons. It
     * reads the view field, so it must run only after inflation, which onCreateView ensures.
     */
    private void inView(){
        connectionDetector=new ConnectionDetector(getActivity());
        sess=new SessionManager(getActivity());
        ImageScan=view.findViewById(R.id.ImageScan);
        Image_camera=view.findViewById(R.id.Image_camera);
        btnSubmit=view.findViewById(R.id.btnSubmit);
        btnNew=view.findViewById(R.id.btnNew);
        EditFPSN=view.findViewById(R.id.EditFPSN);
        TextSurname=view.findViewById(R.id.TextSurname);
        TextFname=view.findViewById(R.id.TextFname);
        TextFpsn=view.findViewById(R.id.TextFpsn);
        TextDcode=view.findViewById(R.id.TextDcode);
        Image_s=view.findViewById(R.id.Image_s);
        card_view=view.findViewById(R.id.card_view);
        // The result card stays hidden until a lookup succeeds and showResult makes it visible.
        card_view.setVisibility(View.GONE);
        ImageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent qrscanActivity = new Intent(getActivity(), QrScannerActivity.class);
                // Request code 200 routes the scanner's reply to the branch in onActivityResult
                // that copies it into the code field.
                startActivityForResult(qrscanActivity, 200);


            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared before scanning, and non-OK results are ignored in
                // onActivityResult, so a cancelled scan leaves the field empty.
                EditFPSN.setText("");

                Intent qrscanActivity = new Intent(getActivity(), QrScannerActivity.class);
                startActivityForResult(qrscanActivity, 200);

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the previous record first, so it is not shown next to a code that is now
                // being looked up or rejected.
                card_view.setVisibility(View.GONE);
                // Only an exactly empty field is rejected; a field holding just spaces passes
                // through to the request.
                if(EditFPSN.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(),"Please Enter EPSN Number First!!!",Toast.LENGTH_SHORT).show();

                }else{
                    if(connectionDetector.isConnectedToInternet()){
                        // The String array becomes execute's whole varargs array, so
                        // doInBackground receives that same array and its cast to String[] holds.
                        new Background_Data(getActivity()).execute(new String[]{EditFPSN.getText().toString()});

                    }else {
                        Toast.makeText(getActivity(),"Please Check your internet connection first!!!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        GetUserDeails();

    }

    /**
     * Shows the no-connection alert when offline and does nothing when online.
     */
    public  void GetRecord(){


        if(!connectionDetector.isConnectedToInternet()){
            Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in),getActivity());
        }
    }
    public  void GetUserDeails(){

        session=new SessionManager(getActivity());
        session.getUserDetails();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and binds only on the first call; later calls return the same view with its
        // listeners and shown record intact.
        if (view == null) {
            view = inflater.inflate(R.layout.f_i_search, container, false);
            inView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onResume() {
        // The cast requires the host activity to be Home_Online; any other host throws a
        // ClassCastException here.
        super.onResume();
        ((Home_Online) getActivity()).SetSupoortedActionBar("i-Search");


    }
    /**
     * Raw AsyncTask, so parameters, result and progress are plain Object and are cast back in each
     * callback. As an inner class it reaches the fragment's widgets directly, and it keeps the
     * parsed response in result for the click listeners.
     */
    public class Background_Data extends AsyncTask {

        Context context;
        JSONObject result;

        public Background_Data(Context context) {
            this.context = context;

        }


        /**
         * Runs on the background thread. It posts a form-encoded body with the API key, the
         * password and the code from params[0], then reads the whole response as text. Any
         * MalformedURLException or IOException is printed and turns into a null return.
         */
        protected String fetchInfo(String... params) {

            try {



                URL url = new URL("https://www.photoportal.example/myphoto/infobyepsn");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter
                        (new OutputStreamWriter(outputStream, "UTF-8"));
                // Each name and value is URL-encoded in UTF-8 and joined with = and &; for example
                // the code AB 12 is sent as app_epsn=AB+12.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" +
                        URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" +
                        URLEncoder.encode(appClass.PASS, "UTF-8")+ "&" +
                        URLEncoder.encode("app_epsn", "UTF-8") + "=" +
                        URLEncoder.encode(params[0], "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                // HttpURLConnection throws an IOException here for an error status, so such
                // responses reach the catch blocks and never the parser.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader
                        (new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is rejoined with a newline, and the final trim drops the trailing
                    // one; a one-line body {"a":1} comes back exactly as {"a":1}.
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
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is up while the
            // request is in flight; showResult closes it.
            Aleart_Dailog.Progressbar_Show(getActivity());

        }

        @Override
        protected Object doInBackground(Object[] params) {


            // fetchInfo's String, or null on failure, is passed on as the task's Object result.
            return fetchInfo((String[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Forwards to updateProgress, which only calls the base implementation.
            updateProgress((Void[]) values);
        }

        protected void updateProgress(Void... voids) {
            super.onProgressUpdate(voids);

        }



        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread; a null from fetchInfo stays null through the cast.
            showResult((String) o);

        }

        protected void showResult(String result) {
            // Dismissing before parsing closes the dialog even when the response cannot be parsed.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());


            try {

                Aleart_Dailog.Progressbar_Dismiss(getActivity());


                Log.e("Result:" , result);
                // Any failure from here on jumps to the empty catch at the end, such as a null or
                // non-JSON response or a missing key. Text fields set before the failing key keep
                // their new values, and the card is not made visible.
                this.result  = new JSONObject(result);
                TextFname.setText("First Name : "+this.result.getString("app_fnam"));
                TextSurname.setText("Surname: "+this.result.getString("app_snam"));
                TextFpsn.setText("EPSN : "+this.result.getString("app_epsn"));
                TextDcode.setText("Device Code : "+this.result.getString("app_devicecode"));

                // Glide loads the photo URL from app_img into Image_s, shows a half-size thumbnail
                // first, caches on disk and falls back to logo_one_copy when loading fails.
                Glide.with(getActivity())
                        .load(this.result.getString("app_img"))
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.logo_one_copy)
                        .into(Image_s);
                card_view.setVisibility(View.VISIBLE);

                // The listener reads this task's result at click time; each later lookup installs
                // a new listener, so a tap uses the most recently parsed record.
                Image_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {

                            // Name, surname and EPSN are copied into static appClass fields before
                            // the upload screen starts; a missing key lands in the catch below and
                            // the screen is not opened.
                            appClass.APP_NAME= Background_Data.this.result.getString("app_fnam");
                            appClass.APP_SURNAME= Background_Data.this.result.getString("app_snam");
                            appClass.APP_FPSN=Background_Data.this.result.getString("app_epsn");

                            Intent UploadImage=new Intent(getActivity(),Upload_Image.class);
                            // The upload screen's reply returns to onActivityResult with
                            // REQUEST_IMAGE_CODE, which repeats the lookup.
                            startActivityForResult(UploadImage,appClass.REQUEST_IMAGE_CODE);


                        }
                        catch (Exception e){
                            Log.e("Locha","Hai baba");
                        }

                    }
                });
                // Tapping the photo does the same as tapping the camera icon.
                Image_s.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {

                            appClass.APP_NAME= Background_Data.this.result.getString("app_fnam");
                            appClass.APP_SURNAME= Background_Data.this.result.getString("app_snam");
                            appClass.APP_FPSN=Background_Data.this.result.getString("app_epsn");

                            Intent UploadImage=new Intent(getActivity(),Upload_Image.class);
                            startActivityForResult(UploadImage,appClass.REQUEST_IMAGE_CODE);


                        }
                        catch (Exception e){
                            Log.e("Locha","Hai baba");
                        }

                    }
                });


            }
            catch (Exception e){

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every non-OK result is ignored, including a cancelled scan or upload.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==200){

                // Inside the RESULT_OK branch this yields the scanned text, which is only logged.
                String scanResult = resultCode == Activity.RESULT_OK ? intent.getExtras().getString("result") : "Scanned Nothing!";
                Log.d("Scan Result",scanResult);

                // Requires the scanner to return an Intent whose extras carry the scanned text
                // under the key result.
                EditFPSN.setText(intent.getExtras().getString("result"));
            }



            if (requestCode == appClass.REQUEST_IMAGE_CODE) {
                // Repeats the lookup for the code still in the field, so the card is filled again
                // after the upload screen returns.
                new Background_Data(getActivity()).execute(new String[]{EditFPSN.getText().toString()});
            }

        }
    }

    /**
     * Required by the View.OnClickListener interface; the widgets use their own anonymous
     * listeners, so no clicks are routed here.
     */
    @Override
    public void onClick(View v) {

    }
}

/*
 * Looks up a record by its code in a local database through SqlHelper, with the code typed or
 * scanned from a QR code. The name, surname, code, device code and photo of the matching row are
 * shown in a card. The local lookup keeps the shown values in the S_ fields, which the tap
 * listeners read when clicked. The scanner and the upload screen reply through onActivityResult:
 * request code 200 fills the code field, and after appClass.REQUEST_IMAGE_CODE a remote lookup
 * runs when the device is online and replaces the photo. The inflated view is kept, so binding
 * happens once.
 */
package com.evdebex.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.evdebex.Activity.Upload_Image;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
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

public class ISearchOffline extends Fragment implements View.OnClickListener  {
    private View view = null;
    private ConnectionDetector connectionDetector;
    private SessionManager sess,session;
    private SqlHelper sqlHelper;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private  Button btnSubmit,btnNew;
    private EditText EditFPSN;
    private TextView TextFname,TextSurname,TextFpsn,TextDcode;

    /**
     * Hold the values of the last row read by GetData: S_F the code, S_N the first name, S_S the
     * surname, S_P the photo source and S_Dc the device code. The tap listeners read them at click
     * time.
     */
    private String S_F,S_N,S_S,S_Dc,S_P;
    private ImageView Image_s,ImageScan,Image_camera;
    private CardView card_view;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment
     * after it has been destroyed.
     */
    public ISearchOffline() {

    }


    /**
     * Creates the database helper before any lookup can query it, then binds widgets from the kept
     * view and wires the buttons. It reads the view field, so it must run only after inflation.
     */
    private void inView(){
        sqlHelper=new SqlHelper(getActivity());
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
        // The card stays hidden until GetData finds at least one row.
        card_view.setVisibility(View.GONE);
        ImageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Just start the QrScannerActivity.class activity
                Intent qrscanActivity = new Intent(getActivity(), QrScannerActivity.class);
                // Request code 200 routes the scanner's reply to the branch in onActivityResult
                // that copies it into the code field.
                startActivityForResult(qrscanActivity, 200);


            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is not cleared here, and non-OK results are ignored, so a cancelled
                // scan leaves the earlier code in place.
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
                // Only an exactly empty field is rejected; a field holding just spaces is still
                // queried.
                if(EditFPSN.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(),"Please Enter EPSN Number First!!!",Toast.LENGTH_SHORT).show();

                }else{
                    // The lookup runs synchronously on the UI thread against local data, so no
                    // progress dialog or connectivity check is involved.
                    GetData(EditFPSN.getText().toString());
                }
            }
        });
        GetUserDeails();

    }
    /**
     * Queries the rows matching fpsn and copies their columns into the S_ fields. With several
     * matches each row overwrites the one before, so two matching rows leave the second row's name
     * and photo on screen.
     */
    public  void GetData(String fpsn){
        Cursor cursorr = sqlHelper.SelectStudentWithFPSN(fpsn);
        while (cursorr.moveToNext()) {
            if(!String.valueOf(cursorr.getString(cursorr.getColumnIndex("O_fpsn"))).equals(null)){


                // String.valueOf turns a NULL column into the four-letter text null, which is then
                // shown as is.
                S_F =String.valueOf(cursorr.getString(cursorr.getColumnIndex("O_fpsn")));
                S_N=String.valueOf(cursorr.getString(cursorr.getColumnIndex("O_name")));
                S_S=String.valueOf(cursorr.getString(cursorr.getColumnIndex("O_lname")));
                S_P=String.valueOf(cursorr.getString(cursorr.getColumnIndex("O_image")));
                S_Dc=String.valueOf(cursorr.getString(cursorr.getColumnIndex("O_DCODE")));
                Log.e("FPSN: ",S_F);
                card_view.setVisibility(View.VISIBLE);
            }else{
                card_view.setVisibility(View.GONE);
            }


        }

        // Checked after the loop, so the card shows the last row read; with zero rows the card is
        // hidden and a toast is shown instead.
        if(cursorr.getCount()>0){

            TextFname.setText("First Name : "+S_N);
            TextSurname.setText("Surname: "+S_S);
            TextFpsn.setText("EPSN : "+S_F);
            TextDcode.setText("Device Code : "+S_Dc);

            // Glide loads the photo source from S_P into Image_s, shows a half-size thumbnail
            // first, caches on disk and falls back to logo_one_copy when loading fails.
            Glide.with(getActivity())
                    .load(S_P)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.logo_one_copy)
                    .into(Image_s);
            card_view.setVisibility(View.VISIBLE);

            // The listener reads the S_ fields at click time, not when it is attached, so a later
            // lookup's values are used.
            Image_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Any exception while starting the upload screen is swallowed, so the tap then
                    // does nothing.
                    try {

                        appClass.APP_NAME= S_N;
                        appClass.APP_SURNAME= S_S;
                        appClass.APP_FPSN=S_F;

                        Intent UploadImage=new Intent(getActivity(),Upload_Image.class);
                        // The upload screen's reply returns to onActivityResult with
                        // REQUEST_IMAGE_CODE.
                        startActivityForResult(UploadImage,appClass.REQUEST_IMAGE_CODE);


                    }
                    catch (Exception e){

                    }

                }
            });
            // Tapping the photo does the same as tapping the camera icon.
            Image_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    try {

                        appClass.APP_NAME= S_N;
                        appClass.APP_SURNAME= S_S;
                        appClass.APP_FPSN=S_F;

                        Intent UploadImage=new Intent(getActivity(),Upload_Image.class);
                        startActivityForResult(UploadImage,appClass.REQUEST_IMAGE_CODE);


                    }
                    catch (Exception e){

                    }

                }
            });

        }else{
            card_view.setVisibility(View.GONE);

            Toast.makeText(getActivity(),"No Record Found!!!",Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed on both paths, after its values have been copied into fields.
        cursorr.close();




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
        super.onResume();


    }
    /**
     * Raw AsyncTask that posts the code to a remote endpoint; in this fragment it is started only
     * from onActivityResult after the upload screen returns. Parameters and result are plain
     * Object and are cast back in each callback.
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



                URL url = new URL("https://www.photoportal.example/myphoto/infobyfpsn");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter
                        (new OutputStreamWriter(outputStream, "UTF-8"));
                // Each name and value is URL-encoded in UTF-8 and joined with = and &; for example
                // the code AB 12 is sent as app_fpsn=AB+12.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" +
                        URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" +
                        URLEncoder.encode(appClass.PASS, "UTF-8")+ "&" +
                        URLEncoder.encode("app_fpsn", "UTF-8") + "=" +
                        URLEncoder.encode(params[0], "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                // HttpURLConnection throws an IOException here for an error status, so such
                // responses end as a null return.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader
                        (new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                // Each line is rejoined with a newline, and the final trim drops the trailing one.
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
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is up during the
            // request; showResult closes it.
            Aleart_Dailog.Progressbar_Show(getActivity());

        }

        @Override
        protected Object doInBackground(Object[] params) {


            // The caller passes a String array as the whole varargs array, so this cast holds.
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
                // Only the photo is taken from this response, and the text fields keep the local
                // lookup's values. A null or non-JSON response or a missing app_img key jumps to
                // the empty catch and leaves the card as it was.
                this.result  = new JSONObject(result);
                Glide.with(getActivity())
                        .load(this.result.getString("app_img"))
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.logo_one_copy)
                        .into(Image_s);
                card_view.setVisibility(View.VISIBLE);

                // Replaces only the camera icon's listener; the photo's listener from GetData
                // keeps reading the S_ fields.
                Image_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {

                            // These keys are read when the icon is tapped; a missing key is
                            // swallowed by the catch below and the upload screen is not opened.
                            appClass.APP_NAME= Background_Data.this.result.getString("app_fnam");
                            appClass.APP_SURNAME= Background_Data.this.result.getString("app_lnam");
                            appClass.APP_FPSN=Background_Data.this.result.getString("app_fpsn");

                            Intent UploadImage=new Intent(getActivity(),Upload_Image.class);
                            startActivityForResult(UploadImage,appClass.REQUEST_IMAGE_CODE);


                        }
                        catch (Exception e){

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
                // The remote refresh runs only when online; offline, the card keeps showing the
                // local record.
                if(connectionDetector.isConnectedToInternet()){
                    new Background_Data(getActivity()).execute(new String[]{EditFPSN.getText().toString()});
                }

            }

        }
    }

    /**
     * Required by the View.OnClickListener interface; the widgets use their own anonymous
     * listeners, so no clicks are routed here.
     */
    @Override
    public void onClick(View view) {

    }
}

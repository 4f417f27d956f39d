/*
 * Shows the signed-in user's profile (photo, name, email, device approval code) and lets them
 * upload a new profile photo or change their password. onCreateView inflates the layout once, and
 * Getview loads the session fields through GetUserDeails and binds the views. For a photo, a
 * picker activity is started for result and hands its bitmap over through the static
 * appClass.bitmap; the bitmap is then Base64-encoded into a Volley POST, and ReadRespons writes
 * the returned image URL back into the session. For a password, Background_Password posts a form
 * to the server with HttpURLConnection and reports the reply in dialogs; both flows share one
 * progress dialog.
 */
package com.evdebex.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Upload_Image;
import com.evdebex.Activity.Upload_Profile_Image;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every listener by comparing the clicked view against the stored view
 * fields.
 */
public class F_Prfoile_Update extends Fragment implements View.OnClickListener {

    /**
     * Both picker activities are started with this code, and onActivityResult reacts only to this
     * code.
     */
    private static final int IMAGE_RQUEST_CODE = 1001 ;

    /**
     * Overwritten each time Volley asks the upload request for its parameters.
     */
    String encodedImage ="" ;

    private RelativeLayout TextSelectImage;
    private Button  btnContinues ;
    private Button btnUpload ;
    /**
     * Cached so that a repeat onCreateView on this instance returns the same bound View instead of
     * inflating and rebinding.
     */
    private View view = null ;
    private EditText EditOld,EditNewPass, EditcPass ;
    private CardView CardView_Pass , CardView_ChangePass ;
    private TextView TextPassword ;
    private Button btnUpdate ;

    /**
     * Shared by the upload and password flows. It is created in Getview, so Getview must have run
     * before either flow starts.
     */
    private ProgressDialog mProgressDialog ;

    StringRequest uploadRequest ;
    private String UPLOAD_URL = "https://www.portal.example/myphoto/updateImage_dir";

    private CircleImageView ImageForUpload ;
    private SessionManager session ;
    /**
     * Copies of the session values, refreshed by GetUserDeails after a successful photo upload.
     */
    private String User_ID ,User_name,User_email,User_Photo,User_Volunteer,User_Phone;
    private String USER_D_CODE,USER_School_CODE ;

    private TextView TextUserName,TextUserEmail,TextUserApprovalCode;

    private ConnectionDetector conn ;
    private JSONObject jsonObject ;
    private JSONArray jsonArray ;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.f_update_profile, container, false);
            ((Home_Online)getActivity()).SetSupoortedActionBar("Profile");
            // Getview must run before SetProfileImage, because it assigns the views and User_*
            // fields that SetProfileImage reads.
            Getview(view);
            SetProfileImage();
        }

        return view ;
    }

    private void SetProfileImage() {
        // Glide shows a half-size thumbnail first, keeps both source and resized images in the
        // disk cache, and falls back to ic_user_name if the load fails.
        Glide.with(getActivity())
                .load(User_Photo)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_user_name)
                .into(ImageForUpload);
        TextUserEmail.setText(User_email);
        TextUserName.setText(User_name);
    }

    public void Getview(View view) {
        // Runs before any binding, so the User_* fields are set by the time SetProfileImage is
        // called at the end of this method.
        GetUserDeails();
        TextSelectImage = view.findViewById(R.id.TextSelectImage);
        ImageForUpload = view.findViewById(R.id.ImageForUpload);
        TextUserName = view.findViewById(R.id.TextUserName);
        TextUserEmail = view.findViewById(R.id.TextUserEmail);
        TextPassword = view.findViewById(R.id.TextPassword);
        TextUserApprovalCode = view.findViewById(R.id.TextUserApprovalCode);
        TextUserApprovalCode.setText("Device Approval Code: "+appClass.get_return_id);
        // These three lookups go through the fragment's view field rather than the parameter; when
        // called from onCreateView both are the same object.
        EditOld = this.view.findViewById(R.id.EditOld);
        EditNewPass = this.view.findViewById(R.id.EditNewPass);
        EditcPass = this.view.findViewById(R.id.EditcPass);
        CardView_ChangePass = view.findViewById(R.id.CardView_ChangePass);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        CardView_Pass= view.findViewById(R.id.CardView_Pass);
        // The password form starts hidden; tapping TextPassword swaps it with the summary card.
        CardView_ChangePass.setVisibility(View.GONE);


        TextSelectImage.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        TextPassword.setOnClickListener(this);

        // Not cancelable, so only the code's own dismiss calls close it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loaading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        conn = new ConnectionDetector(getActivity());
        SetProfileImage();

    }

    public void GetUserDeails() {
        session = new SessionManager(getActivity());
        HashMap<String,String> user = session.getUserDetails();
        User_ID= user.get("user_id");
        Log.e("User ID",User_ID);
        User_Photo = user.get("user_pic");
        User_name = user.get("user_name");
        User_email = user.get("user_email");
        User_Phone = user.get("user_phone");
        USER_D_CODE = user.get("user_d_code");
        USER_School_CODE = user.get("user_s_code");
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes. DEFAULT mode
     * inserts line breaks, and every 3 bytes become 4 characters, so a 300 KB JPEG becomes roughly
     * 400 KB of text.
     */
    public static String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is not read from the Intent; the picker activity is relied on to have
        // stored it in appClass.bitmap.
        if (requestCode == IMAGE_RQUEST_CODE && resultCode == Activity.RESULT_OK) {
                Log.e("MY Request Image",String.valueOf(appClass.bitmap));
                ImageForUpload.setImageBitmap(appClass.bitmap);
                uploadImage();
            }
        }

    private void uploadImage(){
        // Shown before the request is queued; both response listeners dismiss it.
        mProgressDialog.show();
        // A new RequestQueue is created for each upload. Both listeners dismiss the progress dialog.
        uploadRequest = new StringRequest(Request.Method.POST, UPLOAD_URL , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE",response);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                }
                 // Runs only after the dialog is dismissed, so any alert it opens is not hidden
                 // behind the spinner.
                 ReadRespons(response);
                Log.e("Uploading Response : ",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressDialog.dismiss();
                // Any exception while building the toast is swallowed, so an error whose message
                // is null shows no toast at all.
                try{
                    Toast toast = null  ;
                    if(volleyError.getMessage().equals(0)){
                        toast = Toast.makeText(getActivity() ,getString(R.string.plz_check_in) ,Toast.LENGTH_LONG);
                    }  else {
                        toast = Toast.makeText(getActivity() ,volleyError.getMessage().toString() ,Toast.LENGTH_LONG) ;
                    }
                    toast.show();
                }catch (Exception e) {}
            }

        }){
            @Override
            protected Map<String, String> getParams(){

                // Encoding happens when Volley builds the request body, not when uploadImage runs,
                // so appClass.bitmap must still be set at that point. ReadRespons clears it only
                // after a successful reply.
                encodedImage =  getStringImage(appClass.bitmap);
                Log.e("Upload Image : ",encodedImage);
                File file = new File(encodedImage);
                int file_size = (int) file.length();
                if(file_size > 1024){
                    Toast.makeText(getActivity() ,"Eroor on filesize" ,Toast.LENGTH_SHORT).show();}
                // Hashtable rejects null values, so a null User_ID, KEY or PASS throws here
                // instead of being sent.
                Map<String, String> params = new Hashtable<>();

                params.put("admin_id",User_ID);
                params.put("api_key" ,appClass.KEY );
                params.put("api_pass",appClass.PASS );
                // StringRequest form-encodes this map as the POST body, so the Base64 text, with
                // its line breaks, travels as a URL-encoded field.
                params.put("myFile",encodedImage );
                return params;

            }
        };

        // A new RequestQueue is built for every upload, not shared across calls.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Sets the initial timeout argument to 0 and keeps Volley's default retry count and
        // backoff multiplier.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(uploadRequest);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Parses the upload reply and treats it as a success only when "msg" matches the exact success
     * text. It always returns null, so callers act on its side effects alone.
     */
    public String ReadRespons(String response){
        if(response != null) {
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject != null){
                String msg = jsonObject.getString("msg");
                // This is an exact, case-sensitive match; any other text ends in the generic error
                // toast.
                if(msg.equals("Image updated successfully")){
                    // Clearing the shared bitmap ends the handoff from the picker, so the next
                    // upload needs a fresh pick.
                    appClass.bitmap = null ;


                    SessionManager manager = new SessionManager(getActivity());
                    if( !User_ID.equals("") && User_ID.equals(User_ID)) {
                        // Rewrites the login session with the server's "image" value as the new
                        // photo and passes the other stored fields through unchanged.
                        manager.createLoginSession(User_ID, User_ID, User_name, User_email, jsonObject.getString("image"), User_Phone, USER_School_CODE, USER_D_CODE);
                        Log.e("Registered User ID: ", User_ID);
                    }
                    // Reloads from the session so this fragment shows the new photo; the host
                    // activity then refreshes its own copy.
                    GetUserDeails();
                    SetProfileImage();


                    ((Home_Online)getActivity()).GetUserDeails();
                    ((Home_Online)getActivity()).SetProfileImage();

                    Aleart_Dailog.AlertDialog_Message(getString(R.string.success_update), getActivity());
                }else {
                    Toast.makeText(getActivity(), getString(R.string.some_thing_went_wroing), Toast.LENGTH_SHORT).show();
                }
                }else {
                    Toast.makeText(getActivity(), getString(R.string.plz_check_in), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null ;
    }

    @Override
    public void onClick(View v) {

        // The branches are separate ifs, but a view can match at most one field, so one click runs
        // at most one branch.
        if(v == TextSelectImage){
            // Unlike the btnUpload branch, this starts the picker without checking connectivity
            // first.
            startActivityForResult(new Intent(getActivity(),Upload_Profile_Image.class),IMAGE_RQUEST_CODE);
        }

        if(v == btnUpload){
            if(conn.isConnectedToInternet()) {
                startActivityForResult(new Intent(getActivity(), Upload_Image.class), IMAGE_RQUEST_CODE);
            }else {
                Toast.makeText(getActivity(), getString(R.string.plz_check_in), Toast.LENGTH_SHORT).show();
            }
        }

        // Shows the change-password form and hides the summary card; a successful update in
        // handleResult reverses this.
        if(v == TextPassword){
            CardView_ChangePass.setVisibility(View.VISIBLE);
            CardView_Pass.setVisibility(View.GONE);
        }
        if(v == btnUpdate){
            // After validation the confirm field equals the new-password field, so sending
            // EditcPass sends the new password.
            if(Validation_()){
                // passed as a String[] so doInBackground can cast it back
                new Background_Password(getActivity()).execute(new String[]{User_ID,EditOld.getText().toString(),EditcPass.getText().toString()});
            }
        }
    }



    /**
     * Checks old, new and confirm in that order, stops at the first failure and focuses that
     * field. For example, old "abc" with new "" fails on the new field, and new "x1" with confirm
     * "x2" fails on the match check.
     */
    private boolean Validation_(){
        if(EditOld.getText().toString().length() == 0){
            Toast.makeText(getActivity(), ""+getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
            EditOld.requestFocus();
            return  false ;
        }else if(EditNewPass .getText().toString().length() == 0){
            Toast.makeText(getActivity(), ""+getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
            EditNewPass.requestFocus();
            return false ;
        }else if(!EditcPass.getText().toString().equals(EditNewPass.getText().toString())){
            Toast.makeText(getActivity(), ""+getString(R.string.error_pass_not_match), Toast.LENGTH_SHORT).show();
            EditcPass.requestFocus();
            return false ;
        }else {
            return  true ;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home_Online)getActivity()).SetSupoortedActionBar("Profile");

    }

    /**
     * Raw AsyncTask whose Object arguments are cast back to String[] in doInBackground. It is an
     * inner class so it can use the fragment's progress dialog and cards. Android runs
     * onPreExecute, then doInBackground, then onPostExecute, which hands the reply to
     * handleResult.
     */
    public class Background_Password extends AsyncTask {
        Context ctx ;
        String responseText = "" ;
        String message ;
        JSONObject jsonResult ;

        /**
         * ctx is stored, but the dialogs use getActivity() instead.
         */
        public Background_Password(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because onClick passes a String[] of user id, old password and new
            // password, in that order.
            return postChangePassword((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mProgressDialog.isShowing() && mProgressDialog != null)
                mProgressDialog.show();

        }

        /**
         * Returns the "msg" value, or null when the input is null, is not JSON or lacks "msg";
         * getString throws for a missing key, and that exception is caught here.
         */
        public String ReadJson(String data) {
            String message = null ;
            if(data != null) {
                try {
                    jsonResult = new JSONObject(data);
                    if (jsonResult.equals("msg") || jsonResult == null) {
                        Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in) ,getActivity());
                    }else {
                        message = jsonResult.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return message ;
        }


        /*Background Starts Worker Here*****/
        protected String postChangePassword(final String ... args){
            HttpURLConnection conn = null ;
            try {
                URL url = new URL("https://www.portal.example/myphoto/changePass");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
                // Builds a URL-encoded form body such as
                // admin_id=7&api_key=...&old_pass=a+b&new_pass=..., where a space in a value
                // becomes "+".
                String  postData =
                        URLEncoder.encode("admin_id", "UTF-8")+"="+ URLEncoder.encode(args[0], "UTF-8") + "&"
                                + URLEncoder.encode("api_key", "UTF-8")+"="+URLEncoder.encode(appClass.KEY,"UTF-8") + "&"
                                + URLEncoder.encode("api_pass", "UTF-8")+"="+URLEncoder.encode(appClass.PASS,"UTF-8") + "&"
                                + URLEncoder.encode("old_pass", "UTF-8")+"="+URLEncoder.encode(args[1],"UTF-8") + "&"
                                + URLEncoder.encode("new_pass", "UTF-8")+"="+URLEncoder.encode(args[2],"UTF-8");
                // The body is written and its streams are closed before reading. getInputStream
                // then sends the request and throws an IOException on an error status, which leads
                // to a null result.
                writer.write(  postData  );
                writer.flush();
                writer.close();
                os.close();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                // Each line is joined with a newline and the result is trimmed, so a one-line JSON
                // reply comes back unchanged.
                for (String line = null; (line = reader.readLine()) != null;) {
                    sb.append(line + "\n");
                }
                reader.close();
                in.close();
                return sb.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after any caught failure; handleResult then gets a null result.
            return null ;
        }
        protected void updateProgress(final Void ... args){
            super.onProgressUpdate(args);
        }

        /**
         * Runs on the UI thread. With a null result the dialog is still dismissed, but
         * message.length() then throws into the silent catch, so a network failure shows nothing.
         */
        protected void handleResult(final String result){
            try{
                responseText = result ;
                message = ReadJson(responseText);


                if (mProgressDialog != null && mProgressDialog.isShowing() ) {
                    mProgressDialog.dismiss();
                }
                if(message.length() > 0) {
                    // Both replies are compared as exact strings. On success the form is hidden
                    // and the summary card returns, but the password fields keep their text.
                    if (message.equals("Old password not match")) {
                        Aleart_Dailog.AlertDialog_Message("Old password not match" ,getActivity());

                    } else if (message.equals("Password Updated")) {
                        Aleart_Dailog.AlertDialog_Message("Password updated Successfully" ,getActivity());
                        CardView_ChangePass.setVisibility(View.GONE);
                        CardView_Pass.setVisibility(View.VISIBLE);
                    }else {
                        Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing)  ,getActivity());
                    }
                }
            }catch (Exception e){

            }
        }
    }
}

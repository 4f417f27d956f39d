/*
 * Captures a camera photo of the current student and saves it either to the server or to the local
 * pending list. The student's EPSN, name and surname come from appClass and are only displayed;
 * Save needs a photo, then chooses the upload when a connection is reported and SavePending
 * otherwise. A network error or any reply other than "Image Updated" also falls back to
 * SavePending, and both success paths end in Done, which hands the photo back through
 * appClass.bitmap, sets appClass.REFRESH_RESULT and closes with RESULT_OK.
 */
package com.evdebex.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdebex.Fragment.F_Prfoile_Update;
import com.evdebex.Model.Model_S_Student;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the photo of the student held in appClass.APP_FPSN/APP_NAME/APP_SURNAME and saves it:
 * online with the same updateImage request as View_Offline_Data, otherwise (or when that request
 * fails) as a pending row for View_Offline_Data to upload later.
 */
public class Upload_Image extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the camera's reply.
     */
    private static final int CAMERA_REQUEST = 1300;
    private String UPLOAD_URL = "https://www.photo-upload.example/myphoto/updateImage";
    private TextView TextFname, TextSurname, TextFpsn;
    private ImageView ImagePhoto;
    private Button btnTakePhoto, btnSave;
    /**
     * Stays null until the camera returns a photo; Save refuses to run while it is null.
     */
    private Bitmap photo = null;
    private ConnectionDetector conn;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        conn = new ConnectionDetector(this);
        session = new SessionManager(this);
        TextFname = findViewById(R.id.TextFname);
        TextSurname = findViewById(R.id.TextSurname);
        TextFpsn = findViewById(R.id.TextFpsn);
        ImagePhoto = findViewById(R.id.ImagePhoto);
        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        btnSave = findViewById(R.id.btnSave);
        TextFname.setText("First Name : " + appClass.APP_NAME);
        TextSurname.setText("Surname: " + appClass.APP_SURNAME);
        TextFpsn.setText("EPSN : " + appClass.APP_FPSN);
        btnTakePhoto.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTakePhoto) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
        if (v == btnSave) {
            if (photo == null) {
                Toast.makeText(this, "Please Take Photo First!!!", Toast.LENGTH_SHORT).show();
            } else if (conn.isConnectedToInternet()) {
                UploadImageToServer();
            } else {
                SavePending();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns a thumbnail Bitmap in the extra "data".
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            // A later capture overwrites the earlier photo, so only the last one is saved.
            photo = (Bitmap) data.getExtras().get("data");
            ImagePhoto.setImageBitmap(photo);
        }
    }

    private void UploadImageToServer() {
        Aleart_Dailog.Progressbar_Show(this);
        StringRequest uploadRequest = new StringRequest(com.android.volley.Request.Method.POST, UPLOAD_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Aleart_Dailog.Progressbar_Dismiss(Upload_Image.this);
                Log.e("Uploading Response : ", response);
                ReadRespons(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Aleart_Dailog.Progressbar_Dismiss(Upload_Image.this);
                SavePending();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Values are read when Volley builds the body, not when the request is queued;
                // Hashtable rejects null values, so every appClass field used here must be set
                // before Save.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("app_epsn", appClass.APP_FPSN);
                params.put("api_key", appClass.KEY);
                params.put("api_pass", appClass.PASS);
                params.put("app_img", F_Prfoile_Update.getStringImage(photo));
                // devicecode is the request ID that Registraton stored after registering the
                // device.
                params.put("devicecode", appClass.get_return_id);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // DefaultRetryPolicy's arguments are initial timeout, retry count and backoff multiplier:
        // here 0 ms, one retry and 1.0.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(uploadRequest);
    }

    /**
     * Success only when "msg" is exactly "Image Updated"; any other reply keeps the photo as a
     * pending upload.
     */
    public void ReadRespons(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("msg").equals("Image Updated")) {
                Toast.makeText(this, getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                Done();
                return;
            }
        } catch (JSONException e) {
            // The exception is only logged; control continues to SavePending.
            e.printStackTrace();
        }
        SavePending();
    }

    private void SavePending() {
        SqlHelper sqlHelper = new SqlHelper(this);
        sqlHelper.DeleteStudent(appClass.APP_FPSN); // a retake replaces the student's earlier pending photo
        // The pending row holds EPSN, names, the encoded photo and the session's SCHOOL
        // preference, the code-name string that Login stored.
        long insert = sqlHelper.Student_Entry(new Model_S_Student(appClass.APP_FPSN, appClass.APP_NAME,
                appClass.APP_SURNAME, F_Prfoile_Update.getStringImage(photo), session.getPreferences(this, "SCHOOL")));
        // Only a positive insert result counts as saved; otherwise the screen stays open with the
        // photo so Save can be tapped again.
        if (insert > 0) {
            Toast.makeText(this, "Saved in Pending Upload List", Toast.LENGTH_SHORT).show();
            Done();
        } else Toast.makeText(this, "Try Again!!!", Toast.LENGTH_SHORT).show();
    }

    private void Done() {
        // The photo is handed to the caller through appClass.bitmap, and REFRESH_RESULT is raised
        // for whichever screen checks it; both are set before finish.
        appClass.bitmap = photo;
        appClass.REFRESH_RESULT = true;
        setResult(RESULT_OK);
        finish();
    }
}

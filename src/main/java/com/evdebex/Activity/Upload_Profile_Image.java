package com.evdebex.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.evdebex.Other_class.appClass;

/**
 * Opens the camera at once for a new profile photo. The photo is handed back through
 * appClass.bitmap with RESULT_OK; F_Prfoile_Update shows and uploads it.
 */
public class Upload_Profile_Image extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 1301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns a thumbnail Bitmap in the extra "data". A cancelled camera closes this
        // screen without a result.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            appClass.bitmap = (Bitmap) data.getExtras().get("data");
            setResult(RESULT_OK);
        }
        finish();
    }
}

package com.evdebex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdebex.R;

/**
 * Shows the image whose URL is in the extra "img" over the whole screen.
 */
public class FullscreenImage extends AppCompatActivity {

    private ImageView ImageFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);
        ImageFull = findViewById(R.id.ImageFull);
        Glide.with(this).load(getIntent().getStringExtra("img")).into(ImageFull);
    }
}

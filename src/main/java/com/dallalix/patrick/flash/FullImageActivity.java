package com.dallalix.patrick.flash;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows full screen the capture whose path the gallery passes in the extra "chemin".
 */
public class FullImageActivity extends AppCompatActivity {

    ImageView imageView;
    String chemin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        imageView = findViewById(R.id.full_image_view);
        chemin = getIntent().getStringExtra("chemin");
        imageView.setImageBitmap(BitmapFactory.decodeFile(chemin));
    }
}

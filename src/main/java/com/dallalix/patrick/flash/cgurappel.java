/*
 * Shows the terms of use again on demand, with no accept or refuse step and nothing written to
 * storage. It uses the same "typeskin" toolbar colouring and density-based text size as the other
 * screens. The cgu string goes into a scrollable TextView, and a privacy button opens a web page
 * through whatever app handles http links.
 */
package com.dallalix.patrick.flash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class cgurappel extends AppCompatActivity {
    Button privacy;
    TextView cgu;
    StringBuffer buffer_historiqueclub = new StringBuffer();
    FileInputStream fIn2 = null;
    InputStreamReader isr2 = null;
    char[] inputBuffer2 = new char[255];
    String data2 = null;
    String filenameskin;
    double typeskin;
    String typeskinc = null;
    int typeskin_int = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgurappel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        filenameskin = "typeskin";
        // The default of 10 (cyan) stays if the file is missing or does not parse.
        typeskin = 10;
        //lecture du fichier du skin
        try {
            fIn2 = openFileInput(filenameskin);
            isr2 = new InputStreamReader(fIn2);
            isr2.read(inputBuffer2);
            isr2.close();
            data2 = new String(inputBuffer2);
            typeskin = Double.parseDouble(data2);
        } catch (Exception e) {

        }
        //on sélectionne la couleur du style
        typeskin_int = (int) typeskin;
        // The truncated value picks the toolbar colour. Numbers other than 10, 20, 30 and 40 leave
        // the theme colour.
        switch (typeskin_int) {

            case 10:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(Color.CYAN));
                break;
            case 20:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(0xFFFF00BF));
                break;
            case 30:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(0xFF848484));
                break;
            case 40:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(Color.RED));
                break;
            default:
                break;


        }
        cgu = findViewById(R.id.textViewHistClub);
        privacy = findViewById(R.id.privacy);
        privacy.setText(R.string.privacy);


        // The sp size grows with density, from 12 at ldpi to 22 at xxxhdpi. Unlisted densities
        // keep the layout's size.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW: //ldpi
                cgu.setTextSize(12);
                break;
            case DisplayMetrics.DENSITY_MEDIUM: //mdpi
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
//hdpi
                cgu.setTextSize(14);

                break;
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:  //xhdpi
                cgu.setTextSize(14);
                break;

            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
//xxhdpi
                cgu.setTextSize(16);
                break;
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH: //xxxhdpi
                cgu.setTextSize(22);
                break;
            default: {

            }
        }



        // This is the same string resource the gate screen shows before acceptance.
        buffer_historiqueclub.append(getString(R.string.cgu));


        cgu.setText(buffer_historiqueclub);
        cgu.setMovementMethod(new ScrollingMovementMethod());
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // ACTION_VIEW with an http URI is handled by a browser. If no installed app
                // handles it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://privacy-policy.example/"));
                startActivity(intent);
            }
        });
    }
}

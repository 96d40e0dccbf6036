/*
 * Shows the about screen. It reads a skin number from the app-private file "typeskin" and uses it
 * to colour the toolbar, then sets a density-dependent text size. It finally fills a scrollable
 * TextView with the aproposde string resource. When the file is missing or unreadable, skin 10
 * (cyan) is used.
 */
package com.dallalix.patrick.flash;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class aproposde extends AppCompatActivity {
    StringBuffer buffer_historiqueclub = new StringBuffer();
    FileInputStream fIn2 = null;
    InputStreamReader isr2 = null;
    char[] inputBuffer2 = new char[255];
    String data2 = null;
    TextView aproposde;
    String filenameskin;
    double typeskin;
    String typeskinc = null;
    int typeskin_int = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aproposde);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        filenameskin = "typeskin";
        // Set before the read, so any failure below leaves skin 10 in place.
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
        // The int cast truncates, so 20.7 selects case 20. Values other than 10, 20, 30 and 40
        // leave the toolbar with its theme colour.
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
        aproposde = findViewById(R.id.textViewHistClub);
        // setTextSize(int) uses sp units. Densities not listed fall to the empty default and keep
        // the size from the layout.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW: //ldpi
                aproposde.setTextSize(12);
                break;
            case DisplayMetrics.DENSITY_MEDIUM: //mdpi
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
                                //hdpi
                aproposde.setTextSize(14);

                break;
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:  //xhdpi
                aproposde.setTextSize(14);
                break;
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH: //xxhdpi
                       aproposde.setTextSize(16);
                break;

            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH: //xxxhdpi
                aproposde.setTextSize(22);
                break;
            default: {

            }
        }
        // The buffer is a field created with each activity instance, so it holds only this one
        // string.
        buffer_historiqueclub.append(getString(R.string.aproposde));


        aproposde.setText(buffer_historiqueclub);
        // ScrollingMovementMethod makes the TextView scroll its own text, which is longer than the
        // screen.
        aproposde.setMovementMethod(new ScrollingMovementMethod());
    }
}

/*
 * Lets the user pick one of four toolbar colour themes and a speed unit (km/h or mph), and stores
 * each choice as a short numeric code in its own app-private file. At creation it reads both
 * files, falls back to code 10 when a file is missing or unreadable, checks the matching radio
 * buttons and tints the action bar. Click listeners then keep each set of choices mutually
 * exclusive by unchecking the other buttons themselves. They overwrite the matching file with the
 * new code and, for themes, recolour the bar at once, so the codes written here are the ones read
 * back on the next creation.
 */
package com.dallalix.patrick.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class parametres extends AppCompatActivity {

    /**
     * One stream field is shared by every listener; each write opens and closes it within the same
     * click.
     */
    FileOutputStream outputStream;
    FileInputStream fIn = null;
    InputStreamReader isr = null;

    /**
     * Shared read buffer for both files; slots a read does not fill stay '\0', which
     * Double.parseDouble trims like trailing whitespace, so "10" followed by padding still parses
     * as 10.0.
     */
    char[] inputBuffer = new char[255];
    String data = null;

    String typeskinc = null;
    String filename;
    /**
     * Theme code: 10, 20, 30 or 40 select the four themes, and 10 is also the fallback.
     */
    double typeskin;
    int typeskin_int = 0;

    String typemesurec = null;
    String filename_mesure;
    double typemesure;
    int typemesure_int = 0;

    String test;

    TextView titremesure;
    TextView titretheme;

    TextView textkmh;
    TextView textmph;
    TextView textskin1;
    TextView textskin2;
    TextView textskin3;
    TextView textskin4;

    RadioButton switch1;
    RadioButton switch2;
    RadioButton switch3;
    RadioButton switch4;
    RadioButton kmh;
    RadioButton mph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parametres);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.title_activity_parametres);

        switch1 = findViewById(R.id.skin1);
        switch2 = findViewById(R.id.skin2);
        switch3 = findViewById(R.id.skin3);
        switch4 = findViewById(R.id.skin4);

        kmh = findViewById(R.id.kmh);
        mph = findViewById(R.id.mph);

        textskin1 = findViewById(R.id.skintext1);
        textskin2 = findViewById(R.id.skintext2);
        textskin3 = findViewById(R.id.skintext3);
        textskin4 = findViewById(R.id.skintext4);

        textkmh = findViewById(R.id.kmhtext);
        textmph = findViewById(R.id.mphtext);

        titremesure = findViewById(R.id.titremesure);
        titretheme = findViewById(R.id.titretheme);

        titremesure.setText(getString(R.string.titremesure));
        titretheme.setText(getString(R.string.titretheme));

        textkmh.setText(getString(R.string.kmh2));
        textmph.setText(getString(R.string.mph2));

        filename = "typeskin";
//Partie lecture thème bouton en fonction de la valeur récupérée
        typeskin = 10;
        // Any failure here (no file yet on first launch, an I/O error, text that is not a number)
        // is swallowed, so typeskin keeps the default 10 set just above.
        try {
            fIn = parametres.this.openFileInput(filename);
            isr = new InputStreamReader(fIn);
            isr.read(inputBuffer);
            isr.close();
            data = new String(inputBuffer);
            typeskin = Double.parseDouble(data);
        } catch (Exception e) {
        }

        // The cast truncates, so a stored "20.9" would pick theme 20; only the four exact codes
        // match a case below.
        typeskin_int = (int) typeskin;

        // A code outside the four cases matches nothing: no button is set here and the bar keeps
        // whatever background it already had.
        switch (typeskin_int) {
            case 10:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(Color.CYAN));
                switch1.setChecked(true);
                switch2.setChecked(false);
                switch3.setChecked(false);
                switch4.setChecked(false);
                break;
            case 20:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(0xFFFF00BF));
                switch1.setChecked(false);
                switch2.setChecked(true);
                switch3.setChecked(false);
                switch4.setChecked(false);
                break;
            case 30:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(0xFF848484));
                switch1.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(true);
                switch4.setChecked(false);
                break;
            case 40:
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(0xFFFF0000));
                switch1.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(false);
                switch4.setChecked(true);
                break;
        }

        filename_mesure = "typemesure";
        //Partie lecture km/h ou mph en fonction de la valeur récupérée
        typemesure = 10;
        // data is reset so a failed read below leaves no text from the theme file in it;
        // typemesure keeps its default 10 in that case.
        data=null;
        try {
            // Same read-and-parse steps as for the theme, so a missing or bad unit file leaves
            // km/h (code 10).
            fIn = parametres.this.openFileInput(filename_mesure);
            isr = new InputStreamReader(fIn);
            isr.read(inputBuffer);
            isr.close();
            data = new String(inputBuffer);
            typemesure = Double.parseDouble(data);
        } catch (Exception e) {
        }

        typemesure_int = (int) typemesure;

        // 10 checks km/h and 20 checks mph; any other code changes neither button.
        switch (typemesure_int) {
            case 10:
                kmh.setChecked(true);
                mph.setChecked(false);
                break;

            case 20:
                kmh.setChecked(false);
                mph.setChecked(true);
                break;
        }

        // The four theme listeners share one pattern: on a checked click they uncheck the other
        // three, replace the file contents with the new code, then tint the bar. Each theme's code
        // and colour match its case in the switch above.
        switch1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (switch1.isChecked()) {
                    switch2.setChecked(false);
                    switch3.setChecked(false);
                    switch4.setChecked(false);

                    // The old file is deleted and rewritten so it holds only the two characters of
                    // the new code, e.g. "10", which the reader above parses back to 10.
                    deleteFile(filename);
                    typeskinc = "10";


                    // A failed write is ignored, so the bar below still changes for this session
                    // while the next creation reads the previous or default theme.
                    try {
                        // enregistrement de la donnée thème dans le fichier
                        outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                        outputStream.write(typeskinc.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                    }

                    // Same colour as case 10, so the screen now matches what will be loaded next
                    // time.
                    getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(Color.CYAN));
                }
            }
        });

        // Theme 20, same steps as above; its colour matches case 20.
        switch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch2.isChecked()) {
                    switch1.setChecked(false);
                    switch3.setChecked(false);
                    switch4.setChecked(false);

                    deleteFile(filename);
                    typeskinc = "20";

                    try {
                        outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                        outputStream.write(typeskinc.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                    }
                    getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(0xFFFF00BF));
                }
            }
        });

        // Theme 30, same steps; its colour matches case 30.
        switch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch3.isChecked()) {

                    switch2.setChecked(false);
                    switch1.setChecked(false);
                    switch4.setChecked(false);

                    deleteFile(filename);
                    typeskinc = "30";

                    try {
                        outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                        outputStream.write(typeskinc.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                    }
                    getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(0xFF848484));
                }
            }
        });

        // Theme 40, same steps; its colour matches case 40.
        switch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch4.isChecked()) {

                    switch2.setChecked(false);
                    switch3.setChecked(false);
                    switch1.setChecked(false);

                    deleteFile(filename);
                    typeskinc = "40";

                    try {
                        outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                        outputStream.write(typeskinc.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                    }
                    getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(0xFFFF0000));
                }
            }
        });

        // The unit listeners follow the theme pattern without recolouring: checking km/h unchecks
        // mph and stores "10" in the unit file.
        kmh.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (kmh.isChecked()) {

                    mph.setChecked(false);
                    // The unit file is cleared and rewritten the same way as the theme file, and a
                    // failed write is likewise ignored.
                    deleteFile(filename_mesure);
                    typemesurec = "10";

                    try {
                        // enregistrement de la donnée kmh ou mph dans le fichier
                        outputStream = openFileOutput(filename_mesure, Context.MODE_PRIVATE);
                        outputStream.write(typemesurec.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Checking mph unchecks km/h and stores "20", the code the unit switch above reads as mph.
        mph.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (mph.isChecked()) {

                    kmh.setChecked(false);
                    deleteFile(filename_mesure);
                    typemesurec = "20";

                    try {
                        // enregistrement de la donnée kmh ou mph dans le fichier
                        outputStream = openFileOutput(filename_mesure, Context.MODE_PRIVATE);
                        outputStream.write(typemesurec.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}

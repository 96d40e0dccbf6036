/*
 * Gates the app behind terms of use. It colours the toolbar from the "typeskin" file as the other
 * screens do, asks for location and storage permissions, then looks for the app-private file
 * "flagcgu". If that file can be read, it goes straight to MainActivity. Otherwise it shows the
 * terms with refuse and accept buttons. Accept writes "1" to flagcgu and continues once
 * permission_check reaches 2 or both permissions are granted; otherwise, on API 23 and later, it
 * shows a dialog that leads to the app's settings page. permission_check is updated by
 * onRequestPermissionsResult and read by the accept handler.
 */
package com.dallalix.patrick.flash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class cgu extends AppCompatActivity {

    TextView cgu;
    FileInputStream fIn = null;
    InputStreamReader isr = null;
    char[] inputBuffer = new char[255];
    String data = null;
    String filenamerecord;
    double flagcgu = 0;
    int i = 0;
    Button jerefuse, jaccepte;
    /**
     * Counts granted results that arrive with request code ACCESS_FINE_LOCATION. It starts at 0
     * for each activity instance and only ever increases.
     */
    int permission_check = 0;
    StringBuffer buffer_historiqueclub = new StringBuffer();
    FileInputStream fIn2 = null;
    InputStreamReader isr2 = null;
    char[] inputBuffer2 = new char[255];
    String data2 = null;
    String filenameskin;
    double typeskin;
    String typeskinc = null;
    int typeskin_int = 0;
    private static String TAG = "PermissionDemo";
    /**
     * The request code passed to requestPermissions and matched in onRequestPermissionsResult. Its
     * value 1 is what matters, not the permission it is named after.
     */
    private static final int ACCESS_FINE_LOCATION = 1;
   private static final int REQUEST_WRITE_STORAGE = 112;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        filenameskin = "typeskin";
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
        // The truncated skin number picks a toolbar colour. Unknown numbers keep the theme colour.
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
        jerefuse = findViewById(R.id.button_jerefuse);
        jaccepte = findViewById(R.id.button_jaccepte);
        cgu = findViewById(R.id.textViewHistClub);
        jerefuse.setText(R.string.jerefuse);
        jaccepte.setText(R.string.jaccepte);

        // Text sizes run from 12sp at ldpi to 22sp at xxxhdpi. Densities not listed keep the
        // layout's size.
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

        //Gestion des permissions a partir d'Android 23 (Marshmallow)
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACCESS_FINE_LOCATION);
        //Fin de la gestion des permissions

        //lecture du fichier flag (si le champ data du fichier lu contient des donnees)
        data = null;
        // The permission request above returns at once and its answer arrives later in
        // onRequestPermissionsResult, so this flag check does not wait for it. data is reset so
        // that only a successful read makes it non-null.
        fIn = null;
        isr = null;
        filenamerecord = "flagcgu";
        try {
            fIn = openFileInput(filenamerecord);
            isr = new InputStreamReader(fIn);
            isr.read(inputBuffer);
            isr.close();
            // The flag file's presence alone decides: even an empty flagcgu file yields a 255-char
            // string here, so data is non-null and the terms are skipped.
            data = new String(inputBuffer);
        } catch (Exception e) {

        }

        //demarrage en fonction de data (s'il n'est pas vide on saute cette activite)
        if (data != null) {

            Intent act = new Intent(this, MainActivity.class);
            startActivity(act);
            // finish() removes this screen, so pressing back from MainActivity does not return to
            // the terms.
            finish();
        } else {
            buffer_historiqueclub.append(getString(R.string.cgu));
            cgu.setText(buffer_historiqueclub);
            cgu.setMovementMethod(new ScrollingMovementMethod());


            jerefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing writes no flag, so the terms are shown again at the next start.
                    finish();
                }
            });

            jaccepte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Permission states are read at click time, so grants given in the settings
                    // screen count when the user comes back and taps accept again.
                    int permissionCheckStorage = ContextCompat.checkSelfPermission(cgu.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheckLocation = ContextCompat.checkSelfPermission(cgu.this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    // Cas où, l'utilisateur a autorisé le programme à ACCEDER a son stockage
                    if (permission_check == 2) {
                        i = 1;
                        data = "1";
                        try {
                            // The flag is written before leaving so later starts skip this
                            // screen. A failed write is ignored, and the terms then reappear next
                            // time.
                            FileOutputStream fOut = openFileOutput(filenamerecord, MODE_PRIVATE);
                            fOut.write(data.getBytes());
                            fOut.close();
                        } catch (Exception e) {

                        }

                        validationcgu();

                    } else if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED || permissionCheckLocation != PackageManager.PERMISSION_GRANTED) { // Cas où, l'utilisateur n'a pas activé le programme à accéder a son stockage
                        // Below API 23, this branch does nothing and the click has no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(cgu.this);
                            dialogBuilder.setTitle(R.string.infopermission);
                            dialogBuilder.setMessage(R.string.textepermission);
                            dialogBuilder.setPositiveButton(R.string.ok, null);
                            // A second setPositiveButton replaces the first, so the single button
                            // reads "OK" and opens the settings page.
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int sumthin) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // A "package" URI with this app's name makes the settings
                                    // intent open this app's details page, where its permissions
                                    // can be switched on.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            dialogBuilder.show();
                        }
                    } else {
                        // Reached when both permissions are currently granted. Like the first
                        // branch, it saves the flag and then leaves.
                        i = 1;
                        data = "1";
                        try {
                            FileOutputStream fOut = openFileOutput(filenamerecord, MODE_PRIVATE);
                            fOut.write(data.getBytes());
                            fOut.close();
                        } catch (Exception e) {

                        }

                        validationcgu();

                    }


                }
            });
        }

    }

    /**
     * Starts MainActivity and finishes this screen, so it is left off the back stack.
     */
    public void validationcgu() {

        Intent act = new Intent(this, MainActivity.class);
        startActivity(act);
        finish();
    }

    protected void makeRequest() {
        // Uses the same request code, so a granted result from it also increments
        // permission_check.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
    }

    /**
     * Only request code 1 is handled, and only grantResults[0] is inspected; it is location in
     * both requests. An empty result array, such as after a cancelled request, leaves the counter
     * unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permission_check++;
                }
            }
        }
    }


}

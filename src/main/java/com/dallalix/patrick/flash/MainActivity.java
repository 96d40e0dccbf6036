/*
 * A speed-record screen. The GPS listener reports each fix's speed in m/s to traitement_vitesse,
 * which converts it to km/h, checks it against a per-sport cap and the best speed stored in vmax,
 * and saves any new record. A record is written to three private files, and a screenshot is saved
 * as a JPEG under DCIM/Flash. Horizontal swipes pick the sport while no measurement runs, and the
 * main button starts or stops a measurement once a GPS fix has set flag_geoloc. The skin colour
 * and the km/h or mph choice come from the private files "typeskin" and "typemesure", read again
 * at several points. The fields choix_sport, startstop, flag_geoloc and vmax carry the state
 * shared by the touch handler, the button, the listener and the record code.
 */
package com.dallalix.patrick.flash;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Used only by onFling in MyGestureDetector: a fling must move more than 10 px sideways, stray
     * no more than 250 px vertically, and move faster than 200 px/s horizontally.
     */
    private static final int SWIPE_MIN_DISTANCE = 10;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static String TAG = "PermissionDemo";
    private ShareActionProvider mShareActionProvider;

    /**
     * Shows one of three things: the pulsing "waiting for GPS" text, the current coordinates, or
     * the date of a record just taken.
     */
    TextView coordgps;
    TextView textviewvitesse;
    TextView textviewkmh;
    /**
     * Set by Screenshot from the root view's drawing cache. The share menu item inserts this
     * bitmap into the media store.
     */
    Bitmap bitmap1;

    Bitmap mbitmap;
    /**
     * filenamerecord is rebuilt before each use, as "filenamerecord", "filenamerecordd" or
     * "filenamerecordv" followed by the sport number.
     */
    String filename_mesure, filenameskin, filenamerecord;

    ObjectAnimator animation;
    Animation animation_gps;

    /**
     * Request code used by makeRequest for the external storage permission.
     * onRequestPermissionsResult returns early for it.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only ACCESS_FINE_LOCATION, the start button dialog's request code, is handled. Results
        // for REQUEST_WRITE_STORAGE are ignored. A grant registers the location updates that
        // onCreate could not.
        if (requestCode != ACCESS_FINE_LOCATION) {
            return;
        }
        // An empty result array means the permission request was interrupted. Only index 0 is
        // checked, which is ACCESS_FINE_LOCATION because it is listed first in both location
        // requests. The SEND_SMS result at index 1 is not looked at.
        if (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission denied ...", Toast.LENGTH_SHORT).show();
        } else {
            // A minimum time and distance of 0 asks for every GPS fix the provider produces. Each
            // fix goes to mylocationlistener.onLocationChanged.
            vLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, vLocationListener);
        }
    }


    // Both start at 0.0, which reads as no fix yet.
    Double latitude_f = 0.0;
    Double longitude_f = 0.0;
    /**
     * Set to 1 by the listener once a fix with non-zero coordinates arrives, and back to 0 on a
     * zero fix while stopped. The start button only works while it is 1.
     */
    int flag_geoloc = 0;
    /**
     * Text forms of the truncated coordinates, joined as "lat / lon" for display. They stay null
     * until the first fix.
     */
    String latitude_s = null;
    String longitude_s = null;
    LocationManager vLocationManager;
    LocationListener vLocationListener;
    /**
     * Request code 1, shared by the start-button dialog and makeRequest2. It is an int request
     * code, not the Manifest permission string of the same name.
     */
    private static final int ACCESS_FINE_LOCATION = 1;

    ImageSwitcher Switch;
    Button Button_running;
    ImageView imageView;
    ProgressBar progressBar;
    ImageView images;
    /**
     * 0 means no sport is chosen. 1 to 7 follow the swipe order: running, skateboard, trottinette,
     * luge, ski, velo, cheval. The value picks the progress-bar maximum, the speed cap, the vmax
     * slot and the screenshot file name.
     */
    int choix_sport = 0;
    /**
     * As an instance field it starts at 0 for every new activity, so the welcome toast in onCreate
     * is shown on each creation.
     */
    int demarrage = 0;
    /**
     * 0 means stopped and 1 means measuring. Speeds are only processed while it is non-zero, and
     * swipes only change sport while it is 0.
     */
    int startstop = 0;
    /**
     * Set to 1 by traitement_vitesse when a speed beats the stored best. It is cleared again in
     * the same call once the screenshot has been saved.
     */
    int nouveau_record = 0;
    /**
     * Stays 1 for the rest of the activity's life after the first record, which enables the share
     * menu item.
     */
    int record_a_partager = 0;
    int progressbar_vitesse = 0, progressbar_vitesseold = 0;
    int a = 0;
    /**
     * Set when a speed at or above the sport's cap beats the stored best. traitement_vitesse then
     * stops the session and clears it.
     */
    int triche = 0;
    int nbalerte = 0;
    int permission_check = 0;
    MediaPlayer mediaPlayer_eh;
    MediaPlayer mediaPlayer_aboiementmultiple;
    MediaPlayer mediaPlayer_1seulaboiement;
    ImageView imageviewsportchoisi;
    String localisationgps;
    private int position = 0;
    double vmaxrunning = 0;
    double vmaxbike = 0;
    double vmaxski = 0;
    double vmaxautre = 0;
    Ringtone vAlerteSonore;
    /**
     * Best speed in km/h per sport, indexed directly by choix_sport 1 to 7. It is loaded from
     * "filenamerecordv"+n in onCreate and rewritten on each new record.
     */
    double[] vmax = new double[10];
    FileInputStream fIn = null;
    InputStreamReader isr = null;
    /**
     * Holds at most 255 chars per read, so any longer record file is cut off at that length.
     */
    char[] inputBuffer = new char[255];
    String data = null;
    FileInputStream fIn2 = null;
    InputStreamReader isr2 = null;
    /**
     * Shared by every read of "typeskin" and "typemesure". new String on it keeps the unfilled
     * tail of '\0' chars, which Double.parseDouble strips as whitespace.
     */
    char[] inputBuffer2 = new char[255];
    String data2 = null;
    private Cursor cursor;
    String typeskinc = null;
    /**
     * Skin code from "typeskin": 10, 20, 30 and 40 select the four colour cases. Any other value
     * leaves the colours unchanged.
     */
    double typeskin;
    int typeskin_int = 0;
    /**
     * Unit code from "typemesure": 10 selects km/h, and any other parsed value selects mph.
     */
    double typemesure;
    String typemesurec = null;
    int typemesure_int = 0;
    private int columnIndex;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    float initialX;
    /**
     * x1 and y1 are recorded on ACTION_DOWN and x2 and y2 on ACTION_UP. Only the x values decide
     * the swipe direction.
     */
    float x1,x2;
    float y1, y2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // détection du swipe (non branchée)
        class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // A fling that drifts more than 250 px vertically is not treated as a
                    // horizontal swipe.
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                        return false;
                    }
                    // Left swipe: the finger ends more than 10 px left of where it started, at a
                    // horizontal speed above 200 px/s.
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        Toast.makeText(MainActivity.this, "Left Swipe", Toast.LENGTH_SHORT).show();
                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        Toast.makeText(MainActivity.this, "Right Swipe", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                return false;
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        coordgps = findViewById(R.id.textview_coordgps);
        // Fades from transparent to opaque over 500 ms. REVERSE with INFINITE repeats makes the
        // waiting text pulse until clearAnimation is called.
        animation_gps = new AlphaAnimation(0.0f, 1.0f);
        animation_gps.setDuration(500);
        animation_gps.setRepeatMode(Animation.REVERSE);
        animation_gps.setRepeatCount(Animation.INFINITE);

        if (demarrage == 0) {
            demarrage++;
            Toast.makeText(this, getString(R.string.msgaccueil), Toast.LENGTH_LONG).show();
        }

        // MediaPlayer.create returns players that are already prepared, so start() can be called
        // on them directly. All three are released in onDestroy.
        mediaPlayer_eh = MediaPlayer.create(this, R.raw.eh31);
        mediaPlayer_1seulaboiement = MediaPlayer.create(this, R.raw.seulaboiement32);
        mediaPlayer_aboiementmultiple = MediaPlayer.create(this, R.raw.furieux30);

        vLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        vLocationListener = new mylocationlistener();

        // Without fine or coarse location permission there are no location updates yet: the start
        // button's dialog asks for it, and onRequestPermissionsResult registers them on a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Either fine or coarse permission is enough here, but updates are still requested
            // from the GPS provider only.
            vLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, vLocationListener);
        }


        // Both coordinates at 0.0 count as no fix. The status text then pulses and flag_geoloc
        // stays 0, which keeps the start button in its dialog path until a real fix arrives.
        if ((latitude_f == 0.0 && longitude_f == 0.0) || (latitude_f == null && longitude_f == null)) {
            coordgps.setTextSize(16);
            coordgps.setText(getString(R.string.gpsencours));
            coordgps.startAnimation(animation_gps);
            flag_geoloc = 0;

        } else {
            coordgps.setVisibility(View.INVISIBLE);
            localisationgps = latitude_s + " / " + longitude_s;
            coordgps.setTextSize(16);
            coordgps.setText("GPS : "+localisationgps);
            coordgps.clearAnimation();
            flag_geoloc = 1;
        }

        textviewvitesse = findViewById(R.id.textView_vitesse);
        textviewkmh = findViewById(R.id.kmh);
        // The unit label stays hidden until a measurement starts.
        textviewkmh.setVisibility(View.INVISIBLE);
        Button_running = findViewById(R.id.Button_running);
        imageviewsportchoisi = findViewById(R.id.ImageView_sportchoisi);
        imageviewsportchoisi.setImageResource(R.drawable.smileyv2);
        progressBar = findViewById(R.id.loadingPanel);
        progressBar.setVisibility(View.VISIBLE);

        filenameskin = "typeskin";

        //récupération du typeskin (cyan, fuchsia, gris, rouge) - couleur cyan par défaut si pas de cfg
        typeskin = 10;
        try {
            fIn2 = openFileInput(filenameskin);
            isr2 = new InputStreamReader(fIn2);
            isr2.read(inputBuffer2);
            isr2.close();
            data2 = new String(inputBuffer2);
            // If the file is missing or its text doesn't parse, the exception is swallowed and
            // typeskin keeps 10.
            typeskin = Double.parseDouble(data2);
        } catch (Exception e) {
        }

        // The cast truncates, so a stored "20.0" becomes 20.
        typeskin_int = (int) typeskin;
        switch (typeskin_int) {
            case 10:
                // getSupportActionBar is available here because setSupportActionBar ran above.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff00ffff));
                // barre d'action en cyan
                textviewvitesse.setTextColor(0xff00ffff);
                textviewkmh.setTextColor(0xff00ffff);
                // SRC_IN recolours the progress drawable in the skin colour while keeping the
                // drawable's own shape.
                progressBar.getProgressDrawable().setColorFilter(0xff00ffff, PorterDuff.Mode.SRC_IN);
                break;

            case 20:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff00bf));
                // barre d'action en fuchsia
                textviewvitesse.setTextColor(0xffff00bf);
                textviewkmh.setTextColor(0xffff00bf);
                progressBar.getProgressDrawable().setColorFilter(0xffff00bf, PorterDuff.Mode.SRC_IN);
                break;

            case 30:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff848484));
                // barre d'action en gris
                textviewvitesse.setTextColor(0xff848484);
                textviewkmh.setTextColor(0xff848484);
                progressBar.getProgressDrawable().setColorFilter(0xff424242, PorterDuff.Mode.SRC_IN);
                break;

            case 40:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff0000));
                // barre d'action en rouge
                textviewvitesse.setTextColor(0xffff0000);
                textviewkmh.setTextColor(0xffff0000);
                progressBar.getProgressDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
                break;

        }

        progressBar.setVisibility(View.VISIBLE);

        //affichage du menu cliquable sport
        Button_running.setText(getString(R.string.choixsport));
        // The button has three paths: start when a sport is chosen and stopped, remind the user to
        // pick a sport when none is chosen, and stop when running. All three require a GPS fix
        // first.
        Button_running.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (flag_geoloc == 1) {
                            //chargement typeskin en choix de couleur
                            filenameskin = "typeskin";
                            // The skin is read again on each click, so a colour saved while the
                            // activity was open is applied here.
                            typeskin = 10;
                            try {
                                fIn2 = openFileInput(filenameskin);
                                isr2 = new InputStreamReader(fIn2);
                                isr2.read(inputBuffer2);
                                isr2.close();
                                data2 = new String(inputBuffer2);
                                typeskin = Double.parseDouble(data2);
                            } catch (Exception e) {
                            }

                            typeskin_int = (int) typeskin;
                            switch (typeskin_int) {
                                case 10:
                                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff00ffff));
                                    // barre d'action en cyan
                                    textviewvitesse.setTextColor(0xff00ffff);
                                    textviewkmh.setTextColor(0xff00ffff);
                                    progressBar.getProgressDrawable().setColorFilter(0xff00ffff, PorterDuff.Mode.SRC_IN);
                                    break;

                                case 20:
                                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff00bf));
                                    // barre d'action en fuchsia
                                    textviewvitesse.setTextColor(0xffff00bf);
                                    textviewkmh.setTextColor(0xffff00bf);
                                    progressBar.getProgressDrawable().setColorFilter(0xffff00bf, PorterDuff.Mode.SRC_IN);
                                    break;

                                case 30:
                                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff848484));
                                    // barre d'action en gris
                                    textviewvitesse.setTextColor(0xff848484);
                                    textviewkmh.setTextColor(0xff848484);
                                    progressBar.getProgressDrawable().setColorFilter(0xff848484, PorterDuff.Mode.SRC_IN);
                                    break;

                                case 40:
                                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff0000));
                                    // barre d'action en rouge
                                    textviewvitesse.setTextColor(0xffff0000);
                                    textviewkmh.setTextColor(0xffff0000);
                                    progressBar.getProgressDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
                                    break;

                            }

                            //chargement type mesure en choix km/h ou mph
                            filename_mesure = "typemesure";
                            // Reset to 10 (km/h) and data2 cleared before reading, so a missing
                            // "typemesure" file falls back to km/h.
                            typemesure = 10;
                            data2 = null;
                            try {
                                fIn2 = openFileInput(filename_mesure);
                                isr2 = new InputStreamReader(fIn2);
                                isr2.read(inputBuffer2);
                                isr2.close();
                                data2 = new String(inputBuffer2);
                                typemesure = Double.parseDouble(data2);
                            } catch (Exception e) {
                            }

                            typemesure_int = (int) typemesure;
                            if (typemesure_int == 10) {
                                // typemesure_int is also read by traitement_vitesse to choose the
                                // unit for display and for the record text. It only changes on
                                // this click, so the unit is fixed for the whole session.
                                textviewkmh.setText(getString(R.string.kmh));
                            } else {
                                textviewkmh.setText(getString(R.string.mph));
                            }

                            // The bar maximum is one below the sport's speed cap in
                            // traitement_vitesse. Running uses a maximum of 25 while records must
                            // stay below 26 km/h, so an accepted speed always fits the bar.
                            if (startstop == 0 && choix_sport != 0) {
                                nbalerte = 0;
                                switch (choix_sport) {
                                    case 1:
                                        progressBar.setMax(25);
                                        break;
                                    case 2:
                                        progressBar.setMax(30);
                                        break;
                                    case 3:
                                        progressBar.setMax(30);
                                        break;
                                    case 4:
                                        progressBar.setMax(60);
                                        break;
                                    case 5:
                                        progressBar.setMax(80);
                                        break;
                                    case 6:
                                        progressBar.setMax(80);
                                        break;
                                    case 7:
                                        progressBar.setMax(80);
                                        break;
                                }

                                progressBar.setVisibility(ProgressBar.VISIBLE);
                                textviewkmh.setVisibility(View.VISIBLE);
                                textviewvitesse.setText("0.0");
                                // From here the location listener passes each fix's speed to
                                // traitement_vitesse.
                                startstop++;
                                mediaPlayer_1seulaboiement.start();
                                Button_running.setText(getString(R.string.stop));
                            } else if (startstop == 0 && choix_sport == 0) {
                                nbalerte = 0;

                                progressBar.setVisibility(ProgressBar.VISIBLE);
                                textviewkmh.setVisibility(View.INVISIBLE);
                                Button_running.setText(getString(R.string.choixsport));
                                textviewvitesse.setText("");
                                progressbar_vitesse = 0;
                                progressbar_vitesseold = 0;
                                progressBar.setProgress(0);
                                Toast.makeText(MainActivity.this, getString(R.string.msgaccueil), Toast.LENGTH_LONG).show();
                            } else {
                                // Stopping keeps choix_sport and vmax, so a new start reuses the
                                // same sport and its best speed.
                                startstop = 0;
                                progressBar.setVisibility(ProgressBar.VISIBLE);
                                textviewkmh.setVisibility(View.INVISIBLE);
                                Button_running.setText(getString(R.string.choixsport));
                                textviewvitesse.setText("");
                                progressbar_vitesse = 0;
                                progressbar_vitesseold = 0;
                                progressBar.setProgress(0);
                            }
                        } else {
                            // Without a fix, a dialog explains the problem, and its OK button asks
                            // for the location permission.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(R.string.info);
                            builder.setMessage(R.string.textgeolocko);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // A denial is reported through onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS}, ACCESS_FINE_LOCATION);
                                }
                            });
                            builder.show();
                        }
                    }
                });

        //récupération mémoire des records max
        for (a = 1; a < 8; a++) {
            data = null;
            fIn = null;
            isr = null;
            filenamerecord = "filenamerecordv" + a;
            try {
                fIn = openFileInput(filenamerecord);
                isr = new InputStreamReader(fIn);
                // inputBuffer is reused for every sport, so only the chars this read filled are
                // parsed, never what a longer earlier record left past them.
                data = new String(inputBuffer, 0, isr.read(inputBuffer));
                isr.close();
                // A missing file, or an empty one, makes read return -1 and new String throw. The
                // exception is caught and vmax[a] stays 0.0, so any speed above the sport's floor
                // becomes a record.
                vmax[a] = Double.parseDouble(data);

            } catch (Exception e) {
            }
        }

        //adaption de la taille des chiffres en fonction de la densité de l'écran
        int density = getResources().getDisplayMetrics().densityDpi;
        // Matches exact density buckets only. A densityDpi not listed here matches no case and
        // keeps the sizes from the layout. Sizes are set in scaled pixels.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW: //120
                textviewvitesse.setTextSize(50);
                textviewkmh.setTextSize(30);
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                textviewvitesse.setTextSize(60);
                textviewkmh.setTextSize(40);
                break;

            case DisplayMetrics.DENSITY_TV: //213
            case DisplayMetrics.DENSITY_HIGH: //240
                textviewvitesse.setTextSize(70);
                textviewkmh.setTextSize(50);
                break;

            case DisplayMetrics.DENSITY_280: //280
            case DisplayMetrics.DENSITY_XHIGH: //320
                textviewvitesse.setTextSize(80);
                textviewkmh.setTextSize(55);
                break;

            case DisplayMetrics.DENSITY_360: //360
            case DisplayMetrics.DENSITY_400: //400
            case DisplayMetrics.DENSITY_420: //420
            case DisplayMetrics.DENSITY_XXHIGH: //480

                textviewvitesse.setTextSize(80);
                textviewkmh.setTextSize(55);

                break;
            case DisplayMetrics.DENSITY_560: //560
            case DisplayMetrics.DENSITY_XXXHIGH: //640

                textviewvitesse.setTextSize(80);
                textviewkmh.setTextSize(55);
                break;
        }

        //permet de garder l'écran allumé
        final Window window = getWindow();
        // Keeps the display on while this window is visible, so a measurement isn't cut short by
        // the screen turning off.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        // The GPS and the sounds are let go with the screen that asked for them.
        vLocationManager.removeUpdates(vLocationListener);
        mediaPlayer_eh.release();
        mediaPlayer_1seulaboiement.release();
        mediaPlayer_aboiementmultiple.release();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {

        //récupération du typeskin (cyan, fuchsia, gris, rouge) - couleur cyan par défaut si pas de cfg
        filenameskin = "typeskin";
        typeskin =10;
        try {
            fIn2 = openFileInput(filenameskin);
            isr2 = new InputStreamReader(fIn2);
            isr2.read(inputBuffer2);
            isr2.close();
            data2 = new String(inputBuffer2);
            // A missing or unreadable file leaves typeskin at 10, the same fallback as in
            // onCreate.
            typeskin = Double.parseDouble(data2);
        } catch (Exception e) {
        }
        typeskin_int = (int)typeskin;
        switch (typeskin_int) {
            case 10:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff00ffff));
                // barre d'action en cyan
                textviewvitesse.setTextColor(0xff00ffff);
                textviewkmh.setTextColor(0xff00ffff);
                progressBar.getProgressDrawable().setColorFilter(0xff00ffff, PorterDuff.Mode.SRC_IN);
                break;

            case 20:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff00bf));
                // barre d'action en fuchsia
                textviewvitesse.setTextColor(0xffff00bf);
                textviewkmh.setTextColor(0xffff00bf);
                progressBar.getProgressDrawable().setColorFilter(0xffff00bf, PorterDuff.Mode.SRC_IN);
                break;

            case 30:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff848484));
                // barre d'action en gris
                textviewvitesse.setTextColor(0xff848484);
                textviewkmh.setTextColor(0xff848484);
                progressBar.getProgressDrawable().setColorFilter(0xff424242, PorterDuff.Mode.SRC_IN);
                break;

            case 40:
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff0000));
                // barre d'action en rouge
                textviewvitesse.setTextColor(0xffff0000);
                textviewkmh.setTextColor(0xffff0000);
                progressBar.getProgressDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
                break;

        }


        //gestion du swipe pour changer de sport
        switch (touchevent.getAction())
        {
            // touchevent = premier doigt sur écran
            case MotionEvent.ACTION_DOWN:
            {
                x1 = touchevent.getX();
                y1 = touchevent.getY();
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                x2 = touchevent.getX();
                y2 = touchevent.getY();

                //if left to right sweep event on screen
                if (x1 < x2 && startstop==0)
                {
                    // suivant
                    if (choix_sport==7) { choix_sport=1; } else { choix_sport=choix_sport+1; }
                    switch (choix_sport) {
                        case 1:
                            imageviewsportchoisi.setImageResource(R.drawable.running);
                            Toast.makeText(this, getString(R.string.running), Toast.LENGTH_SHORT).show();
                            // Each sport also sets the bar maximum, matching the values used when
                            // a measurement starts.
                            progressBar.setMax(25);
                            break;
                        case 2:
                            imageviewsportchoisi.setImageResource(R.drawable.skateboard);
                            Toast.makeText(this, getString(R.string.skateboard), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(30);break;
                        case 3:
                            imageviewsportchoisi.setImageResource(R.drawable.trottinette);
                            Toast.makeText(this, getString(R.string.trottinette), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(30);
                            break;
                        case 4:
                            imageviewsportchoisi.setImageResource(R.drawable.luge);
                            Toast.makeText(this, getString(R.string.luge), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(60);
                            break;
                        case 5:
                            imageviewsportchoisi.setImageResource(R.drawable.ski);
                            Toast.makeText(this, getString(R.string.ski), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(80);
                            break;
                        case 6:
                            imageviewsportchoisi.setImageResource(R.drawable.velo);
                            Toast.makeText(this, getString(R.string.cyclisme), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(80);
                            break;
                        case 7:
                            imageviewsportchoisi.setImageResource(R.drawable.cheval);
                            Toast.makeText(this, getString(R.string.equitation), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(80);
                            break;
                        case 8:
                            imageviewsportchoisi.setImageResource(R.drawable.smileyv2);
                            choix_sport=1;
                            break;


                    }
                }

                //if right to left sweep event on screen
                if (x1 > x2 && startstop==0 )
                {
                    // précédent
                    if (choix_sport==0 || choix_sport==1) { choix_sport=7; } else { choix_sport=choix_sport-1; }
                    switch (choix_sport) {
                        case 1:
                            imageviewsportchoisi.setImageResource(R.drawable.running);
                            Toast.makeText(this, getString(R.string.running), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(25);
                            break;
                        case 2:
                            imageviewsportchoisi.setImageResource(R.drawable.skateboard);
                            Toast.makeText(this, getString(R.string.skateboard), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(30);break;
                        case 3:
                            imageviewsportchoisi.setImageResource(R.drawable.trottinette);
                            Toast.makeText(this, getString(R.string.trottinette), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(30);
                            break;
                        case 4:
                            imageviewsportchoisi.setImageResource(R.drawable.luge);
                            Toast.makeText(this, getString(R.string.luge), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(60);
                            break;
                        case 5:
                            imageviewsportchoisi.setImageResource(R.drawable.ski);
                            Toast.makeText(this, getString(R.string.ski), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(80);
                            break;
                        case 6:
                            imageviewsportchoisi.setImageResource(R.drawable.velo);
                            Toast.makeText(this, getString(R.string.cyclisme), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(80);
                            break;
                        case 7:
                            imageviewsportchoisi.setImageResource(R.drawable.cheval);
                            Toast.makeText(this, getString(R.string.equitation), Toast.LENGTH_SHORT).show();
                            progressBar.setMax(80);
                            break;
                        case 8:
                            imageviewsportchoisi.setImageResource(R.drawable.smileyv2);
                            choix_sport=1;
                            break;
                    }
                }
            }

        }

        // Returning false reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent vIntent = null;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_item_share: {

                if (record_a_partager == 1) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // insertImage returns null when the store refuses the image, and then there
                    // is nothing to share.
                    String record = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "Record", null);
                    if (record != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(record));
                        startActivity(Intent.createChooser(intent, getString(R.string.partageravec)));
                    }
                } else {
                    Toast.makeText(this, getString(R.string.pasrecord), Toast.LENGTH_LONG).show();
                }
                break;


            }

            case R.id.action_skin:
                vIntent = new Intent(getApplicationContext(), parametres.class);
                startActivity(vIntent);
                break;

            case R.id.action_historique:
                vIntent = new Intent(getApplicationContext(), historiquerecords2.class);
                startActivity(vIntent);
                break;

            case R.id.action_parametre:
                vIntent = new Intent(getApplicationContext(), historiquerecords.class);
                startActivity(vIntent);
                break;
            case R.id.action_cgurappel:
                vIntent = new Intent(getApplicationContext(), cgurappel.class);
                startActivity(vIntent);
                break;
            case R.id.action_aproposde:
                vIntent = new Intent(getApplicationContext(), aproposde.class);
                startActivity(vIntent);
                break;
            case R.id.action_voirautresapplis:
                Intent vintent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=example%20developer&c=apps&hl=fr"));
                startActivity(vintent2);
                break;

            default:
                break;
        }
        // Handled items are still passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);

    }

    //request Permission for External Storage
    protected void makeRequest() {
        // The result arrives under code 112, which onRequestPermissionsResult returns from without
        // acting.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
    }

    //screenshot
    public Bitmap Screenshot() {
        mediaPlayer_1seulaboiement.start();

        Date now = new Date();
        // Day/month/year, then hours:minutes:seconds, with " - " between date and time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd'/'MM'/'yyyy' - 'HH':'mm':'ss");
        Toast.makeText(MainActivity.this, getString(R.string.nouveaurecord)+" \n"+sdf.format(now), Toast.LENGTH_LONG).show();

        String textdate=getString(R.string.nouveaurecord2)+" "+sdf.format(now);
        coordgps.setTextSize(14);
        coordgps.setText(textdate);

        // The date text is set before this capture, so the captured view is the one holding it.
        View view = findViewById(android.R.id.content).getRootView();
        view.setDrawingCacheEnabled(true);
        bitmap1 = view.getDrawingCache();
        view.buildDrawingCache(true);
        return view.getDrawingCache();
    }

    //enregistrer screenshot
    public void EnregistrementBitmap(Bitmap bitmap) {
        String path = null;

        Date now = new Date();
        // The timestamp gives names like screenshotski_DDMMYYYY_HHMMSS.jpg, so two records in the
        // same second share a name.
        SimpleDateFormat sdf = new SimpleDateFormat("'_'ddMMyyyy'_'HHmmss");

        switch (choix_sport) {
            case 1:
                path = "/screenshotrunning" + sdf.format(now) + ".jpg";
                break;
            case 2:
                path = "/screenshotskateboard" + sdf.format(now) + ".jpg";
                break;
            case 3:
                path = "/screenshottrottinette" + sdf.format(now) + ".jpg";
                break;
            case 4:
                path = "/screenshotluge" + sdf.format(now) + ".jpg";
                break;
            case 5:
                path = "/screenshotski" + sdf.format(now) + ".jpg";
                break;
            case 6:
                path = "/screenshotvelo" + sdf.format(now) + ".jpg";
                break;
            case 7:
                path = "/screenshotcheval" + sdf.format(now) + ".jpg";
                break;
        }


        File ImageFileFolder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Flash");

        // mkdirs creates any missing parent folders and does nothing if the folder already exists.
        ImageFileFolder.mkdirs();

        final String ImagePath = ImageFileFolder.toString();

        File ImageFileName = new File(ImagePath + path);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(ImageFileName);
            //enregistrement screenshot en format jpeg
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
        }
    }

    /**
     * Takes a speed in m/s. For example, 5.55 m/s times 3.6 is 19.98, which rounds to 20.0 km/h. A
     * speed is a record when it beats vmax for the sport and is above 3 km/h (above 1 km/h for
     * sport 7). It must also be below the sport's cap: 26, 31, 31, 61, 81, 81 and 81 km/h. A
     * best-beating speed at or above the cap sets triche instead.
     */
    public void traitement_vitesse(double vitesse) {
        double vitesse2 = roundDecimal(vitesse * 3.6, 1);

        switch (choix_sport) {
            case 1:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 3) {
                    if (vitesse2 < 26) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;
            case 2:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 3) {
                    if (vitesse2 < 31) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;

            case 3:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 3) {
                    if (vitesse2 < 31) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;

            case 4:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 3) {
                    if (vitesse2 < 61) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;

            case 5:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 3) {
                    if (vitesse2 < 81) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;

            case 6:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 3) {
                    if (vitesse2 < 81) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;

            case 7:
                if (vitesse2 > vmax[choix_sport] && vitesse2 > 1) {
                    if (vitesse2 < 81) {
                        vmax[choix_sport] = vitesse2;
                        nouveau_record = 1;
                    } else {
                        triche = 1;
                        nouveau_record = 0;
                    }
                }
                break;
        }

        String texte2;
        if (nouveau_record == 1) {

            String texte;
            //Sauvegarde de la vitesse et de la date du nouveau record
            if (typemesure_int == 10) {
                // In km/h mode the labelled value is vmax itself. Otherwise it is converted with
                // 0.621371, e.g. 20.0 km/h gives 12.4 mph. The "filenamerecordv" file read back
                // into vmax at startup always gets the km/h value.
                texte = String.valueOf(vmax[choix_sport]);
                texte2 = getString(R.string.vitesse) + " " + texte + " " + getString(R.string.kmh2);
            } else {
                texte = String.valueOf(roundDecimal(vmax[choix_sport] * 0.621371, 1));
                texte2 = getString(R.string.vitesse) + " " + texte + " " + getString(R.string.mph2);
            }

            Date now = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd'/'MM'/'yyyy' - 'HH':'mm':'ss");
            String texte3 = getString(R.string.date) + sdf.format(now);

            // Each new record overwrites three private files per sport. "filenamerecord"+n holds
            // the labelled speed with unit, "filenamerecordd"+n the labelled date, and
            // "filenamerecordv"+n the bare number in km/h. Write errors are caught and ignored.
            FileOutputStream fOut;
            filenamerecord = "filenamerecord" + choix_sport;
            try {
                fOut = openFileOutput(filenamerecord, MODE_PRIVATE);
                fOut.write(texte2.getBytes());
                fOut.close();

            } catch (Exception e) {
            }

            filenamerecord = "filenamerecordd" + choix_sport;
            try {

                fOut = openFileOutput(filenamerecord, MODE_PRIVATE);
                fOut.write(texte3.getBytes());
                fOut.close();

            } catch (Exception e) {
            }

            filenamerecord = "filenamerecordv" + choix_sport;
            try {
                fOut = openFileOutput(filenamerecord, MODE_PRIVATE);
                fOut.write(String.valueOf(vmax[choix_sport]).getBytes());
                fOut.close();
            } catch (Exception e) {
            }

        }

        // The speed is shown and the bar moves only when nothing was flagged. The cast truncates,
        // so 12.7 km/h moves the bar to 12. The bar position always uses km/h, even when mph is
        // displayed.
        if (triche == 0) {
            if (typemesure_int == 10) {
                textviewvitesse.setText(String.valueOf(vitesse2));
            } else {
                // The displayed mph value is converted from the rounded km/h value. For example,
                // 20.0 km/h becomes 12.4 mph.
                double vitesse3 = roundDecimal(vitesse2 * 0.621371, 1);
                textviewvitesse.setText(String.valueOf(vitesse3));
            }

            progressbar_vitesseold = progressbar_vitesse;
            progressbar_vitesse = (int) vitesse2;
            progressBar.setProgress(progressbar_vitesse);
        }
        // After a record, the screenshot is saved with the date in coordgps, then coordgps goes
        // back to the coordinates.
        if (nouveau_record == 1) {
            nouveau_record = 0;
            record_a_partager = 1;

            EnregistrementBitmap(Screenshot());
            localisationgps = latitude_s + " / " + longitude_s;
            coordgps.setTextSize(16);
            coordgps.setText("GPS : "+localisationgps);

        }
        // A flagged speed ends the session: the barking sound plays, an image is chosen by whether
        // the sport number is odd or even, and the display is reset. choix_sport is cleared last,
        // after the image choice that depends on it, so a new sport must be swiped before the next
        // start.
        if (triche == 1) {
            triche = 0;
            startstop = 0;
            progressBar.setVisibility(View.VISIBLE);
            textviewkmh.setVisibility(View.INVISIBLE);
            mediaPlayer_aboiementmultiple.start();
            if (choix_sport == 1 || choix_sport == 3 || choix_sport == 5 || choix_sport == 7) {
                imageviewsportchoisi.setImageResource(R.drawable.eheh);
            }
            if (choix_sport == 2 || choix_sport == 4 || choix_sport == 6) {
                imageviewsportchoisi.setImageResource(R.drawable.eheh2);
            }
            Button_running.setText(getString(R.string.choixsport));
            Toast.makeText(this, getString(R.string.triche), Toast.LENGTH_LONG).show();
            textviewvitesse.setText("");
            progressbar_vitesse = 0;
            progressbar_vitesseold = 0;
            progressBar.setProgress(0);
            choix_sport = 0;
        }
    }


    //localisation GPS
    private class mylocationlistener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {

            longitude_f = location.getLongitude();
            latitude_f = location.getLatitude();

            // Truncates to 8 decimals by flooring. 48.123456789 becomes 48.12345678, and a
            // negative value moves away from zero: -2.123456789 becomes -2.12345679.
            longitude_f = Math.floor(longitude_f * 100000000) / 100000000;
            latitude_f = Math.floor(latitude_f * 100000000) / 100000000;

            longitude_s = String.valueOf(longitude_f);
            latitude_s = String.valueOf(latitude_f);

            // A 0.0/0.0 fix counts as no fix. While stopped, the pulsing waiting text returns and
            // flag_geoloc drops to 0. While measuring, "GPS" with the failure text stays shown and
            // flag_geoloc keeps its value.
            if ((latitude_f == 0.0 && longitude_f == 0.0) || (latitude_f == null && longitude_f == null)) {

                coordgps.setTextSize(16);
                coordgps.setText("GPS : "+getString(R.string.gpsko));
                if (startstop == 0) {
                    coordgps.setText(getString(R.string.gpsencours));
                    coordgps.startAnimation(animation_gps);
                    flag_geoloc = 0;
                }

            } else {

                localisationgps = latitude_s + " / " + longitude_s;
                coordgps.setTextSize(16);
                coordgps.setText("GPS : "+localisationgps);
                flag_geoloc = 1;
                // The pulse is only stopped while stopped. While running, an animation already in
                // progress is left as it is.
                if (startstop == 0) {
                    coordgps.clearAnimation();
                }
            }

            // Speed is processed only while measuring. A fix without speed data is skipped while
            // running. While stopped, the speed text is cleared on every fix.
            if (location != null && startstop != 0) {

                if (location.hasSpeed()) {
                    // getSpeed gives metres per second as a float, widened to double.
                    double vitesse = location.getSpeed();
                    traitement_vitesse(vitesse);
                }


            } else {
                textviewvitesse.setText("");

            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that exact value. For
     * example, 0.15 is stored slightly below 0.15 and rounds to 0.1 at one decimal, while 19.98
     * rounds to 20.0.
     */
    private double roundDecimal(double valeur, int nbchiffreapour) {
        BigDecimal decimal = new BigDecimal(valeur);
        decimal = decimal.setScale(nbchiffreapour, RoundingMode.HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * Asks for fine location alone under code 1. onRequestPermissionsResult starts the GPS updates
     * if it is granted.
     */
    protected void makeRequest2() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                ACCESS_FINE_LOCATION);
    }

}

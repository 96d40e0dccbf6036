/*
 * Builds a records screen once, in onCreate. It sets the toolbar and colours the action bar from
 * the skin number stored in the internal file "typeskin". It then sets title and value text sizes
 * by screen density. Last, it loads the speed and date texts of sports 1 to 7 from internal files
 * named after the loop index. Every read sits in a try with an empty catch, so a missing or
 * unreadable file leaves the defaults: skin 10 and the layout's own text. The menu comes from
 * menu_syntheserecord; its share item renders the root view to a bitmap, stores it through
 * MediaStore and offers its URI to a chooser.
 */
package com.dallalix.patrick.flash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Shows, for each of seven sports, the speed record and its date, each read as raw text from its
 * own internal file. The action bar colour comes from the saved skin, and a menu item
 * shares a screenshot of the screen.
 */
public class historiquerecords extends AppCompatActivity {


    double vmaxrunning=0;
    double vmaxbike=0;
    double vmaxski=0;
    double vmaxautre=0;
    String filenameskin;
    /**
     * Skin number parsed from the file "typeskin"; onCreate sets it to 10.0 before reading, so 10
     * is what a missing or unparsable file leaves.
     */
    double typeskin;

    /**
     * Three groups of seven views, one per sport in the same order: the speed texts, the date
     * texts (the names ending in d) and the section titles; all are looked up in onCreate and
     * resized together by the density switch.
     */
    TextView
            textviewrunning,
            textviewskateboard,
            textviewtrottinette,
            textviewluge,
            textviewski,
            textviewvelo,
            textviewcheval,
            textviewrunningd,
            textviewskateboardd,
            textviewtrottinetted,
            textviewluged,
            textviewskid,
            textviewvelod,
            textviewchevald,
    textView_titrerunning,
    textView_titreluge,
    textView_titretrottinette,
    textView_titreski,
    textView_titreequitation,
    textView_titrecyclisme,
    textView_titreskateboard;

    /**
     * Stream and reader of the current record file; the loop clears and reopens them for each of
     * its fourteen reads, a speed and a date for each of seven sports.
     */
    FileInputStream fIn = null;
    InputStreamReader isr = null;
    /**
     * The read fills at most 255 chars, so a longer record file is cut at 255. A String built
     * from a whole array is always 255 chars long.
     */
    char[] inputBuffer = new char[255];
    /**
     * Buffer for the date records; like inputBuffer, one read fills at most 255 chars of it.
     */
    char[] inputBuffer2 = new char[255];
    char[] inputBuffer3 = new char[255];
    char[] inputBuffer4 = new char[255];
    char[] inputBuffer5 = new char[255];
    char[] inputBuffer6 = new char[255];
    char[] inputBuffer7 = new char[255];
    char[] inputBuffer8 = new char[255];
    /**
     * Text of the latest record read, rebuilt on each read from the filled part of a buffer.
     */
    String data = null;
    String filenamerecord;
    int i;
    String filenamerecordrunning = "recordrunning";
    String filenamerecordbike = "recordbike";
    String filenamerecordski = "recordski";
    String filenamerecordautre = "recordautre";
    String filenamerecordrunningd = "recordrunningd";
    String filenamerecordbiked = "recordbiked";
    String filenamerecordskid = "recordskid";
    String filenamerecordautred = "recordautred";

    FileInputStream fIn2 = null;
    InputStreamReader isr2 = null;
    /**
     * Skin file buffer; unlike the record reads it is made into a String whole, unfilled tail of
     * NUL chars included.
     */
    char[] inputBufferskin = new char[255];
    String data2 = null;
    String typeskinc=null;
    /**
     * Truncated skin number that the if chain compares with 10, 20, 30 and 40.
     */
    int typeskin_int=0;

    /**
     * Text sizes in sp chosen by the density switch: taillepolicetitre for the seven titles,
     * taillepolice for the fourteen speed and date texts.
     */
    int taillepolice;
    int taillepolicetitre;

    /**
     * setContentView has to run before the findViewById calls, and setSupportActionBar before
     * getSupportActionBar, so that the skin colour is applied to this layout's toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historiquerecords);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        textviewrunning=findViewById(R.id.textView_running);
        textviewskateboard=findViewById(R.id.textView_skateboard);
        textviewtrottinette=findViewById(R.id.textView_trottinette);
        textviewluge=findViewById(R.id.textView_luge);
        textviewski=findViewById(R.id.textView_ski);
        textviewvelo=findViewById(R.id.textView_velo);
        textviewcheval=findViewById(R.id.textView_cheval);
        textviewrunningd=findViewById(R.id.textView_runningd);
        textviewskateboardd=findViewById(R.id.textView_skateboardd);
        textviewtrottinetted=findViewById(R.id.textView_trottinetted);
        textviewluged=findViewById(R.id.textView_luged);
        textviewskid=findViewById(R.id.textView_skid);
        textviewvelod=findViewById(R.id.textView_velod);
        textviewchevald=findViewById(R.id.textView_chevald);
        textView_titrerunning=findViewById(R.id.textView_titrerunning);
        textView_titreluge=findViewById(R.id.textView_titreluge);
        textView_titretrottinette=findViewById(R.id.textView_titretrottinette);
        textView_titreski=findViewById(R.id.textView_titreski);
        textView_titreequitation=findViewById(R.id.textView_titreequitation);
        textView_titrecyclisme=findViewById(R.id.textView_titrecyclisme);
        textView_titreskateboard=findViewById(R.id.textView_titreskateboard);



        ///choix du type de skin
        filenameskin = "typeskin";
        // The default is set before the read because the catch leaves typeskin untouched when the
        // file is missing or holds no number.
        typeskin=10.0;
        try {
            fIn2 = openFileInput(filenameskin);
            isr2 = new InputStreamReader(fIn2);
            isr2.read(inputBufferskin);
            isr2.close();
            // The String holds all 255 chars, but parseDouble ignores leading and trailing chars
            // up to the space char as String.trim does, which strips the NUL padding: a file
            // holding "20" parses to 20.0.
            data2 = new String(inputBufferskin);
            typeskin = Double.parseDouble(data2);
        } catch (Exception e) {

        }
        // The cast truncates, so 20.9 gives 20 and still selects the second colour; a number that
        // truncates to anything but 10, 20, 30 or 40 leaves the toolbar's own background.
        typeskin_int=(int)typeskin;
        if (typeskin_int == 10) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff00ffff));
        }
        else if (typeskin_int == 20) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff00bf));
        }
        else if (typeskin_int == 30) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff848484));
        }
        else if (typeskin_int == 40) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffff0000));
        }

        ///choix de la police selon la densité de l'écran
        switch (this.getResources().getDisplayMetrics().densityDpi) {
            //xhdpi
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                // Sizes (title/body) per density: 280 and xhdpi 18/14, 360, 400, 420 and xxhdpi
                // 20/15, 560 and xxxhdpi 22/16, hdpi and tv 13/12, mdpi 12/10, ldpi 10/8. A
                // densityDpi with no case, such as 440, matches nothing and every view keeps its
                // layout size.
                taillepolicetitre = 18;
                taillepolice = 14;
                // Each case sets the same 21 views: the seven titles take the title size, the
                // fourteen speed and date texts the body size.
                textView_titrerunning.setTextSize(taillepolicetitre);
                textView_titreluge.setTextSize(taillepolicetitre);
                textView_titreski.setTextSize(taillepolicetitre);
                textView_titrecyclisme.setTextSize(taillepolicetitre);
                textView_titreequitation.setTextSize(taillepolicetitre);
                textView_titreskateboard.setTextSize(taillepolicetitre);
                textView_titretrottinette.setTextSize(taillepolicetitre);
                textviewrunning.setTextSize(taillepolice);
                textviewskateboard.setTextSize(taillepolice);
                textviewtrottinette.setTextSize(taillepolice);
                textviewluge.setTextSize(taillepolice);
                textviewski.setTextSize(taillepolice);
                textviewvelo.setTextSize(taillepolice);
                textviewcheval.setTextSize(taillepolice);
                textviewrunningd.setTextSize(taillepolice);
                textviewskateboardd.setTextSize(taillepolice);
                textviewtrottinetted.setTextSize(taillepolice);
                textviewluged.setTextSize(taillepolice);
                textviewskid.setTextSize(taillepolice);
                textviewvelod.setTextSize(taillepolice);
                textviewchevald.setTextSize(taillepolice);
                break;

            //xxhdpi
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                taillepolicetitre = 20;
                taillepolice = 15;
                textView_titrerunning.setTextSize(taillepolicetitre);
                textView_titreluge.setTextSize(taillepolicetitre);
                textView_titreski.setTextSize(taillepolicetitre);
                textView_titrecyclisme.setTextSize(taillepolicetitre);
                textView_titreequitation.setTextSize(taillepolicetitre);
                textView_titreskateboard.setTextSize(taillepolicetitre);
                textView_titretrottinette.setTextSize(taillepolicetitre);
                textviewrunning.setTextSize(taillepolice);
                textviewskateboard.setTextSize(taillepolice);
                textviewtrottinette.setTextSize(taillepolice);
                textviewluge.setTextSize(taillepolice);
                textviewski.setTextSize(taillepolice);
                textviewvelo.setTextSize(taillepolice);
                textviewcheval.setTextSize(taillepolice);
                textviewrunningd.setTextSize(taillepolice);
                textviewskateboardd.setTextSize(taillepolice);
                textviewtrottinetted.setTextSize(taillepolice);
                textviewluged.setTextSize(taillepolice);
                textviewskid.setTextSize(taillepolice);
                textviewvelod.setTextSize(taillepolice);
                textviewchevald.setTextSize(taillepolice);
                break;

            //xxxhdpi
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                taillepolicetitre = 22;
                taillepolice = 16;
                textView_titrerunning.setTextSize(taillepolicetitre);
                textView_titreluge.setTextSize(taillepolicetitre);
                textView_titreski.setTextSize(taillepolicetitre);
                textView_titrecyclisme.setTextSize(taillepolicetitre);
                textView_titreequitation.setTextSize(taillepolicetitre);
                textView_titreskateboard.setTextSize(taillepolicetitre);
                textView_titretrottinette.setTextSize(taillepolicetitre);
                textviewrunning.setTextSize(taillepolice);
                textviewskateboard.setTextSize(taillepolice);
                textviewtrottinette.setTextSize(taillepolice);
                textviewluge.setTextSize(taillepolice);
                textviewski.setTextSize(taillepolice);
                textviewvelo.setTextSize(taillepolice);
                textviewcheval.setTextSize(taillepolice);
                textviewrunningd.setTextSize(taillepolice);
                textviewskateboardd.setTextSize(taillepolice);
                textviewtrottinetted.setTextSize(taillepolice);
                textviewluged.setTextSize(taillepolice);
                textviewskid.setTextSize(taillepolice);
                textviewvelod.setTextSize(taillepolice);
                textviewchevald.setTextSize(taillepolice);
                break;

            //hdpi
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
                taillepolicetitre = 13;
                taillepolice = 12;
                textView_titrerunning.setTextSize(taillepolicetitre);
                textView_titreluge.setTextSize(taillepolicetitre);
                textView_titreski.setTextSize(taillepolicetitre);
                textView_titrecyclisme.setTextSize(taillepolicetitre);
                textView_titreequitation.setTextSize(taillepolicetitre);
                textView_titreskateboard.setTextSize(taillepolicetitre);
                textView_titretrottinette.setTextSize(taillepolicetitre);
                textviewrunning.setTextSize(taillepolice);
                textviewskateboard.setTextSize(taillepolice);
                textviewtrottinette.setTextSize(taillepolice);
                textviewluge.setTextSize(taillepolice);
                textviewski.setTextSize(taillepolice);
                textviewvelo.setTextSize(taillepolice);
                textviewcheval.setTextSize(taillepolice);
                textviewrunningd.setTextSize(taillepolice);
                textviewskateboardd.setTextSize(taillepolice);
                textviewtrottinetted.setTextSize(taillepolice);
                textviewluged.setTextSize(taillepolice);
                textviewskid.setTextSize(taillepolice);
                textviewvelod.setTextSize(taillepolice);
                textviewchevald.setTextSize(taillepolice);
                break;

            //mdpi
            case DisplayMetrics.DENSITY_MEDIUM:
                taillepolicetitre = 12;
                taillepolice = 10;
                textView_titrerunning.setTextSize(taillepolicetitre);
                textView_titreluge.setTextSize(taillepolicetitre);
                textView_titreski.setTextSize(taillepolicetitre);
                textView_titrecyclisme.setTextSize(taillepolicetitre);
                textView_titreequitation.setTextSize(taillepolicetitre);
                textView_titreskateboard.setTextSize(taillepolicetitre);
                textView_titretrottinette.setTextSize(taillepolicetitre);
                textviewrunning.setTextSize(taillepolice);
                textviewskateboard.setTextSize(taillepolice);
                textviewtrottinette.setTextSize(taillepolice);
                textviewluge.setTextSize(taillepolice);
                textviewski.setTextSize(taillepolice);
                textviewvelo.setTextSize(taillepolice);
                textviewcheval.setTextSize(taillepolice);
                textviewrunningd.setTextSize(taillepolice);
                textviewskateboardd.setTextSize(taillepolice);
                textviewtrottinetted.setTextSize(taillepolice);
                textviewluged.setTextSize(taillepolice);
                textviewskid.setTextSize(taillepolice);
                textviewvelod.setTextSize(taillepolice);
                textviewchevald.setTextSize(taillepolice);
                break;

            //ldpi
            case DisplayMetrics.DENSITY_LOW:
                taillepolicetitre = 10;
                taillepolice = 8;
                textView_titrerunning.setTextSize(taillepolicetitre);
                textView_titreluge.setTextSize(taillepolicetitre);
                textView_titreski.setTextSize(taillepolicetitre);
                textView_titrecyclisme.setTextSize(taillepolicetitre);
                textView_titreequitation.setTextSize(taillepolicetitre);
                textView_titreskateboard.setTextSize(taillepolicetitre);
                textView_titretrottinette.setTextSize(taillepolicetitre);
                textviewrunning.setTextSize(taillepolice);
                textviewskateboard.setTextSize(taillepolice);
                textviewtrottinette.setTextSize(taillepolice);
                textviewluge.setTextSize(taillepolice);
                textviewski.setTextSize(taillepolice);
                textviewvelo.setTextSize(taillepolice);
                textviewcheval.setTextSize(taillepolice);
                textviewrunningd.setTextSize(taillepolice);
                textviewskateboardd.setTextSize(taillepolice);
                textviewtrottinetted.setTextSize(taillepolice);
                textviewluged.setTextSize(taillepolice);
                textviewskid.setTextSize(taillepolice);
                textviewvelod.setTextSize(taillepolice);
                textviewchevald.setTextSize(taillepolice);
                break;


        }


        // records par sport : vitesse ("filenamerecord") puis date ("filenamerecordd")
        i = 1;
        // i runs from 1 to 7 and selects the sport in both switches: 1 running, 2 skateboard, 3
        // trottinette, 4 luge, 5 ski, 6 velo, 7 cheval. The speed file and the date file each
        // get their own try. A missing speed record therefore does not stop the date record of
        // the same sport from loading.
        while (i < 8) {
            //réinitialisation de cette variable
            filenamerecord = null;
            // Cleared so that a failed openFileInput does not leave the previous sport's stream in
            // fIn and isr.
            data = null;
            fIn = null;
            isr = null;
            // For i = 4 this opens "filenamerecord4", whose text goes to textviewluge.
            filenamerecord = "filenamerecord" + i;
            // openFileInput throws when the file does not exist, and an empty file makes read
            // return -1 so the String constructor throws; either way the empty catch leaves that
            // sport's speed view with its layout text.
            try {
                fIn = openFileInput(filenamerecord);
                isr = new InputStreamReader(fIn);
                // inputBuffer is reused for every sport, so only the chars this read filled are
                // shown, never what a longer earlier record left past them.
                data = new String(inputBuffer, 0, isr.read(inputBuffer));
                // Closing the reader also closes the FileInputStream it wraps.
                isr.close();
                // The loop index picks the target view; the while bound keeps i within 1 to 7, so
                // one case always matches.
                switch (i) {
                    case 1:
                        textviewrunning.setText(data);
                        break;
                    case 2:
                        textviewskateboard.setText(data);
                        break;
                    case 3:
                        textviewtrottinette.setText(data);
                        break;
                    case 4:
                        textviewluge.setText(data);
                        break;
                    case 5:
                        textviewski.setText(data);
                        break;
                    case 6:
                        textviewvelo.setText(data);
                        break;
                    case 7:
                        textviewcheval.setText(data);
                        break;
                }

            } catch (Exception e) {
            }

            //réinitialisation de cette variable
            filenamerecord = null;
            data = null;
            fIn = null;
            isr = null;
            // The date file name has a doubled "d", e.g. i = 3 gives "filenamerecordd3".
            filenamerecord = "filenamerecordd" + i;
            // A separate try from the speed read: a missing or empty date file is handled the same
            // way and leaves only the date view as laid out.
            try {
                fIn = openFileInput(filenamerecord);
                isr = new InputStreamReader(fIn);
                // Date records use their own buffer, inputBuffer2, and like the speed reads
                // show only the chars this read filled.
                data = new String(inputBuffer2, 0, isr.read(inputBuffer2));
                // Closing the reader also closes fIn beneath it before the next sport reopens
                // both.
                isr.close();
                switch (i) {
                    case 1:
                        textviewrunningd.setText(data);
                        break;
                    case 2:
                        textviewskateboardd.setText(data);
                        break;
                    case 3:
                        textviewtrottinetted.setText(data);
                        break;
                    case 4:
                        textviewluged.setText(data);
                        break;
                    case 5:
                        textviewskid.setText(data);
                        break;
                    case 6:
                        textviewvelod.setText(data);
                        break;
                    case 7:
                        textviewchevald.setText(data);
                        break;
                }

            } catch (Exception e) {
            }

            // Advancing after both reads ends the loop once sport 7 is done: i becomes 8 and the
            // while test fails.
            i++;

        }


    }


    /**
     * Inflating into the given menu and returning true makes the menu shown.
     */
    @Override
   public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_syntheserecord, menu);
        return true;
    }

    /**
     * Only the share item is acted on here; every selection, share included, still goes on to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_share) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            // vue sur l'application
            View viewroot= findViewById(android.R.id.content).getRootView();
            // The drawing cache has to be enabled before getDrawingCache, which then renders the
            // root view, toolbar included, into a Bitmap.
            viewroot.setDrawingCacheEnabled(true);
            Bitmap bitmap = viewroot.getDrawingCache();

            // insertImage writes the bitmap through the content resolver and returns its URI as a
            // String. That URI is the stream handed to the receiving app.
            // It returns null when the store refuses the image, and then there is nothing to share.
            String capture = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,"title", null);
            if (capture != null) {
                // Uri.parse turns the returned string back into the content URI that EXTRA_STREAM
                // carries.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(capture));
                // The chooser is titled with the partageravec string and lists the apps able to
                // take the image.
                startActivity(Intent.createChooser(share, getString(R.string.partageravec)));
            }
        }

        return super.onOptionsItemSelected(item);
    }

}

/*
 * Exercises the main screen, MainActivity, under Robolectric. The tests cover choosing a sport by
 * swipe, starting and stopping a measure with the button, showing GPS fixes and speeds, saving a
 * best speed with a screen capture, catching cheating, and the toolbar menu. Location fixes come
 * from the shadow LocationManager through fix(), which idles the main looper so the activity has
 * handled each fix before the assertions run. read() takes best speeds from the app's private
 * files, and captures() lists the DCIM/Flash folder. withLocation, swipe, fix, read and save are
 * package-visible so the other test classes reuse them.
 */
package com.dallalix.patrick.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test starts with location granted; the test that needs it denied revokes it itself.
        app = withLocation();
    }

    /** The sounds' media info and the location grant that the main screen needs. */
    static Application withLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The player shadow asks for info on every source it is given. Each source gets 500 ms of
        // length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void swipe(MainActivity activity, float fromX, float toX) {
        // Sends a down at fromX and an up at toX 10 ms later, both at y 150. The first test shows
        // that moving right (10 to 200) picks running and moving left (200 to 10) picks riding.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 150, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 150, 0));
    }

    static void fix(double latitude, double longitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A negative speed skips setSpeed, so the fix carries no speed at all, which differs from
        // a speed of 0.
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        // The location callback is delivered through the main looper, so the looper is idled
        // before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix, a swipe to running, and a press on the button: measuring running. */
    private MainActivity measuringRunning() {
        MainActivity activity = start();
        // The button asks for location until a first fix arrives, so the fix comes before the
        // swipe and the press.
        fix(45.5, 5.5, -1);
        swipe(activity, 10, 200);
        button(activity).performClick();
        return activity;
    }

    private static Button button(MainActivity activity) {
        return activity.findViewById(R.id.Button_running);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String read(Application app, String file) throws Exception {
        // Reads the whole file in the default charset. Files.readAllBytes throws if the file was
        // never written.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), file).toPath()));
    }

    static void save(Application app, String file, String value) throws Exception {
        // Mode 0 is private mode, which replaces any earlier content of the file.
        FileOutputStream out = app.openFileOutput(file, 0);
        out.write(value.getBytes());
        out.close();
    }

    private static File[] captures() {
        // listFiles returns null when the folder does not exist, which is how a test sees that no
        // capture was made.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Flash").listFiles();
    }

    @Test
    public void swipesChooseTheSportBothWaysButNotWhileMeasuring() {
        MainActivity activity = start();
        ImageView sport = activity.findViewById(R.id.ImageView_sportchoisi);
        ProgressBar bar = activity.findViewById(R.id.loadingPanel);

        swipe(activity, 10, 200);
        assertEquals(R.drawable.running, shadowOf(sport.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.running), ShadowToast.getTextOfLatestToast());
        assertEquals(25, bar.getMax());

        // A fresh activity has no sport yet, so this leftward swipe is its first choice.
        MainActivity other = start();
        swipe(other, 200, 10);
        assertEquals(R.drawable.cheval, shadowOf(((ImageView) other.findViewById(R.id.ImageView_sportchoisi)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.equitation), ShadowToast.getTextOfLatestToast());
        swipe(other, 10, 200);
        assertEquals(app.getString(R.string.running), ShadowToast.getTextOfLatestToast());

        MainActivity measuring = measuringRunning();
        // Once a measure has begun, a swipe leaves both the sport and the bar's maximum of 25
        // unchanged.
        swipe(measuring, 10, 200);
        assertEquals(R.drawable.running, shadowOf(((ImageView) measuring.findViewById(R.id.ImageView_sportchoisi)).getDrawable()).getCreatedFromResId());
        assertEquals(25, ((ProgressBar) measuring.findViewById(R.id.loadingPanel)).getMax());
    }

    @Test
    public void buttonAsksForLocationBeforeAnyFix() {
        MainActivity activity = start();
        assertEquals(app.getString(R.string.gpsencours), text(activity, R.id.textview_coordgps));
        button(activity).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.textgeolocko),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The button keeps its label, because no measure starts without a fix.
        assertEquals(app.getString(R.string.choixsport), button(activity).getText().toString());
    }

    @Test
    public void withoutLocationTheScreenWorksAndTheGrantFromItsDialogBringsTheFixes() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        swipe(activity, 10, 200);
        assertEquals(app.getString(R.string.running), ShadowToast.getTextOfLatestToast());
        button(activity).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button asks for permissions with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is passed in by hand with an extra denied entry. This shows that the location
        // grant alone lets the fixes start arriving.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        fix(45.5, 5.5, -1);
        assertEquals("GPS : 45.5 / 5.5", text(activity, R.id.textview_coordgps));
    }

    @Test
    public void buttonStartsAndStopsMeasuringAndWelcomesWithoutSport() {
        MainActivity idle = start();
        fix(45.5, 5.5, -1);
        // Earlier toasts are cleared, so the latest toast can only come from this press.
        ShadowToast.reset();
        button(idle).performClick();
        assertEquals(app.getString(R.string.msgaccueil), ShadowToast.getTextOfLatestToast());
        // With a fix but no sport chosen, the press only shows the welcome toast and keeps the
        // unit hidden.
        assertEquals(View.INVISIBLE, idle.findViewById(R.id.kmh).getVisibility());

        MainActivity activity = measuringRunning();
        assertEquals(app.getString(R.string.stop), button(activity).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kmh).getVisibility());
        assertEquals(app.getString(R.string.kmh), text(activity, R.id.kmh));
        // A measure shows "0.0" before any fix that carries a speed.
        assertEquals("0.0", text(activity, R.id.textView_vitesse));

        button(activity).performClick();
        assertEquals(app.getString(R.string.choixsport), button(activity).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.kmh).getVisibility());
    }

    @Test
    public void fixesShowFlooredCoordinatesAndZeroMeansNoFix() {
        MainActivity activity = start();
        fix(45.123456789, -1.123456789, -1);
        // Coordinates are floored to eight decimals, not rounded. 45.123456789 gives 45.12345678,
        // and -1.123456789 floors down to -1.12345679.
        assertEquals("GPS : 45.12345678 / -1.12345679", text(activity, R.id.textview_coordgps));
        // A fix at exactly 0, 0 counts as no fix. The text goes back to searching, and the button
        // asks for location again.
        fix(0, 0, -1);
        assertEquals(app.getString(R.string.gpsencours), text(activity, R.id.textview_coordgps));
        button(activity).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheFixes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After destroy the activity must no longer listen, so the later fix leaves the searching
        // text in place.
        controller.pause().stop().destroy();
        fix(45.5, 5.5, -1);
        assertEquals(app.getString(R.string.gpsencours), text(controller.get(), R.id.textview_coordgps));
    }

    @Test
    public void speedShowsInTheSavedUnitAndMovesTheBar() throws Exception {
        MainActivity activity = measuringRunning();
        // 5 m/s times 3.6 is 18.0 km/h, and the bar's progress takes the whole km/h value, 18.
        fix(45.5, 5.5, 5);
        assertEquals("18.0", text(activity, R.id.textView_vitesse));
        assertEquals(18, ((ProgressBar) activity.findViewById(R.id.loadingPanel)).getProgress());

        // "20" is what the settings screen saves for mph; the next start reads it.
        save(app, "typemesure", "20");
        MainActivity mph = measuringRunning();
        assertEquals(app.getString(R.string.mph), text(mph, R.id.kmh));
        fix(45.5, 5.5, 5);
        // 18 km/h divided by about 1.609 is 11.18, shown as 11.2 mph. The bar still moves to 18,
        // the km/h value.
        assertEquals("11.2", text(mph, R.id.textView_vitesse));
        assertEquals(18, ((ProgressBar) mph.findViewById(R.id.loadingPanel)).getProgress());
    }

    @Test
    public void aNewBestIsSavedWithItsCaptureAndReadBackAtTheNextStart() throws Exception {
        MainActivity activity = measuringRunning();
        // 0.5 m/s is 1.8 km/h. For running this makes no record and no capture, so the folder does
        // not exist yet.
        fix(45.5, 5.5, 0.5f);
        assertNull(captures());
        // At 18.0 km/h a record is made. The text, date and value files for sport 1 are written, a
        // toast announces the record, and one capture appears whose name starts with the sport.
        fix(45.5, 5.5, 5);
        assertEquals("Vitesse : 18.0 km/h", read(app, "filenamerecord1"));
        assertTrue(read(app, "filenamerecordd1").startsWith(app.getString(R.string.date)));
        assertEquals("18.0", read(app, "filenamerecordv1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.nouveaurecord)));
        File[] captures = captures();
        assertEquals(1, captures.length);
        assertTrue(captures[0].getName().startsWith("screenshotrunning_"));
        assertTrue(captures[0].length() > 0);
        assertEquals("GPS : 45.5 / 5.5", text(activity, R.id.textview_coordgps));

        // 4 m/s is 14.4 km/h, under 18.0, so the value file is left alone.
        fix(45.5, 5.5, 4);
        assertEquals("18.0", read(app, "filenamerecordv1"));

        // A new activity reads the best speed back from the value file. 4.5 m/s (16.2 km/h) stays
        // under it, and 6 m/s (21.6 km/h) beats it.
        MainActivity restarted = measuringRunning();
        fix(45.5, 5.5, 4.5f);
        assertEquals("18.0", read(app, "filenamerecordv1"));
        fix(45.5, 5.5, 6);
        assertEquals("21.6", read(app, "filenamerecordv1"));
        assertEquals("21.6", text(restarted, R.id.textView_vitesse));
    }

    @Test
    public void ridingCountsARecordFromOneKmh() throws Exception {
        MainActivity activity = start();
        fix(45.5, 5.5, -1);
        // A leftward swipe picks riding, whose files carry the number 7.
        swipe(activity, 200, 10);
        button(activity).performClick();
        // 0.5 m/s, or 1.8 km/h, is enough for a riding record, unlike for running.
        fix(45.5, 5.5, 0.5f);
        assertEquals("1.8", read(app, "filenamerecordv7"));
        assertTrue(captures()[0].getName().startsWith("screenshotcheval_"));
    }

    @Test
    public void theBestReadBackIsInKmhAfterAnMphRun() throws Exception {
        save(app, "typemesure", "20");
        measuringRunning();
        fix(45.5, 5.5, 5);
        assertEquals("Vitesse : 11.2 mph", read(app, "filenamerecord1"));
        // The value file keeps 18.0, the km/h value, while the record text says 11.2 mph.
        assertEquals("18.0", read(app, "filenamerecordv1"));

        measuringRunning();
        // 4 m/s is 14.4 km/h, under the saved 18.0, so neither the text nor the single capture
        // changes.
        fix(45.5, 5.5, 4);
        assertEquals("Vitesse : 11.2 mph", read(app, "filenamerecord1"));
        assertEquals(1, captures().length);
    }

    @Test
    public void aSpeedAtTheCapIsCheatingAndStopsTheRun() throws Exception {
        MainActivity activity = measuringRunning();
        // 26/3.6 m/s is 26 km/h, above the running bar's maximum of 25, and it is flagged as
        // cheating. The sport, the button and the speed are reset, and no value file is written.
        fix(45.5, 5.5, 26 / 3.6f);
        assertEquals(app.getString(R.string.triche), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.eheh, shadowOf(((ImageView) activity.findViewById(R.id.ImageView_sportchoisi)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.choixsport), button(activity).getText().toString());
        assertEquals("", text(activity, R.id.textView_vitesse));
        assertFalse(new File(app.getFilesDir(), "filenamerecordv1").exists());

        // The sport was reset: the button now only welcomes again.
        button(activity).performClick();
        assertEquals(app.getString(R.string.msgaccueil), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSharesTheRecordCaptureOnlyAfterARecord() {
        MainActivity activity = measuringRunning();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // Before any record there is nothing to share: the press gives a toast and starts no
        // activity.
        assertEquals(app.getString(R.string.pasrecord), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        fix(45.5, 5.5, 5);
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://media/"));

        // Once the store cannot write the image, sharing starts nothing.
        RecordsTest.theImageStoreIsFull();
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The two arrays pair by index: each menu item must open the screen at the same position.
        int[] items = {R.id.action_skin, R.id.action_parametre, R.id.action_historique, R.id.action_cgurappel, R.id.action_aproposde};
        Class<?>[] screens = {parametres.class, historiquerecords.class, historiquerecords2.class, cgurappel.class, aproposde.class};
        for (int i = 0; i < items.length; i++) {
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // This item opens a store page with a VIEW intent rather than one of the app's screens.
        toolbar.getMenu().performIdentifierAction(R.id.action_voirautresapplis, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/"));
    }
}

/*
 * Drives the terms screen, cgu, under Robolectric through four cases: a first launch, a refusal,
 * an acceptance with and without the two grants, and a launch once the flag file exists. Each test
 * builds the activity with launch(). It then judges the outcome by whether "flagcgu" exists in the
 * app's private files and by the next screen that started() returns.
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
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CguTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's media player shadow asks for info on each sound source it is handed. This
        // gives every source 500 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private cgu launch() {
        // setup() takes the activity through create, start and resume, so its view and any check
        // it makes at start are in place before the test looks.
        return Robolectric.buildActivity(cgu.class).setup().get();
    }

    /** The next screen that the activity started, past the permission prompt that it always opens. */
    private static Intent started(cgu activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records each permission request as a started activity with this action, so
        // these requests are skipped until a real screen or null is reached.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private File flag() {
        return new File(app.getFilesDir(), "flagcgu");
    }

    @Test
    public void firstLaunchShowsTheTermsAndRefuseLeavesNoFlag() {
        cgu activity = launch();
        assertEquals(app.getString(R.string.cgu), ((TextView) activity.findViewById(R.id.textViewHistClub)).getText().toString());
        assertEquals(app.getString(R.string.jaccepte), ((Button) activity.findViewById(R.id.button_jaccepte)).getText().toString());
        Button refuse = activity.findViewById(R.id.button_jerefuse);
        assertEquals(app.getString(R.string.jerefuse), refuse.getText().toString());

        refuse.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(flag().exists());
        assertNull(started(activity));
        // No flag was written, so a second launch does not finish: it stays on the terms again.
        assertFalse(launch().isFinishing());
    }

    @Test
    public void acceptWithPermissionsRecordsItAndOpensTheMainScreen() {
        // Both grants are held before the click. The next test shows that without them the flag is
        // not written.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cgu activity = launch();
        activity.findViewById(R.id.button_jaccepte).performClick();
        assertTrue(flag().exists());
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptWithoutPermissionsOffersTheAppSettings() {
        cgu activity = launch();
        activity.findViewById(R.id.button_jaccepte).performClick();
        assertFalse(flag().exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.textepermission), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's work runs through the main looper, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = started(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is aimed at this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    @Test
    public void onceAcceptedTheLaunchGoesStraightToTheMainScreen() throws Exception {
        // The flag file is written before the launch, as an earlier acceptance leaves it.
        MainActivityTest.save(app, "flagcgu", "1");
        cgu activity = launch();
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

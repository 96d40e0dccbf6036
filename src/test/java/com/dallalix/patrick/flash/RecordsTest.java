/*
 * Checks the records screen, historiquerecords. For each sport it shows the text and date files
 * that the main screen writes, and its share item captures the screen into the image store.
 * theImageStoreIsFull swaps that store for one that accepts a row but no image bytes, so a test
 * can check that sharing then starts nothing. MainActivityTest uses it too.
 */
package com.dallalix.patrick.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(historiquerecords screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSportShowsItsOwnRecordAndDate() throws Exception {
        // Files ending in 1 belong to running and those ending in 2 to skateboard; "d" marks the
        // date file.
        MainActivityTest.save(app, "filenamerecord1", "Vitesse : 21.6 km/h");
        MainActivityTest.save(app, "filenamerecordd1", "Date : 01/12/2026 - 10:00:00");
        MainActivityTest.save(app, "filenamerecord2", "Vitesse : 9.5 km/h");
        MainActivityTest.save(app, "filenamerecordd2", "Date : 02/12/2026 - 11:30:00");

        historiquerecords screen = Robolectric.buildActivity(historiquerecords.class).setup().get();
        assertEquals("Vitesse : 21.6 km/h", text(screen, R.id.textView_running));
        assertEquals("Date : 01/12/2026 - 10:00:00", text(screen, R.id.textView_runningd));
        assertEquals("Vitesse : 9.5 km/h", text(screen, R.id.textView_skateboard));
        assertEquals("Date : 02/12/2026 - 11:30:00", text(screen, R.id.textView_skateboardd));
        // A sport with no saved files shows empty text.
        assertEquals("", text(screen, R.id.textView_luge));
        assertEquals("", text(screen, R.id.textView_chevald));
        // Titles come from string resources, not from the files.
        assertEquals(app.getString(R.string.equitation), text(screen, R.id.textView_titreequitation));
    }

    @Test
    public void theMenuSharesACaptureOfTheScreen() {
        historiquerecords screen = Robolectric.buildActivity(historiquerecords.class).setup().get();
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://media/"));

        // Once the store cannot write the image, the share item starts no activity.
        theImageStoreIsFull();
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** From now on the image store takes each image's row but can't write the image, as a full store does. */
    static void theImageStoreIsFull() {
        // Registered under the "media" authority, this provider stands in for the image store from
        // here on. insert returns a row URI ending in 1, so the row seems stored. openFile is not
        // overridden, so opening that URI for writing fails, as ContentProvider's default does.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }
}

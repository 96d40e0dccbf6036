/*
 * Checks the captures gallery, historiquerecords2, against JPEG files written into DCIM/Flash on
 * external storage, and checks the full screen view that a tap opens. capture() gives each file
 * its own width and last-modified time. From these the tests can tell which file a grid cell or
 * the opened image came from, and in what order the grid lists the files.
 */
package com.dallalix.patrick.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Each capture is a blank JPEG, width x 50. The width identifies the file, and modified, in
     * epoch milliseconds, sets the order that the gallery sorts by.
     */
    private static File capture(String name, int width, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Flash");
        // Creates the folder if it is absent; on an existing folder mkdirs changes nothing.
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void theGridShowsTheCapturesNewestFirstAndATapOpensOne() throws Exception {
        capture("screenshotski_01122026_100000.jpg", 40, 1_000_000_000_000L);
        // The luge capture is 1e12 ms newer and 30 px wide. Newest first puts it in cell 0, and
        // the width check on cell 0 confirms this.
        File newer = capture("screenshotluge_02122026_100000.jpg", 30, 2_000_000_000_000L);

        historiquerecords2 gallery = Robolectric.buildActivity(historiquerecords2.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        // Queued main-thread work runs here, before the grid's cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(30, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("chemin"));

        // Built with the gallery's own intent, the full screen decodes the path in "chemin". Its
        // size of 30 x 50 proves that it is the newer file.
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.full_image_view)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(50, shown.getHeight());
    }

    @Test
    public void overTwoThousandCapturesAllShowAndOpen() throws Exception {
        // Writes 2001 files, i from 0 to 2000, each one second newer than the one before, so
        // screenshotski_0 is the oldest.
        for (long i = 0; i <= 2000; i++) {
            capture("screenshotski_" + i + ".jpg", 1, 1_000_000_000_000L + i * 1000);
        }
        historiquerecords2 gallery = Robolectric.buildActivity(historiquerecords2.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        assertEquals(2001, grid.getAdapter().getCount());
        // No cell is laid out this far down, so the click passes a null view. Position 2000, the
        // last in newest-first order, must open the oldest file.
        grid.performItemClick(null, 2000, 0);
        assertTrue(shadowOf(gallery).getNextStartedActivity().getStringExtra("chemin").endsWith("screenshotski_0.jpg"));
    }

    @Test
    public void withNoCaptureTheGridIsEmpty() {
        // No capture was written, so the folder may not exist; the adapter must still count zero.
        historiquerecords2 gallery = Robolectric.buildActivity(historiquerecords2.class).setup().get();
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}

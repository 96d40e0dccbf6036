/*
 * Checks the settings screen, parametres. Each skin or unit tap must be saved to "typeskin" or
 * "typemesure", check only its own radio button, recolour the toolbar, and show again when the
 * screen reopens. The second test then builds every other screen to find the saved skin on each
 * toolbar and the saved unit on the main screen. setUp reuses MainActivityTest's grant and media
 * setup, because MainActivity is among the screens built.
 */
package com.dallalix.patrick.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametresTest {

    private Application app;

    @Before
    public void setUp() {
        app = MainActivityTest.withLocation();
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private static int barColour(Activity activity) {
        // The toolbar's background must be a plain ColorDrawable, and its colour is the skin's.
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void eachTapIsSavedAndCheckedAgainWhenTheScreenReopens() throws Exception {
        parametres screen = Robolectric.buildActivity(parametres.class).setup().get();
        // With nothing saved, skin1 and km/h start checked.
        assertTrue(checked(screen, R.id.skin1));
        assertTrue(checked(screen, R.id.kmh));
        int[] skins = {R.id.skin1, R.id.skin2, R.id.skin3, R.id.skin4};
        int[] colours = {0xFF00FFFF, 0xFFFF00BF, 0xFF848484, 0xFFFF0000};
        // Going from skin4 down to skin1 makes every tap a change. For example, i = 2 must save
        // "30" and colour the bar 0xFF848484.
        for (int i = 3; i >= 0; i--) {
            screen.findViewById(skins[i]).performClick();
            assertEquals(String.valueOf(10 * (i + 1)), MainActivityTest.read(app, "typeskin"));
            assertEquals(colours[i], barColour(screen));
            for (int other = 0; other < 4; other++) {
                assertEquals(other == i, checked(screen, skins[other]));
            }
        }
        // The last pass left skin1 checked. Now skin2 and mph are chosen so the reopened screen
        // can show them.
        screen.findViewById(R.id.skin2).performClick();
        screen.findViewById(R.id.mph).performClick();
        assertEquals("20", MainActivityTest.read(app, "typemesure"));
        assertFalse(checked(screen, R.id.kmh));

        parametres reopened = Robolectric.buildActivity(parametres.class).setup().get();
        assertTrue(checked(reopened, R.id.skin2));
        assertFalse(checked(reopened, R.id.skin1));
        assertTrue(checked(reopened, R.id.mph));
        assertFalse(checked(reopened, R.id.kmh));
        assertEquals(0xFFFF00BF, barColour(reopened));

        // Choosing km/h saves "10" and unchecks mph.
        reopened.findViewById(R.id.kmh).performClick();
        assertEquals("10", MainActivityTest.read(app, "typemesure"));
        assertFalse(checked(reopened, R.id.mph));
    }

    @Test
    public void theSavedThemeAndUnitApplyToTheOtherScreens() {
        parametres screen = Robolectric.buildActivity(parametres.class).setup().get();
        screen.findViewById(R.id.skin4).performClick();
        screen.findViewById(R.id.mph).performClick();

        Class<?>[] others = {cgu.class, cgurappel.class, aproposde.class, historiquerecords.class, historiquerecords2.class, MainActivity.class};
        for (Class<?> other : others) {
            Activity activity = Robolectric.buildActivity(other.asSubclass(Activity.class)).setup().get();
            // The class name is the failure message, so a failing screen is named.
            assertEquals(other.getName(), 0xFFFF0000, barColour(activity));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's speed text takes the skin's colour too.
        assertEquals(0xFFFF0000, ((TextView) main.findViewById(R.id.textView_vitesse)).getCurrentTextColor());

        // A fix, a rightward swipe and a press start a running measure, and only then does the
        // unit label show.
        MainActivityTest.fix(45.5, 5.5, -1);
        MainActivityTest.swipe(main, 10, 200);
        main.findViewById(R.id.Button_running).performClick();
        assertEquals(app.getString(R.string.mph), ((TextView) main.findViewById(R.id.kmh)).getText().toString());
    }
}

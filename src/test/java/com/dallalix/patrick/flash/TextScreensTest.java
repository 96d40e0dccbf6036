/*
 * Robolectric tests for two text-only screens: each builds its activity through setup(), then
 * compares the shown text with the string resource. The terms test also clicks the privacy button
 * and checks that the recorded intent is a view intent for the expected page.
 */
package com.dallalix.patrick.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextScreensTest {

    /**
     * Expected strings come from the application's resources, so the tests follow resource edits
     * rather than copied literals.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTermsReminderShowsTheTermsAndOpensThePrivacyPage() {
        cgurappel screen = Robolectric.buildActivity(cgurappel.class).setup().get();
        assertEquals(app.getString(R.string.cgu), ((TextView) screen.findViewById(R.id.textViewHistClub)).getText().toString());
        Button privacy = screen.findViewById(R.id.privacy);
        assertEquals(app.getString(R.string.privacy), privacy.getText().toString());
        privacy.performClick();
        // Under Robolectric the click only records the intent; nothing actually starts.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://privacy-policy.example/", page.getDataString());
    }

    @Test
    public void aboutShowsTheAboutText() {
        aproposde screen = Robolectric.buildActivity(aproposde.class).setup().get();
        // Both screens show their text in a view with the same id.
        assertEquals(app.getString(R.string.aproposde), ((TextView) screen.findViewById(R.id.textViewHistClub)).getText().toString());
    }
}

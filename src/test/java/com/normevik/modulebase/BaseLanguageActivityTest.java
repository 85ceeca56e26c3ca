/*
 * Checks that an activity built on BaseLanguageActivity resolves strings in the language id saved
 * in SP. The platform cancel label is used as the probe.
 */
package com.normevik.modulebase;

import static org.junit.Assert.assertEquals;

import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLanguageActivityTest {

    /**
     * An empty subclass lets Robolectric build an activity that has only the base class's
     * behaviour.
     */
    public static class Screen extends BaseLanguageActivity {
    }

    private String cancelText(int languageId) {
        SP.init(RuntimeEnvironment.getApplication());
        // The id is saved before the activity is built, because the language is applied while the
        // activity is created. Id 4 gives the German label and id 3 the English one.
        SP.getInstance().put("languageId", languageId);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        return screen.getString(android.R.string.cancel);
    }

    @Test
    public void screensShowTheSavedLanguage() {
        assertEquals("Abbrechen", cancelText(4));
        assertEquals("Cancel", cancelText(3));
    }
}

/*
 * Exercises the logger L, LanguageUtils and DeviceTypeUtils inside a Robolectric application
 * context. The logging test writes through L to a file in the app's files directory and then polls
 * that file, because the entry may appear only after L.e returns. The other tests are direct
 * lookups from ids to locales, web language codes, device names and drawable resources.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.normevik.modulebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns an empty string while the file does not exist yet, so polling can begin before the
     * logger has created it.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Polls up to 100 times at 20 ms intervals, about two seconds in all, and returns whatever the
     * file holds then. If the text never arrives, the caller's assertion prints that content.
     */
    private static String waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 100 && !read(file).contains(text); i++) {
            Thread.sleep(20);
        }
        return read(file);
    }

    @Test
    public void logWritesErrorsToItsFileUntilQuit() throws Exception {
        File dir = new File(context.getFilesDir(), "logger");
        File file = new File(dir, "logs.txt");
        // The checks below show that only error entries reach the file; info entries go to logcat
        // alone.
        L.init(dir.getPath(), "logs.txt", false);

        L.i("only to logcat");
        L.e("scale lost");
        String written = waitFor(file, "scale lost");
        // Each entry is prefixed by ||==> and names the calling test method, so the logger records
        // the class and method of its caller.
        assertTrue(written, written.contains("||==>scale lost"));
        assertTrue(written.contains("BaseUtilsTest.logWritesErrorsToItsFileUntilQuit"));
        assertTrue(!written.contains("only to logcat"));

        L.quit();
        L.e("after quit");
        // A fixed wait of 100 ms, five polling intervals, gives any late writer time to append
        // before the test checks that nothing was written after quit.
        Thread.sleep(100);
        assertTrue(!read(file).contains("after quit"));
    }

    @Test
    public void languageIdGivesTheContextItsLocale() {
        // Id 4 gives German. An id with no mapping, such as 99, falls back to English, and
        // getWebLanguage also falls back to en for -1.
        Context german = LanguageUtils.setDefaultLanguage(context, 4);
        assertEquals("de", german.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Context unknown = LanguageUtils.setDefaultLanguage(context, 99);
        assertEquals("en", unknown.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("zh-Hant", LanguageUtils.getWebLanguage(2));
        assertEquals("en", LanguageUtils.getWebLanguage(-1));
    }

    @Test
    public void deviceTypeGivesItsNameAndPicture() {
        assertEquals("Blood pressure monitor (Bluetooth)", DeviceTypeUtils.getDeviceBindName(context, 1));
        assertEquals(R.drawable.type_sphygmomanometer_ic, DeviceTypeUtils.getDeviceImage(1));
        // Resolving the drawable proves the returned id names a real resource, not just a constant
        // that matches.
        assertNotNull(context.getDrawable(DeviceTypeUtils.getDeviceImage(1)));
        // 65538 is paired with 5 in every lookup
        assertEquals(DeviceTypeUtils.getDeviceImage(5), DeviceTypeUtils.getDeviceImage(65538));
        assertEquals(DeviceTypeUtils.getDeviceBindName(context, 5), DeviceTypeUtils.getDeviceBindName(context, 65538));
        // an unknown type: no icon or name, and the blood pressure monitor's hint picture
        assertEquals(0, DeviceTypeUtils.getDeviceImage(-7));
        assertEquals("", DeviceTypeUtils.getDeviceBindName(context, -7));
        assertEquals(R.drawable.add_sphygmomanometer_1, DeviceTypeUtils.getDeviceBindHintImage(-7));
    }
}

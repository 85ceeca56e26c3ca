/*
 * Checks that PhotoUtils.CopyImageToCatch returns the destination path when the source and
 * destination are the same file, and leaves that file's bytes intact. It also checks that the
 * method returns an empty string when the source file does not exist.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {

    @Test
    public void croppedPhotoIsCopiedEvenOntoItself() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the avatar flow crops into its cache file and then copies that same file for upload
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "cropped".getBytes(StandardCharsets.UTF_8));
        // Copying a file onto itself must not empty it first; the content check after the call
        // catches that.
        assertEquals(photo.getPath(), PhotoUtils.CopyImageToCatch(context, Uri.fromFile(photo), photo.getPath()));
        assertEquals("cropped", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));

        File gone = new File(context.getCacheDir(), "gone.jpg");
        // gone.jpg is never written, so the source is missing and the empty string marks the
        // failed copy.
        assertEquals("", PhotoUtils.CopyImageToCatch(context, Uri.fromFile(gone), photo.getPath()));
    }
}

/* Host, not app code: a stand-in for Android's media store (its content provider), which Robolectric has none of. An
 * image inserted gets a row and a file of its own, which the app then writes and reads through the content resolver
 * (Robolectric's, handed the file's streams); a query gives the rows' ids and file paths (_data). */
package com.normevik.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;

public class StandInMediaStore extends ContentProvider {
    private final Map<Long, File> images = new TreeMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = images.size() + 1;
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        File file = new File(dir, "image_" + id + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        images.put(id, file);
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(image, () -> stream(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(image, () -> stream(() -> new FileInputStream(file)));
        return image;
    }

    private interface Open<T> {
        T open() throws IOException;
    }

    private static <T> T stream(Open<T> open) {
        try {
            return open.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** one image by its uri, or all of them */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        for (Map.Entry<Long, File> image : images.entrySet()) {
            if (uri.getLastPathSegment().equals("media") || image.getKey() == ContentUris.parseId(uri)) {
                cursor.addRow(new Object[]{image.getKey(), image.getValue().getPath()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return images.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return images.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }
}

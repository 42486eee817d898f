/*
 * Stands in for a gallery app's content provider. add writes the bytes to a file, makes a content
 * URI under the test.picked authority, records the URI's MIME type for getType, and registers a
 * stream supplier so the resolver can open the URI. install has to run in each test before any
 * add, and the two maps are static, so they are shared across tests and never cleared.
 */
package com.melvetra.app.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.melvetra.app.profile.PhotoUpload;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/** What a gallery app hands back: content URIs of picked files, each with its MIME type (the streams are registered with the resolver). */
public class PickedFiles extends ContentProvider {
    static final String AUTHORITY = "test.picked";
    /**
     * Both maps are keyed by the URI string; nothing ever removes an entry.
     */
    private static final Map<String, File> FILES = new HashMap<>();
    private static final Map<String, String> TYPES = new HashMap<>();

    static void install() {
        Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
        // Teaches MimeTypeMap the jpg and bmp extensions so lookups by extension answer for both
        // test types.
        org.robolectric.Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        org.robolectric.Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("bmp", "image/bmp");
    }

    /** A picked file with these bytes and MIME type. */
    static Uri add(byte[] bytes, String mime) throws Exception {
        // The file is always written with the "bin" extension, so its name says nothing about its
        // type; the type comes only from the TYPES entry returned by getType.
        File f = PhotoUpload.file(bytes, "bin");
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + f.getName());
        FILES.put(uri.toString(), f);
        TYPES.put(uri.toString(), mime);
        // Every open of this URI through the resolver gets a new FileInputStream. The supplier
        // cannot throw a checked exception, so a missing file comes out as an
        // IllegalStateException.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    static Uri jpeg() throws Exception {
        return add(PhotoUpload.jpeg(), "image/jpeg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for any URI that add never registered.
        return TYPES.get(uri.toString());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Serves one generated picture to code under test as if it came from the device gallery. publish
 * writes a blank 640x400 image into a new temp directory, registers this provider under the
 * authority "test.gallery", and hooks a stream supplier on the resolver so that opening the
 * returned Uri yields the file's bytes. query answers any Uri with a one-row cursor holding the
 * file path in the DATA column. The file sits in a static field, so publish must run before query
 * or path, and a later publish replaces what both return.
 */
package com.fenrazo.scfcargo.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Stand-in for the system gallery in tests: one picture file, its path in the DATA column. */
public class GalleryProvider extends ContentProvider {

    /**
     * Set by the latest publish and read by query, path and the stream supplier at the moment they
     * are called, not when the supplier was registered.
     */
    private static File picture;

    /** Writes a small picture (PNG for a ".png" name, else JPEG) and returns its gallery Uri. */
    public static Uri publish(String fileName) throws IOException {
        picture = new File(Files.createTempDirectory("gallery").toFile(), fileName);
        // The format depends on the extension alone: "p.PNG" is written as png, while "p.jpg" or
        // any other ending is written as jpg.
        String format = fileName.toLowerCase().endsWith(".png") ? "png" : "jpg";
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), format, picture);
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        Uri uri = Uri.parse("content://test.gallery/images/1");
        // the bytes (a provider's file descriptor needs reflection that Java 17 refuses)
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            // The supplier cannot throw a checked exception, so a missing file is rethrown
            // unchecked.
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    public static String path() {
        return picture.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{picture.getPath()});
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/png"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

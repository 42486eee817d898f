/*
 * Holds one named request parameter with its value as an untyped Object, and prints it for logs,
 * where a Bitmap shows only its size and a File only its name.
 */
package com.melvetra.app.framework.connection;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One request parameter. The value keeps the type it was added with (String, Integer, Boolean,
 * Long, Bitmap, File ...); ETUrlConnection sends it as text, except Bitmap and File, which go as
 * multipart file parts.
 */
public class ETKeyValuePair {
    public String key;
    public Object value;

    public ETKeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            // For example, a 640×480 bitmap under the key "photo" prints as photo=<Bitmap
            // 640x480>, and a null value prints as key=null.
            return key + "=<Bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + ">";
        } else if (value instanceof File) {
            return key + "=<File " + ((File) value).getName() + ">";
        }
        return key + "=" + value;
    }
}

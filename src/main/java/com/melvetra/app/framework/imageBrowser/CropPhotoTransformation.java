/*
 * Glide bitmap transformation that crops a loaded photo using offsets read from its URL's query
 * string. The constructor parses everything after the first '?' into valuesMap, and getX and getY
 * read the x and y entries from it. Both transform and getNewPhotoURL treat a missing offset as a
 * signal to skip cropping. Cropping takes the shorter side as a square size, scales one dimension
 * by ratio according to isHorizontal, and clamps the offsets so the crop ends inside the bitmap.
 */
package com.melvetra.app.framework.imageBrowser;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CropPhotoTransformation extends BitmapTransformation {
    /**
     * Identifies this transformation in both hashCode and the disk cache key.
     */
    private static final String ID = "com.melvetra.app.framework.imageBrowser.CropPhotoTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private String photoURL;
    public double ratio;
    public boolean isHorizontal;
    /**
     * Stays null when the URL is null, empty or has no '?', so the getters then fall back to -1.
     */
    private HashMap<String, String> valuesMap = null;

    public CropPhotoTransformation(String photoURL, double ratio, boolean isHorizontal) {
        this.photoURL = photoURL;
        this.ratio=ratio;
        this.isHorizontal=isHorizontal;

        if (photoURL == null || photoURL.isEmpty() == true) {
            return;
        }
        String[] arr = photoURL.split("\\?");
        if (arr.length < 2) {
            return;
        }
        if (arr.length > 2) {
            // everything after the first '?' belongs to the query part
            ArrayList<String> arrList = new ArrayList<String>();
            arrList.add(arr[0]);
            ArrayList<String> tmpTokenLT = new ArrayList<>(Arrays.asList(arr));
            tmpTokenLT.remove(0);
            arrList.add(TextUtils.join("?", tmpTokenLT.toArray()));
            arr = arrList.toArray(new String[arrList.size()]);
        }

        valuesMap = new HashMap<String, String>();
        String[] para = arr[1].split("&");
        for (String aPara : para) {
            // A pair without '=' is dropped; a value that itself holds '=' is rejoined, so "t=a=b"
            // stores key t with value "a=b".
            String[] keyValue = aPara.split("=");
            if (keyValue.length == 2) {
                valuesMap.put(keyValue[0], keyValue[1]);
            } else if (keyValue.length > 2) {
                ArrayList<String> tmpToken = new ArrayList<>(Arrays.asList(keyValue));
                tmpToken.remove(0);
                String allTokens = TextUtils.join("=", tmpToken.toArray());
                valuesMap.put(keyValue[0], allTokens);
            }
        }

    }

    /**
     * Returns -1 when no x entry was parsed; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getX() {
        int x = -1;
        if (valuesMap != null && valuesMap.containsKey("x")) {
            x = Integer.parseInt(valuesMap.get("x"));
        }

        return x;
    }

    public int getY() {
        int y = -1;
        if (valuesMap != null && valuesMap.containsKey("y")) {
            y = Integer.parseInt(valuesMap.get("y"));
        }

        return y;
    }

    public String getNewPhotoURL() {
        //如果裁圖的資訊有誤，換s2版本
        if (getX() <= -1 || getY() <= -1) {
            // String.replace swaps every occurrence of _s1, not just one in the file name.
            return this.photoURL.replace("_s1", "_s2");
        } else {
            return this.photoURL;
        }

    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // With no query or a missing offset, the input bitmap is returned uncropped.
        if (null == photoURL || photoURL.contains("?") == false) {
            return toTransform;
        } else {
            if (getX() <= -1 || getY() <= -1) {
                return toTransform;
            }
        }

        //裁切的方式由大至先裁出1:1，再使用ratio裁出最終結果
        int newSize; // 1:1Size
        if (toTransform.getWidth() > toTransform.getHeight()) {
            newSize = toTransform.getHeight();
        } else {
            newSize = toTransform.getWidth();
        }

        int x = getX();
        int y = getY();

        int outputWidth = isHorizontal ? newSize : (int) (newSize * ratio); //output圖檔寬
        int outputHeight = isHorizontal ? (int) (newSize * ratio) : newSize; //output圖檔高

        // Example: a 400x300 bitmap gives newSize 300; with ratio 0.5 and isHorizontal the crop is
        // 300x150, and x=200 is pulled back to 100 so the crop ends at the right edge.
        if (x + outputWidth > toTransform.getWidth()) {
            x = toTransform.getWidth() - outputWidth;
        }
        if (y + outputHeight > toTransform.getHeight()) {
            y = toTransform.getHeight() - outputHeight;
        }

        return Bitmap.createBitmap(toTransform, x, y, outputWidth, outputHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Instances with the same ratio and orientation compare equal and share one hash and cache
        // key, whatever their URL or offsets.
        if (!(o instanceof CropPhotoTransformation)) {
            return false;
        }
        CropPhotoTransformation other = (CropPhotoTransformation) o;
        return Double.compare(ratio, other.ratio) == 0 && isHorizontal == other.isHorizontal;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent.
        return Arrays.hashCode(new Object[]{ID, ratio, isHorizontal});
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appending ratio and orientation to the ID gives each combination its own cached result.
        messageDigest.update((ratio + "," + isHorizontal).getBytes(Charset.forName("UTF-8")));
    }


}

/*
 * Builds a small JPEG in memory, writes bytes to temporary files, and posts a photo to the
 * server's /api/Photo/Upload endpoint as a given member. post assembles the multipart body by hand
 * around the bytes from jpeg(). It sends the body over HttpURLConnection with a bearer token and
 * returns the parsed JSON reply for success and error statuses alike.
 */
package com.melvetra.app.profile;

import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Real image files for the picker stand-ins, and an upload through the server's API as another member. */
public final class PhotoUpload {
    private PhotoUpload() {
    }

    /** A small JPEG. */
    public static byte[] jpeg() throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Each pixel packs red x*4, green y*5 and blue 90. At the far corner, x=63 and y=47 give
        // 252 and 235, so no channel passes 255 and spills into the next one.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A temporary file holding these bytes, named with this extension. */
    public static File file(byte[] bytes, String ext) throws Exception {
        // createTempFile inserts generated characters between the prefix and the suffix, so
        // repeated calls get distinct files. deleteOnExit removes them when the JVM ends.
        File f = File.createTempFile("pick", "." + ext);
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** POSTs /api/Photo/Upload as multipart (part "type" = a JPEG), as the app does. */
    public static JSONObject post(String accessToken, boolean isPrivate) throws Exception {
        // The boundary must not occur inside the body. A nanoTime suffix makes a clash with the
        // generated JPEG bytes unlikely.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each part ends in CRLF before the next delimiter, and the isPrivate field is sent as the
        // text True or False.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"isPrivate\"\r\n\r\n" + (isPrivate ? "True" : "False") + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
        body.write(jpeg());
        // The closing delimiter is the boundary followed by "--", which ends the multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(StubServerRunner.server().baseUrl() + "/api/Photo/Upload?rotateDegree=0").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setRequestProperty("Authorization", "bearer " + accessToken);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // For statuses of 400 and up, getInputStream throws, so the error stream is read instead
        // and its JSON is still returned to the caller.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

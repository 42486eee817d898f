/*
 * Sends one HTTP request built from a key-value list and keeps the parsed reply for a listener.
 * execute first adds app and device details, taken from static fields shared by every instance, to
 * the list. It then sends the list as a GET query, a URL-encoded POST body or a multipart POST
 * body, and parses a 200 reply into a JSONObject or a Bitmap. Failures set connectionErrorType and
 * cause delayed recursive retries. Afterwards didMessageFinished passes the stored result or error
 * to the listener and then calls destory. The request fields must be set before postRequest or
 * execute runs.
 */
package com.melvetra.app.framework.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.common.base.Joiner;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.Localization.LocalizationHelper;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ETUrlConnection extends ETConnection {

    //region Variable
    public static Context sContext;
    /**
     * App and device details shared by all instances. execute copies them into every request whose
     * list lacks the matching key, so they must be filled in before the first request.
     */
    public static int sAppBuildVersion;
    public static String sAppPackageName, sAppVersion, sAndroidID;
    public static String sDeviceVendorID, sDeviceOSVersion, sDeviceMedel, sDeviceFingerprint, sDeviceBoard, sDeviceHost, sBuildDevice, sDeviceProduct, sDeviceHardware;
    /**
     * Added as deviceID only when it is non-null and does not contain the text "null", so the
     * empty default is still sent.
     */
    public static String sDeviceID = "";

    /**
     * Number of extra attempts after a failed request. With 3, a request that keeps failing runs
     * four times in all.
     */
    public static int Max_Retry_Connection = 3;

    /**
     * Multipart framing: each part opens with twoHyphens + boundary + crlf, and the body closes
     * with twoHyphens + boundary + twoHyphens + crlf.
     */
    private final String crlf = "\r\n";
    private final String twoHyphens = "--";
    private final String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Scratch state for the chunked copy of file and image parts, reused by each part.
     * maxBufferSize limits each chunk to 102400 bytes.
     */
    byte[] buffer;
    int bufferSize, bytesRead, bytesAvailable, maxBufferSize = 100 * 1024;
    /**
     * Filename sent for every Bitmap part, whatever its form key.
     */
    String defaultImageName = "AndroidUploadImage.JPG";

    public ConnectionMethod connectionMethod = ConnectionMethod.POST;
    public ConnectionResponseType connectionResponseType = ConnectionResponseType.JSON;
    /**
     * Null means the last attempt succeeded. execute sets it when an attempt fails, and
     * didMessageFinished uses it to choose between the success and failure callbacks.
     */
    public ConnectionErrorType connectionErrorType = null;
    public int connectionTimeout = 5 * 1000;
    public ETKeyValuePairList keyPairValues = null;

    public String urlString = null;

    /**
     * Only matters for POST: true sends multipart/form-data, false sends
     * application/x-www-form-urlencoded.
     */
    public Boolean isPostFiles = false;

    /**
     * Holds the requestKey given to postRequest, so a listener can tell requests apart.
     */
    public int connectionType = -1;

    /**
     * Filled by execute for JSON and Image replies. didMessageFinished clears it after handing it
     * to the listener.
     */
    public JSONObject resultJObject = null;
    public Bitmap resultBitmap = null;

    /**
     * Counts HTTP retries. postRequest does not reset it, so it carries over when the same object
     * is reused.
     */
    public int mRetried = 0;
    /**
     * Counts the waits for a network connection. postRequest resets it.
     */
    public int mNetworkDetectRetry = 0;

    //endregion

    public ETUrlConnection(ETConnectionListener ConnectionLsr) {
        listener = ConnectionLsr;
    }

    /**
     * Drops the list and the listener, and recycles any Bitmap still held here. A Bitmap already
     * passed to the listener has been nulled by didMessageFinished first, so it is not recycled.
     */
    public void destory() {
        keyPairValues = null;
        listener = null;
        if (resultJObject != null) {
            resultJObject = null;
        }
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
                System.gc();
            }
            resultBitmap = null;
        }
    }

    @Override
    public String toString() {
        // Gives the class name, the URL and the expected reply type, for logging.
        String customString = "<" + this.getClass().getSimpleName() + ">";
        customString += " Site: " + this.urlString;
        customString += " Request: " + this.connectionResponseType.toString();
        return customString;
    }

    @Override
    public void postRequest(String url, ETKeyValuePairList data, int requestKey) {
        // Stores the request, resets the network-wait counter and runs it synchronously on the
        // calling thread.
        this.urlString = url;
        this.keyPairValues = data;
        this.connectionType = requestKey;
        this.mNetworkDetectRetry = 0;
        execute();
    }

    /**
     * Builds a URL-encoded string of the device fields. A null field becomes an empty value, and a
     * space becomes "+". For example, a model of "A B" gives "deviceModel=A+B". HashMap sets no
     * key order, so the pairs may come in any order.
     */
    public static String getMorePostValueWithUrlFormat() {
        final Map<String, String> postValues = new HashMap<String, String>();
        try {
            postValues.put("deviceModel", sDeviceMedel != null ? URLEncoder.encode(sDeviceMedel, "UTF-8") : "");
            postValues.put("deviceFingerprint", sDeviceFingerprint != null ? URLEncoder.encode(sDeviceFingerprint, "UTF-8") : "");
            postValues.put("deviceBoard", sDeviceBoard != null ? URLEncoder.encode(sDeviceBoard, "UTF-8") : "");
            postValues.put("deviceHost", sDeviceHost != null ? URLEncoder.encode(sDeviceHost, "UTF-8") : "");
            postValues.put("vendorID", sDeviceVendorID != null ? URLEncoder.encode(sDeviceVendorID, "UTF-8") : "");
            postValues.put("buildDevice", sBuildDevice != null ? URLEncoder.encode(sBuildDevice, "UTF-8") : "");
            postValues.put("deviceProduct", sDeviceProduct != null ? URLEncoder.encode(sDeviceProduct, "UTF-8") : "");
            postValues.put("deviceHardWare", sDeviceHardware != null ? URLEncoder.encode(sDeviceHardware, "UTF-8") : "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Joiner.on("&").withKeyValueSeparator("=").join(postValues);
    }

    @Override
    public void execute() {
        // With no network, waits 333 ms and calls execute again. The check `mNetworkDetectRetry++
        // < 3` lets three waits through, so there are four checks in all. After that it sets
        // NoNetwork and returns without using the HTTP retry logic.
        if (Connectivity.isNetworkConnected(sContext) == false) {
            if (this.mNetworkDetectRetry++ < 3) {
                try {
                    Thread.sleep(333);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                this.execute();
                return;
            }
            connectionErrorType = ConnectionErrorType.NoNetwork;
            return;
        } else if (urlString == null) {
            Log.w(this.getClass().getSimpleName(), "Invalid URL");
        } else if (listener == null) {
            Log.w(this.getClass().getSimpleName(), "Listener Class un-defined");
        } else {
            // Cleared before each attempt, so a retry that succeeds removes the error left by an
            // earlier attempt.
            connectionErrorType = null;
            Log.i(this.getClass().getSimpleName(), "Starting Connection");
            Log.i(this.getClass().getSimpleName(), "Connecting to(" + connectionMethod.toString() + ")" + urlString);
            // Each default is added only when its key is absent, so values from the caller win. A
            // retry re-enters here but adds nothing a second time. These entries may hold null
            // when the static fields are unset.
            if (keyPairValues == null) {
                keyPairValues = new ETKeyValuePairList();
            }
            if (!keyPairValues.contains("AppVersion")) {
                keyPairValues.add("AppVersion", sAppVersion);
            }
            if (!keyPairValues.contains("BuildVersion")) {
                keyPairValues.add("BuildVersion", sAppBuildVersion);
            }
            if (!keyPairValues.contains("Localization")) {
                keyPairValues.add("Localization", LocalizationHelper.getCurrentAppLocale().toString());
            }

            if (!keyPairValues.contains("AppBundle")) {
                keyPairValues.add("AppBundle", sAppPackageName);
            }
            if (!keyPairValues.contains("PackageName")) {
                keyPairValues.add("PackageName", sAppPackageName);
            }
            if (!keyPairValues.contains("device")) {
                keyPairValues.add("device", "Android");
            }
            if (!keyPairValues.contains("osType")) {
                keyPairValues.add("osType", "Android");
            }
            if (!keyPairValues.contains("osVersion")) {
                keyPairValues.add("osVersion", sDeviceOSVersion);
            }

            if (!keyPairValues.contains("deviceModel")) {
                keyPairValues.add("deviceModel", sDeviceMedel);
            }

            if (!keyPairValues.contains("vendorID")) {
                keyPairValues.add("vendorID", sDeviceVendorID);
            }

            if (!keyPairValues.contains("androidID")) {
                keyPairValues.add("androidID", sAndroidID);
            }

            // Multi-language support
            if (!keyPairValues.contains("Culture")) {
                keyPairValues.add("Culture", LocalizationHelper.getCurrentAppLocale().toString());
            }

            // Device time zone offset
            if (!keyPairValues.contains("timeOffset")) {
                keyPairValues.add("timeOffset", AppGlobal.getGMTOffset());
            }

            Log.i(this.getClass().getSimpleName(), "Value:" + keyPairValues.toString());

            // Unlike the defaults above, deviceID and the fields below are added only when
            // non-null.
            if (sDeviceID != null && (sDeviceID.contains("null") == false)) {
                if (keyPairValues.contains("deviceID") == false) {
                    keyPairValues.add("deviceID", sDeviceID);
                }
            }


            if(!keyPairValues.contains("deviceFingerprint")){
                if(sDeviceFingerprint != null){
                    keyPairValues.add("deviceFingerprint",sDeviceFingerprint);
                }
            }
            if(!keyPairValues.contains("deviceBoard")){
                if(sDeviceBoard != null){
                    keyPairValues.add("deviceBoard",sDeviceBoard);
                }
            }
            if(!keyPairValues.contains("deviceHost")){
                if (sDeviceHost != null){
                    keyPairValues.add("deviceHost",sDeviceHost);
                }
            }
            if(!keyPairValues.contains("deviceProduct")){
                if(sDeviceProduct != null){
                    keyPairValues.add("deviceProduct",sDeviceProduct);
                }
            }
            if(!keyPairValues.contains("buildDevice")){
                if(sBuildDevice != null){
                    keyPairValues.add("buildDevice",sBuildDevice);
                }
            }
            if(!keyPairValues.contains("deviceHardWare")){
                if(sDeviceHardware != null){
                    keyPairValues.add("deviceHardWare",sDeviceHardware);
                }
            }

            Log.i(this.getClass().getSimpleName(), "isPosting Files:" + isPostFiles);

            HttpURLConnection httpCons;

            try {
                Log.d("URL", urlString);
                String url = urlString;
                // A GET request carries its parameters in the query string. Bitmap and File values
                // are left out there, and no body is written.
                if (this.connectionMethod == ConnectionMethod.GET) {
                    url += "?" + this.convertToHttpRequestString(this.keyPairValues);
                }
                URL postUrl = new URL(url);
                httpCons = (HttpURLConnection) postUrl.openConnection();
                httpCons.setUseCaches(false);
                httpCons.setDoInput(true);
                httpCons.setConnectTimeout(20000); //設定連線主機超時（單位：毫秒）
                httpCons.setReadTimeout(20000);
                // A chunk length of 0 asks HttpURLConnection for its default chunk size.
                httpCons.setChunkedStreamingMode(0);

                // Only POST sets the method, the keep-alive and no-cache headers, and the
                // Authorization header. Authorization is added only when isUseAuthorization is set
                // and TokenHelper returns a selected token.
                if (connectionMethod == ConnectionMethod.POST) {
                    httpCons.setDoOutput(true);
                    httpCons.setRequestMethod(connectionMethod.toString());
                    httpCons.setRequestProperty("Connection", "Keep-Alive");
                    httpCons.setRequestProperty("Cache-Control", "no-cache");
                    if (this.isUseAuthorization && TokenHelper.getSelected_TokenInfo(sContext) != null) {
                        httpCons.setRequestProperty("Authorization", TokenHelper.getSelected_TokenInfo(sContext).authorizationString());
                    }
                }

                if (connectionMethod == ConnectionMethod.POST) {
                    if (this.isPostFiles) {
                        // The boundary declared here must match the one written between parts
                        // below.
                        httpCons.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                        httpCons.connect();
                        DataOutputStream outputStream = new DataOutputStream(httpCons.getOutputStream());

                        // Writes zero bytes.
                        outputStream.writeBytes("");

                        for (ETKeyValuePair valuePair : keyPairValues) {
                            outputStream.writeBytes(this.twoHyphens + boundary + crlf);

                            // A Bitmap is compressed to JPEG at quality 100 in memory and copied
                            // in chunks of up to 102400 bytes. For example, 256000 bytes are read
                            // as 102400, 102400 and 51200. available() then gives 0, the read of
                            // length 0 returns 0, and the loop ends.
                            if (valuePair.value instanceof Bitmap) {
                                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + valuePair.key + "\";filename=\"" + defaultImageName + "\"" + crlf);
                                outputStream.writeBytes("Content-Type: image/jpeg" + crlf);
                                outputStream.writeBytes(crlf);
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                ((Bitmap) valuePair.value).compress(Bitmap.CompressFormat.JPEG, 100, out);
                                InputStream inputStream = new ByteArrayInputStream(out.toByteArray());
                                bytesAvailable = inputStream.available();
                                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                buffer = new byte[bufferSize];
                                // Read file data
                                bytesRead = inputStream.read(buffer, 0, bufferSize);
                                while (bytesRead > 0) {
                                    try {
                                        outputStream.write(buffer, 0, bufferSize);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                    bytesAvailable = inputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                                }
                                out.flush();
                                out.close();
                                inputStream.close();
                                outputStream.writeBytes(crlf);
                            } else if (valuePair.value instanceof File) {
                                // The MIME type comes from the lowercased file extension of the
                                // file URI. The part's filename is the file's own name.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile((File)valuePair.value).toString());
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + valuePair.key + "\";filename=\"" + ((File)valuePair.value).getName() + "\"" + crlf);
                                outputStream.writeBytes("Content-Type: "+mimeType+ crlf);
                                outputStream.writeBytes(crlf);
                                // The file is streamed in the same bounded chunks as the image, so
                                // it is never held in memory in full.
                                FileInputStream inputStream = new FileInputStream((File)valuePair.value);
                                bytesAvailable = inputStream.available();
                                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                buffer = new byte[bufferSize];
                                // Read file data
                                bytesRead = inputStream.read(buffer, 0, bufferSize);
                                while (bytesRead > 0) {
                                    try {
                                        outputStream.write(buffer, 0, bufferSize);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                    bytesAvailable = inputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                                }
                                inputStream.close();
                                outputStream.writeBytes(crlf);
                            } else {
                                // Every other value is sent as the UTF-8 bytes of String.valueOf,
                                // so a null value is sent as the text "null".
                                byte[] bytes = String.valueOf(valuePair.value).getBytes("UTF-8");
                                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + valuePair.key + "\"" + crlf);
                                outputStream.writeBytes(crlf);
                                outputStream.write(bytes);
                                outputStream.writeBytes(crlf);
                            }
                        }
                        // The closing delimiter ends the multipart body. It needs the two extra
                        // trailing hyphens.
                        outputStream.writeBytes(this.twoHyphens + boundary + this.twoHyphens + crlf);

                        outputStream.flush();
                        outputStream.close();
                    } else {
                        // The URL-encoded string is plain ASCII, so its byte count, sent as
                        // Content-length, matches the length of the encoded text.
                        byte[] bytes = this.convertToHttpRequestString(this.keyPairValues).getBytes();
                        httpCons.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        httpCons.setRequestProperty("Content-length", "" + bytes.length);
                        httpCons.connect();
                        DataOutputStream dos = new DataOutputStream(httpCons.getOutputStream());
                        dos.write(bytes);
                        dos.flush();
                        dos.close();
                    }
                }

                // Kept in the inherited field. Any code other than 200, such as 201 or 204, is
                // thrown as an IOException and handled below as ErrorResponse.
                connectionResponseCode = httpCons.getResponseCode();
                if (httpCons.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(httpCons.getInputStream());

                    switch (this.connectionResponseType) {
                        case JSON:
                            // A reply that is not a JSON object raises JSONException, which
                            // becomes JSONParseError.
                            String resultString = this.convertStreamToString(inputStream);
                            this.resultJObject = new JSONObject(resultString);
                            break;
                        case Image:
                            // decodeStream returns null for data it cannot decode. No error is set
                            // then, so the listener gets a null Bitmap.
                            this.resultBitmap = BitmapFactory.decodeStream(inputStream);
                            break;
                        case XML:
                            Log.w("ETConnection", "XML Not support");
                            break;
                        default:
                            break;
                    }
                    inputStream.close();
                } else {
                    throw new IOException("HTTP error code: " + connectionResponseCode);
                }
            } catch (SocketTimeoutException e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                connectionErrorType = ConnectionErrorType.TimeOut;

            } catch (ProtocolException e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                connectionErrorType = ConnectionErrorType.TimeOut;
            } catch (FileNotFoundException e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                connectionErrorType = ConnectionErrorType.FileNotFound;
            } catch (IOException e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                connectionErrorType = ConnectionErrorType.ErrorResponse;
            } catch (JSONException e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                connectionErrorType = ConnectionErrorType.JSONParseError;
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                connectionErrorType = ConnectionErrorType.Unknown;
            }
            // Retries by calling execute again, waiting 1 s before the first retry and 3 s before
            // later ones. With the default of 3, a request that keeps failing makes four attempts
            // with about 7 s of waiting, all on the calling thread. The recursive call runs the
            // network check again, and its wait counter is shared across attempts.
            if (this.connectionErrorType != null && (this.mRetried < Max_Retry_Connection)) {
                try {
                    if (this.mRetried == 0) Thread.sleep(1000);
                    else Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.mRetried++;
                this.execute();
                return;
            }
        }
        // Runs after every path that does not return early, including success and a final failure.
        System.gc();
    }

    @Override
    public void didMessageFinished() {
        Log.w(this.getClass().getSimpleName(), "didMessageFinished: " + this.connectionResponseType.toString());
        if (connectionErrorType == null) {
            switch (this.connectionResponseType) {
                case JSON:
                    listener.didConnectionFinished(this, resultJObject);
                    resultJObject = null;
                    break;
                case Image:
                    listener.didConnectionFinished(this, resultBitmap);
                    resultBitmap = null;
                    break;
                case XML:
                    Log.w(this.getClass().getSimpleName(), "XML Not support");
                    break;

                default:
                    break;
            }
        } else {
            Log.w(this.getClass().getSimpleName(), "connectionErrorType: " + connectionErrorType.toString());
            listener.didConnectionFailed(this, connectionErrorType);
        }
        destory();
    }

    private String convertStreamToString(InputStream is) {
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token. An empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Builds one multipart text part as bytes, with Content-Type and Content-Length headers. The
     * text is turned into bytes with the platform default charset.
     */
    private byte[] addPostString(String key, String param) throws IOException {
        Log.w(this.getClass().getSimpleName(), "Adding Value:" + key + ":" + param);
        String request = this.twoHyphens + boundary + this.crlf;
        request += "Content-Disposition: form-data; name=\"" + key + "\"" + this.crlf;
        request += "Content-Type: text/plain; charset=UTF-8" + this.crlf;
        request += "Content-Length: " + param.length() + this.crlf;
        request += this.crlf;
        request += param;
        request += this.crlf;
        return request.getBytes();
    }

    /**
     * Builds one multipart file part holding the Bitmap as PNG. PNG is lossless, so the quality
     * value of 100 has no effect on it.
     */
    private byte[] addPostImage(String key, String imageName, Bitmap image) throws IOException {
        Log.w(this.getClass().getSimpleName(), "Adding Image:" + key + ":");
        String request = this.twoHyphens + boundary + this.crlf;
        request += "Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + imageName + "\"" + this.crlf;
        request += "Content-Type: image/jpeg" + this.crlf;
        request += this.crlf;

        byte[] bytes = request.getBytes();

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, os);

        bytes = this.combineByteArray(bytes, os.toByteArray());
        return this.combineByteArray(bytes, this.crlf.getBytes());
    }

    /**
     * Builds a whole multipart body in memory. Non-Bitmap values become text parts through string
     * concatenation. Every combineByteArray call copies all bytes so far, so the cost grows with
     * the square of the body size. It returns an empty array when the keyPairValues field, not the
     * argument, is null.
     */
    private byte[] convertToHttpPostMultipart(ETKeyValuePairList keypairValues) throws IOException {
        byte[] PostData = "".getBytes();
        if (this.keyPairValues == null) {
            return PostData;
        }

        byte[] values = "".getBytes();

        for (ETKeyValuePair p : keypairValues) {
            if (p.value instanceof Bitmap) {
                values = this.combineByteArray(values, this.addPostImage(p.key, this.defaultImageName, (Bitmap) p.value));
            } else {
                values = this.combineByteArray(values, this.addPostString(p.key, p.value + ""));
            }
        }
        values = this.combineByteArray(values, (this.twoHyphens + boundary + this.twoHyphens + this.crlf).getBytes());
        return values;
    }

    /**
     * Joins the non-Bitmap, non-File pairs as key=value with "&", URL-encoding only the values.
     * For example, a="x y", b=1 and a Bitmap give "a=x+y&b=1". It returns "" when the
     * keyPairValues field is null, whatever is passed in.
     */
    private String convertToHttpRequestString(ETKeyValuePairList params) throws UnsupportedEncodingException {
        if (this.keyPairValues == null) {
            return "";
        }
        String requestParam = "";

        for (ETKeyValuePair valuePair : params) {
            if (!(valuePair.value instanceof Bitmap || valuePair.value instanceof File)) {// Skip Bitmap and File parameters
                if (requestParam.length() > 0) {
                    requestParam += "&";
                }
                requestParam += valuePair.key + "=" + URLEncoder.encode("" + valuePair.value, "UTF-8");
            }
        }
        return requestParam;
    }

    /**
     * Returns a new array with array1 followed by array2. For example, lengths 3 and 2 give a
     * 5-byte array with array2 starting at index 3. Neither input is changed.
     */
    private byte[] combineByteArray(byte[] array1, byte[] array2) {
        byte[] allByteArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, allByteArray, 0, array1.length);
        System.arraycopy(array2, 0, allByteArray, array1.length, array2.length);
        return allByteArray;
    }
}

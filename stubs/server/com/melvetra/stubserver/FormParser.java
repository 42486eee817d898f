/*
 * Turns request bodies and query strings into a field map and a list of uploaded files.
 * Url-encoded text is split into pairs on & and =. Multipart bodies are scanned byte by byte for
 * the boundary, each part's headers are read as UTF-8, and parts that carry a filename become
 * FileParts. Malformed input, and a body read by readAll that grows past its limit, raise
 * ApiException.
 */
package com.melvetra.stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Parses application/x-www-form-urlencoded and multipart/form-data bodies (and query strings). */
final class FormParser {
    private FormParser() {}

    /** "a=1&b=x%20y" into fields. The client does not encode keys, but decoding them is harmless. */
    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiException("Malformed form field: " + key);
            }
        }
    }

    /** The value of a header parameter such as boundary=... or name="..." (quotes optional). */
    static String headerParam(String header, String param) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    /**
     * Splits a multipart body on "--boundary". Each part is headers, a blank line, then content up to
     * the CRLF that precedes the next delimiter. Parts with a filename become FileParts.
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, List<FilePart> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new ApiException("Malformed multipart body: boundary not found");
        while (true) {
            int lineStart = pos + delim.length;
            if (lineStart + 1 < body.length && body[lineStart] == '-' && body[lineStart + 1] == '-') return; // closing delimiter
            int headersStart = skipCrlf(body, lineStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) throw new ApiException("Malformed multipart body: part headers not terminated");
            int contentStart = headersEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), contentStart);
            if (next < 0) throw new ApiException("Malformed multipart body: missing closing boundary");

            String name = null, filename = null, contentType = null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String v = line.substring(colon + 1).trim();
                if (h.equals("content-disposition")) {
                    name = headerParam(v, "name");
                    filename = headerParam(v, "filename");
                } else if (h.equals("content-type")) {
                    contentType = v;
                }
            }
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, next);
            if (name != null) {
                if (filename != null) files.add(new FilePart(name, filename, contentType, content));
                else fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2; // at the "--boundary" that follows the CRLF
        }
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return i;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(java.io.InputStream in, int limit) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > limit) throw new ApiException("Request body is too large");
        }
        return out.toByteArray();
    }
}

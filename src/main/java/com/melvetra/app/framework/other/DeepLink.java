/*
 * The link string is parsed by hand in a fixed order: the fragment is cut off, the query is split
 * away, the scheme and host are removed, and then the query pairs and path are stored in one
 * insertion-ordered map. The private-photo rule reads that map last. All decoding goes through
 * decode, which returns the raw text when the percent-encoding is malformed.
 */
package com.melvetra.app.framework.other;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the data of an app link such as "https://host/photo/private?code=AB12&x=1".
 */
public class DeepLink {

    /**
     * Returns the decoded query parameters plus "path" (the path without its leading slash, e.g.
     * "photo/private"). A private-photo link that carries its code as the last path segment
     * ("photo/private/AB12") also gets it as "code". An empty or unreadable url gives an empty
     * map.
     */
    public static Map<String, String> GetDeepLinkData(String url) {
        Map<String, String> data = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return data;
        }
        String link = url.trim();

        // The fragment is dropped first, so a '?' inside it is never taken as the start of the
        // query.
        int hash = link.indexOf('#');
        if (hash >= 0) {
            link = link.substring(0, hash);
        }
        String query = "";
        int question = link.indexOf('?');
        if (question >= 0) {
            query = link.substring(question + 1);
            link = link.substring(0, question);
        }

        // Strip "scheme://host" (or "scheme:" alone) to keep the path.
        String path = link;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        } else {
            int colon = path.indexOf(':');
            // This matches forms like "app:/photo/x"; a colon appearing only after a slash, as in
            // "photo/a:b", or a string with no slash leaves the path untouched.
            if (colon > 0 && path.indexOf('/') > colon) {
                path = path.substring(colon + 1);
            }
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        // A key without '=' maps to an empty string. A repeated key keeps its last value but stays
        // in the position where it was first inserted.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            if (!key.isEmpty()) {
                data.put(key, value);
            }
        }

        // Written after the query pairs, so "path" always overrides a query parameter of the same
        // name.
        data.put("path", decode(path));

        // The marker is found case-insensitively, while the code is cut from the original path so
        // its case is kept.
        String lowerPath = path.toLowerCase();
        int marker = lowerPath.indexOf("photo/private/");
        if (!data.containsKey("code") && marker >= 0) {
            String rest = path.substring(marker + "photo/private/".length());
            int next = rest.indexOf('/');
            String code = next >= 0 ? rest.substring(0, next) : rest;
            if (!code.isEmpty()) {
                data.put("code", decode(code));
            }
        }
        return data;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone "%" makes URLDecoder throw
            // IllegalArgumentException, and the text is then kept undecoded; a '+' that decodes
            // normally becomes a space.
            return value;
        }
    }
}

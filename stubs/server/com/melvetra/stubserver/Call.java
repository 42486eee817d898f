package com.melvetra.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** One parsed API request as the handlers see it: fields, files, and the signed-in member (if any). */
public final class Call {
    /** Bodies above this are refused: the client caps images at 10 MB, plus multipart overhead. */
    static final int MAX_BODY = 12 * 1024 * 1024;

    public final String path;            // normalized: lower case, single slashes, no trailing slash
    public final String authorization;   // raw Authorization header or null
    /** Form and multipart fields; lookups ignore case (the client mixes "TemplateKey"/"templateKey"). */
    private final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<FilePart> files = new ArrayList<>();

    /** Set by the dispatcher from a live bearer token; null when there is none. */
    Member member;
    String accessToken;

    private Call(String path, String authorization) {
        this.path = path;
        this.authorization = authorization;
    }

    /**
     * The request path as sent. URI parsing would read "//api/..." as a host name ("api"), so the
     * origin-form request target is taken verbatim up to the query.
     */
    static String rawPath(HttpExchange ex) {
        java.net.URI u = ex.getRequestURI();
        String s = u.getScheme() != null ? u.getRawPath() : u.toString();
        int cut = s.indexOf('?');
        if (cut < 0) cut = s.indexOf('#');
        return cut < 0 ? s : s.substring(0, cut);
    }

    static String normalizePath(String rawPath) {
        String p = rawPath.replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    static Call read(HttpExchange ex) throws IOException {
        Call c = new Call(normalizePath(rawPath(ex)), ex.getRequestHeaders().getFirst("Authorization"));
        FormParser.parseUrlEncoded(ex.getRequestURI().getRawQuery(), c.query);
        // HttpServer removes the chunked transfer coding, so this is the whole de-chunked body.
        byte[] body = FormParser.readAll(ex.getRequestBody(), MAX_BODY);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            String boundary = FormParser.headerParam(type, "boundary");
            if (boundary == null || boundary.isEmpty()) throw new ApiException("Multipart body without a boundary");
            FormParser.parseMultipart(body, boundary, c.fields, c.files);
        } else if (body.length > 0) {
            FormParser.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), c.fields);
        }
        return c;
    }

    public Member member() {
        return member;
    }

    /** The signed-in member; only null on routes that allow anonymous calls. */
    public Member requireMember() {
        if (member == null) throw new ApiException("Please sign in first.");
        return member;
    }

    /** A body field, else a query field, else null. The client sends Java null as the text "null". */
    public String raw(String name) {
        return fields.containsKey(name) ? fields.get(name) : query.get(name);
    }

    /** Trimmed value; "" when absent or the literal "null". */
    public String str(String name) {
        String v = raw(name);
        if (v == null) return "";
        v = v.trim();
        return v.equals("null") ? "" : v;
    }

    public String required(String name, String what) {
        String v = str(name);
        if (v.isEmpty()) throw new ApiException("Please enter " + what + ".");
        return v;
    }

    /** true/false in any case, or 1/0; blank gives the default; anything else is bad input. */
    public boolean bool(String name, boolean dflt) {
        String v = str(name);
        if (v.isEmpty()) return dflt;
        Boolean b = parseBool(v);
        if (b == null) throw new ApiException(name + " must be true or false.");
        return b;
    }

    static Boolean parseBool(String v) {
        if (v.equalsIgnoreCase("true") || v.equals("1")) return true;
        if (v.equalsIgnoreCase("false") || v.equals("0")) return false;
        return null;
    }

    public int integer(String name, int dflt) {
        String v = str(name);
        if (v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiException(name + " must be a whole number.");
        }
    }

    public FilePart file(String name) {
        for (FilePart f : files) if (f.name().equalsIgnoreCase(name)) return f;
        return null;
    }

    public List<FilePart> files() {
        return files;
    }
}

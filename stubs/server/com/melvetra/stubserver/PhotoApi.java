package com.melvetra.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

/**
 * Photos: upload (api.md 6.2, 7.1), listing (3.9), and serving the stored bytes over plain GET at
 * /photos/<fileId>_s1.<ext> and _s2 (7.2; no auth, since the app loads images without headers),
 * and the placeholder pictures the server names itself.
 */
final class PhotoApi {
    static final int MAX_PHOTO_BYTES = 10_240_000; // the client's own "more than 10 MB" limit
    /** Pictures named without an upload: sticker_<key>, dating_<kind> and dating_<kind>_on (icons), discount_s1. */
    private static final Pattern PLACEHOLDER = Pattern.compile("(sticker|dating|discount)_(\\w+?)(_on)?\\.png");
    private final StubServer server;
    private final Store store;

    PhotoApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/Photo/Upload", StubServer.Auth.REQUIRED, this::upload);
        server.route("/api/Photo/Listing", StubServer.Auth.REQUIRED, this::listing);
    }

    /** Detects the image format from its first bytes: {content type, extension}, or null if not JPEG/PNG/GIF. */
    static String[] imageType(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return new String[] {"image/jpeg", "jpg"};
        }
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new String[] {"image/png", "png"};
        }
        if (b.length >= 6 && new String(b, 0, 6, StandardCharsets.ISO_8859_1).matches("GIF8[79]a")) {
            return new String[] {"image/gif", "gif"};
        }
        return null;
    }

    /** Multipart: part "type" = the image, description, photoType, isPrivate; query rotateDegree. */
    private Map<String, Object> upload(Call c) {
        Member me = c.requireMember();
        FilePart file = c.file("type");
        if (file == null) return fail("Please choose a photo to upload.");
        if (file.bytes().length == 0) return fail("The photo is empty.");
        if (file.bytes().length > MAX_PHOTO_BYTES) return fail("The photo is more than 10 MB.");
        String[] type = imageType(file.bytes());
        if (type == null) return fail("Only JPG, PNG or GIF images can be uploaded.");
        int rotate = c.integer("rotateDegree", 0);
        boolean isPrivate = c.bool("isPrivate", false);
        if (isPrivate && !PhotoManageApi.hasPrivateRight(me)) return PhotoManageApi.noPrivateRight();

        Photo p = store.addPhoto(me.pkey, file.bytes(), type[0], type[1]);
        p.rotateDegree = ((rotate % 360) + 360) % 360;
        p.description = c.str("description");
        p.photoType = c.str("photoType");
        p.isPrivate = isPrivate;
        // The first public photo becomes the main photo (the member's avatar).
        if (!isPrivate && store.photo(me.mainPhotoId) == null) me.mainPhotoId = p.pkey;
        server.log("Photo " + p.pkey + " (" + p.bytes.length + " bytes, " + p.contentType + ") uploaded by member " + me.pkey);
        return ok("approvalStatus", p.approvalStatus, "photo", server.views().photoUrl(p), "photoKey", String.valueOf(p.pkey));
    }

    /** userKey = member pkey (blank = the caller). Others see only approved public photos. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        String key = c.str("userKey");
        Member owner;
        if (key.isEmpty()) {
            owner = me;
        } else {
            try {
                owner = store.member(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                owner = null;
            }
        }
        if (owner == null) return fail("This member does not exist.");
        if (owner != me && !owner.accActive) return fail("This member has suspended the account.");
        List<Object> list = new ArrayList<>();
        for (Photo p : store.photosOf(owner)) if (server.views().canList(p, me)) list.add(server.views().photo(p, me));
        return ok("photoDatas", list);
    }

    /**
     * The placeholder of a picture the server names (PLACEHOLDER), or null: one solid shape, its
     * colour set by the name, a date kind's chosen icon deep and its plain one pale.
     */
    private static byte[] placeholder(String fileName) throws IOException {
        Matcher m = PLACEHOLDER.matcher(fileName);
        if (!m.matches()) return null;
        boolean banner = m.group(1).equals("discount"), pale = m.group(1).equals("dating") && m.group(3) == null;
        BufferedImage image = new BufferedImage(banner ? 320 : 96, banner ? 160 : 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(m.group(2).hashCode() * 137, 360) / 360f, pale ? 0.3f : 0.85f, pale ? 1f : 0.8f));
        if (banner) g.fillRect(0, 0, 320, 160);
        else g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** GET/HEAD /photos/<file> (and /icons/<file>): the stored bytes with their content type, a placeholder, or 404. */
    void serve(HttpExchange ex, String fileName) throws IOException {
        Photo p = store.photoByFileName(fileName);
        if (p == null && fileName.startsWith(PhotoManageApi.LOCKED_PREFIX)) {
            PhotoManageApi.serveLocked(ex);
            return;
        }
        byte[] shape = p == null ? placeholder(fileName) : null;
        if (shape != null) p = new Photo(0, fileName, 0, shape, "image/png", "png");
        if (p == null) {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(404, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!ex.getRequestMethod().equals("HEAD")) out.write(body);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", p.contentType);
        ex.getResponseHeaders().set("Cache-Control", "public, max-age=86400");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(p.bytes.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, p.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(p.bytes);
        }
    }
}

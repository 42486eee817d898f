/*
 * Part of the stand-in for the app's REST server (see StubServer). Photo verification (api.md
 * 3.10): /api/PhotoVerification/GetContent (the instructions; members without a profile photo are
 * asked to upload one first) and /api/PhotoVerification/UploadPhoto (the selfie, kept for review).
 */
package com.melvetra.stubserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class PhotoVerificationApi {
    /** errorState of an upload: 0 accepted, 1 no profile photo, 2 not an image. */
    static final int STATE_OK = 0, STATE_NO_PROFILE_PHOTO = 1, STATE_BAD_IMAGE = 2;
    private static final Map<StubServer, PhotoVerificationApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A selfie waiting for review. */
    public record Selfie(int memberPkey, byte[] bytes, int rotateDegree, String localKey) {}

    private final StubServer server;
    private final Store store;
    private final Map<Integer, Selfie> selfies = new HashMap<>();

    PhotoVerificationApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/PhotoVerification/GetContent", StubServer.Auth.REQUIRED, this::getContent);
        server.route("/api/PhotoVerification/UploadPhoto", StubServer.Auth.REQUIRED, this::upload);
    }

    public static PhotoVerificationApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    private Map<String, Object> getContent(Call c) {
        Member me = c.requireMember();
        boolean hasPhoto = store.photo(me.mainPhotoId) != null;
        Map<String, Object> reply = ok(
                "title", "Verify your photo",
                "desc", "Show others that your photos are really you.",
                "instruction", "Take a selfie copying the pose in the example.",
                "innerInstruction", "Copy this pose and take a selfie.",
                "reminder", "Your selfie is only used for the verification.",
                "button", "Verify now",
                "photo", server.views().mainPhotoUrl(me),
                "instructionPhoto", "",
                "icon", "",
                "showGift", true,
                "giftTitle", "Verified members get",
                "giftIcon", "",
                "giftFunctions", Json.arr("A verified badge on your profile", "More replies to your messages"),
                "showPopUpType", hasPhoto ? 0 : 3);
        if (!hasPhoto) StubServer.resultDict(reply).put("message", "Please upload a profile photo of yourself first.");
        else if (selfies.containsKey(me.pkey)) StubServer.resultDict(reply).put("message", "Your last selfie is being reviewed.");
        return reply;
    }

    /** Multipart: part "type" = the selfie (JPEG/PNG/GIF), localKey; query rotateDegree. */
    private Map<String, Object> upload(Call c) {
        Member me = c.requireMember();
        if (store.photo(me.mainPhotoId) == null) {
            return fail("Please upload a profile photo of yourself first.", "errorState", STATE_NO_PROFILE_PHOTO);
        }
        FilePart file = c.file("type");
        if (file == null || file.bytes().length == 0 || PhotoApi.imageType(file.bytes()) == null) {
            return fail("Please take a photo to upload.", "errorState", STATE_BAD_IMAGE);
        }
        if (file.bytes().length > PhotoApi.MAX_PHOTO_BYTES) return fail("The photo is more than 10 MB.", "errorState", STATE_BAD_IMAGE);
        selfies.put(me.pkey, new Selfie(me.pkey, file.bytes(), c.integer("rotateDegree", 0), c.str("localKey")));
        server.log("Verification selfie of member " + me.pkey + " received");
        return ok("errorState", STATE_OK, "message", "Thank you! We will review your selfie soon.");
    }

    // ---- test hooks ----

    public Selfie selfie(int memberPkey) {
        return selfies.get(memberPkey);
    }
}

package com.melvetra.stubserver;

import java.time.LocalDateTime;

/** An uploaded image. fileId is random so that photo URLs (served without auth) cannot be guessed. */
public final class Photo {
    public final int pkey;
    public final String fileId;
    public final int ownerPkey;
    public final byte[] bytes;
    public final String contentType;
    public final String ext;            // jpg / png / gif
    public final LocalDateTime createdAt = LocalDateTime.now();
    public String description = "";
    public String photoType = "";       // register_photo / profile_photo / ...
    public boolean isPrivate, isHide;
    public int rotateDegree;            // stored only; the stub does not rotate
    public int approvalStatus = 1;      // 1 = approved
    /** Members who liked it, and (for a private photo) members who unlocked it, by pkey. */
    public final java.util.Set<Integer> likedBy = new java.util.LinkedHashSet<>(), unlockedBy = new java.util.HashSet<>();
    /** The crop chosen in the app (crop_x, crop_y, crop_w, crop_h, rotation), or null. */
    public String[] crop;

    Photo(int pkey, String fileId, int ownerPkey, byte[] bytes, String contentType, String ext) {
        this.pkey = pkey;
        this.fileId = fileId;
        this.ownerPkey = ownerPkey;
        this.bytes = bytes;
        this.contentType = contentType;
        this.ext = ext;
    }

    /** File name of a size variant: "s1" (large) or "s2" (small); both serve the same bytes here. */
    public String fileName(String size) {
        return fileId + "_" + size + "." + ext;
    }
}

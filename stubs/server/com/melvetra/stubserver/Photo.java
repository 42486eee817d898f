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

package com.melvetra.stubserver;

/** One file part of a multipart/form-data body. contentType is as sent (the client may send "null"). */
public record FilePart(String name, String filename, String contentType, byte[] bytes) {}

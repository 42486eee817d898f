/*
 * Each accepted client gets its own backend connection and two tasks: relay copies responses back
 * byte for byte, while forwardRequests reads one request head at a time, rewrites it and copies
 * exactly the framed body before reading the next head. The open set lets stop close the sockets
 * that blocked threads are reading.
 */
package com.melvetra.stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The public port. The JDK HttpServer answers 400 ("Conflicting or malformed headers") to a request
 * carrying both Content-Length and Transfer-Encoding, and the app's form posts can carry both (a
 * hand-set Content-length plus chunked streaming, api.md 1.2). This relay removes Content-Length
 * from such requests (RFC 9112 6.3: the transfer coding wins) and passes all other bytes through
 * unchanged to the HttpServer on an internal port. It follows request framing (Content-Length or
 * chunks) so that kept-alive connections carrying several requests work.
 */
final class LengthFixRelay {
    private static final int MAX_HEAD = 64 * 1024;
    private final ServerSocket listener;
    private final int backendPort;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-relay");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    LengthFixRelay(int port, int backendPort) throws IOException {
        this.listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.backendPort = backendPort;
        threads.execute(this::acceptLoop);
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        running = false;
        closeQuietly(listener);
        for (Socket s : open) closeQuietly(s);
        threads.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = listener.accept();
                threads.execute(() -> relay(client));
            } catch (IOException e) {
                if (running) e.printStackTrace();
            }
        }
    }

    /** Requests go client -> backend through forwardRequests; responses are copied back as they are. */
    private void relay(Socket client) {
        Socket backend = null;
        try {
            open.add(client);
            backend = new Socket(InetAddress.getByName("127.0.0.1"), backendPort);
            open.add(backend);
            Socket b = backend;
            threads.execute(() -> forwardRequests(client, b));
            // This blocks until the backend closes its side. The finally below then closes both
            // sockets, which also ends a forwardRequests that is still waiting on the client.
            b.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        } finally {
            closeQuietly(client);
            if (backend != null) closeQuietly(backend);
            open.remove(client);
            open.remove(backend);
        }
    }

    private void forwardRequests(Socket client, Socket backend) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(backend.getOutputStream());
            List<String> head;
            while ((head = readHead(in)) != null) {
                boolean hasTransferEncoding = false;
                long length = 0;
                for (String line : head) {
                    if (isHeader(line, "transfer-encoding")) hasTransferEncoding = true;
                    if (isHeader(line, "content-length")) length = parseLength(line);
                }
                boolean chunked = false;
                for (String line : head) {
                    // Content-Length lines are dropped only when a Transfer-Encoding line is
                    // present, so the parsed length matters only for requests that have no
                    // Transfer-Encoding.
                    if (hasTransferEncoding && isHeader(line, "content-length")) continue;
                    if (isHeader(line, "transfer-encoding") && line.toLowerCase(Locale.ROOT).contains("chunked")) chunked = true;
                    writeLine(out, line);
                }
                writeLine(out, "");
                out.flush(); // the backend may answer "100 Continue" before the client sends the body
                if (chunked) copyChunked(in, out);
                else if (!hasTransferEncoding) copy(in, out, length);
                out.flush();
            }
            backend.shutdownOutput(); // client finished; let the last response complete
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(backend);
        }
    }

    private static boolean isHeader(String line, String name) {
        int colon = line.indexOf(':');
        return colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name);
    }

    private static long parseLength(String line) {
        try {
            return Long.parseLong(line.substring(line.indexOf(':') + 1).trim());
        } catch (NumberFormatException e) {
            return 0; // the HttpServer itself rejects the malformed header
        }
    }

    /** Request line and headers, or null at end of stream. Blank lines between requests are skipped. */
    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        int total = 0;
        while (true) {
            String line = readLine(in);
            if (line == null) {
                if (lines.isEmpty()) return null;
                throw new IOException("connection closed inside request headers");
            }
            // The +2 counts the CRLF that readLine strips, so the 64 KiB cap measures the head's
            // bytes as they were received.
            total += line.length() + 2;
            if (total > MAX_HEAD) throw new IOException("request headers too large");
            if (line.isEmpty()) {
                if (lines.isEmpty()) continue;
                return lines;
            }
            lines.add(line);
        }
    }

    /** A line without its CRLF (bytes kept as ISO-8859-1), or null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            buf.write(c);
        }
        if (c == -1 && buf.size() == 0) return null;
        String s = buf.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void writeLine(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copyChunked(InputStream in, OutputStream out) throws IOException {
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) throw new IOException("connection closed inside chunked body");
            writeLine(out, sizeLine);
            String hex = sizeLine.split(";", 2)[0].trim();
            long size;
            try {
                size = Long.parseLong(hex, 16);
            } catch (NumberFormatException e) {
                throw new IOException("bad chunk size " + hex);
            }
            if (size == 0) {
                String trailer;
                do {
                    trailer = readLine(in);
                    if (trailer == null) throw new IOException("connection closed inside chunk trailer");
                    writeLine(out, trailer);
                } while (!trailer.isEmpty());
                return;
            }
            copy(in, out, size);
            String crlf = readLine(in);
            if (crlf == null) throw new IOException("connection closed after chunk");
            writeLine(out, crlf);
        }
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[16384];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) throw new IOException("connection closed inside body");
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}

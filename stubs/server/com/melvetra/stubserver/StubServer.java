/*
 * Stand-in for the app's REST server, which cannot be had. It implements the contract in
 * shared/api.md (reconstructed from the client code) with in-memory data, so the app and its
 * tests have something real to talk to. Plain Java 17, JDK only (com.sun.net.httpserver).
 * Listens on 127.0.0.1 only. The public port is a small relay (LengthFixRelay) in front of the
 * HttpServer, because the HttpServer refuses requests with both Content-Length and chunked encoding.
 * Each API area is its own class (AccountApi, StartupApi, MemberApi, PhoneVerificationApi, PhotoApi)
 * that registers its routes in the constructor below.
 *
 * Run: java -cp <classes> com.melvetra.stubserver.StubServer [port] [seed-members.tsv]
 * In tests: StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
 */
package com.melvetra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Seed file, relative to the repository root (found by walking up from the working directory). */
    public static final String DEFAULT_SEED = "stubs/server/seed-members.tsv";
    private static final int MAX_LOG = 10000;

    /** REQUIRED: live bearer token or HTTP 401. OPTIONAL: use the token if live, else anonymous. NONE: ignore it. */
    public enum Auth { REQUIRED, OPTIONAL, NONE }

    /** One endpoint. Returns the whole top-level JSON object (normally {"resultDict":{...}}). */
    @FunctionalInterface
    public interface Handler {
        Map<String, Object> handle(Call call) throws IOException;
    }

    private record Route(Auth auth, Handler handler) {}

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store = new Store();
    private final Options options = new Options();
    private final Views views = new Views(this);
    private final List<String> log = new ArrayList<>();
    /** Every API handler runs under this lock, so the in-memory store needs no finer locking. */
    private final Object lock = new Object();
    private final PhotoApi photoApi;
    private final YesNoApi yesNoApi;
    private final DatingApi datingApi;
    private final ChatApi chatApi;
    private final BrowseRecordApi browseRecordApi;
    private final SettingsApi settingsApi;
    private final SignInApi signInApi;
    private HttpServer http;          // on an internal loopback port
    private LengthFixRelay relay;     // the public port, in front of http
    private ExecutorService executor;

    private StubServer() {
        // Each area registers its own routes; later areas are added here.
        new AccountApi(this);
        signInApi = new SignInApi(this);
        new StartupApi(this);
        new MemberApi(this);
        new PhoneVerificationApi(this);
        new PaymentApi(this);
        new RewardApi(this);
        photoApi = new PhotoApi(this);
        new SearchApi(this);
        yesNoApi = new YesNoApi(this);
        datingApi = new DatingApi(this);
        browseRecordApi = new BrowseRecordApi(this);
        settingsApi = new SettingsApi(this);
        chatApi = new ChatApi(this);
        new NoticeApi(this);
        new BlogApi(this);
        new PopupApi(this);
        new ProfileApi(this);
        new PhotoManageApi(this);
        new PhotoVerificationApi(this);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1:port (0 = any free port) with the default seed, if it can be found. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** Starts with the given seed file (null = classpath resource /seed-members.tsv, else DEFAULT_SEED). */
    public static StubServer start(int port, Path seedFile) {
        StubServer s = new StubServer();
        try {
            List<String> seed = readSeed(seedFile);
            if (seed != null) s.store.loadSeed(seed, s.options);
            else s.log("No seed file found; starting with no members.");
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.executor = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.executor);
            s.http.createContext("/", s::dispatch);
            s.http.start();
            s.relay = new LengthFixRelay(port, s.http.getAddress().getPort());
        } catch (IOException e) {
            if (s.http != null) s.http.stop(0);
            if (s.executor != null) s.executor.shutdownNow();
            throw new IllegalStateException("cannot start stub server on port " + port + ": " + e.getMessage(), e);
        }
        s.log("Stub server listening on " + s.baseUrl() + " with " + s.store.members.size() + " members");
        return s;
    }

    private static List<String> readSeed(Path seedFile) throws IOException {
        if (seedFile != null) return Files.readAllLines(seedFile, StandardCharsets.UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("/seed-members.tsv")) {
            if (in != null) return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
        }
        return dataLines(DEFAULT_SEED);
    }

    /** The lines of a data file relative to the repository root (found by walking up), or null. */
    static List<String> dataLines(String file) throws IOException {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve(file);
            if (Files.isRegularFile(p)) return Files.readAllLines(p, StandardCharsets.UTF_8);
        }
        return null;
    }

    public int port() {
        return relay.port();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        relay.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : null;
        StubServer s = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await(); // block until killed
    }

    // ---------------------------------------------------------------- test hooks

    /** A copy of everything logged so far (requests, sign-ups, SMS codes, ...). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void log(String line) {
        System.out.println("[stub] " + line);
        synchronized (log) {
            if (log.size() >= MAX_LOG) log.remove(0);
            log.add(line);
        }
    }

    /** Makes every issued access token expire now; refresh tokens stay valid (tests the refresh path). */
    public void expireAccessTokens() {
        synchronized (lock) {
            store.tokens.expireAllAccessTokens();
        }
    }

    /** Invalidates every refresh token, so the next refresh answers invalid_grant (tests forced logout). */
    public void revokeRefreshTokens() {
        synchronized (lock) {
            store.tokens.revokeAllRefreshTokens();
        }
    }

    /** expires_in of tokens issued from now on (default 1209600 s). */
    public void setAccessTokenLifetimeSeconds(long seconds) {
        synchronized (lock) {
            store.tokens.setLifetimeSeconds(seconds);
        }
    }

    // ---------------------------------------------------------------- routing and replies

    public Store store() { return store; }
    public Options options() { return options; }
    public Views views() { return views; }
    public YesNoApi yesNo() { return yesNoApi; }
    public DatingApi dating() { return datingApi; }
    public ChatApi chat() { return chatApi; }
    public BrowseRecordApi browseRecords() { return browseRecordApi; }
    public SettingsApi settings() { return settingsApi; }
    public SignInApi signIn() { return signInApi; }

    /** Registers a POST endpoint; the path is matched case-insensitively. */
    public void route(String path, Auth auth, Handler handler) {
        routes.put(Call.normalizePath(path), new Route(auth, handler));
    }

    /** {"resultDict":{"result":"1","message":"", ...extra}} */
    public static Map<String, Object> ok(Object... extra) {
        Map<String, Object> rd = Json.obj("result", "1", "message", "");
        rd.putAll(Json.obj(extra));
        return Json.obj("resultDict", rd);
    }

    /** {"resultDict":{"result":"0","message":<message>, ...extra}} */
    public static Map<String, Object> fail(String message, Object... extra) {
        Map<String, Object> rd = Json.obj("result", "0", "message", message);
        rd.putAll(Json.obj(extra));
        return Json.obj("resultDict", rd);
    }

    /** The resultDict object inside a reply built by ok()/fail(), for adding keys. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> resultDict(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("resultDict");
    }

    private record Reply(int status, Map<String, Object> body) {}

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = Call.rawPath(ex);
        String path = Call.normalizePath(rawPath);
        Reply reply;
        try {
            if ((path.startsWith("/photos/") || path.startsWith("/icons/")) && (method.equals("GET") || method.equals("HEAD"))) {
                synchronized (lock) {
                    photoApi.serve(ex, rawPath.substring(rawPath.lastIndexOf('/') + 1));
                }
                log(method + " " + path);
                return;
            }
            Route route = routes.get(path);
            if (route == null) reply = new Reply(404, fail("unknown endpoint " + method + " " + rawPath));
            else if (!method.equals("POST")) reply = new Reply(405, fail("use POST"));
            else reply = callApi(ex, route);
        } catch (ApiException e) {
            reply = new Reply(200, fail(e.getMessage()));   // bad input: the client shows the message
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = new Reply(500, fail("internal error: " + e));
        }
        byte[] body = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        log(method + " " + path + " -> " + reply.status);
    }

    private Reply callApi(HttpExchange ex, Route route) throws IOException {
        Call call = Call.read(ex);
        synchronized (lock) {
            resolveToken(call, route.auth);
            if (route.auth == Auth.REQUIRED && call.member == null) return new Reply(401, fail("unauthorized"));
            return new Reply(200, route.handler.handle(call));
        }
    }

    /** Sets call.member from "Authorization: bearer <access token>" when the token is live. */
    private void resolveToken(Call call, Auth auth) {
        if (auth == Auth.NONE || call.authorization == null) return;
        String[] parts = call.authorization.trim().split("\\s+", 2);
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("bearer")) return;
        Tokens.Session s = store.tokens.session(parts[1]);
        if (s == null) return;
        call.member = store.member(s.memberPkey);
        call.accessToken = call.member == null ? null : parts[1];
    }
}

package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which cannot be had: the REST server at Constants.BASE_URL, the
 * socket.io server at Constants.URL_SOCKET (netty-socketio, Engine.IO v3 as socket.io-client 1.0.0
 * speaks it), the IP look-up page and the status page.
 * Purpose: a small working server on free localhost ports with in-memory data and no users at
 * start. Each area of the app adds its routes to one route table (see SignInRoutes.register); a
 * route that needs a session answers 401 unless the request's sessionToken header holds a token
 * that a login gave. start() sets the system properties that the app's ServerSetting reads
 * (ich.server.url, ich.socket.url), so an app created after it calls only this server.
 */
public final class StandInServer {

    /** The work of one route: returns a JSON answer, a String sent as text (JSON, HTML or plain, by its first character), or the bytes of a file (typed by the path's file name). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request as a route sees it. */
    public static final class Call {
        public final String method;
        /** The path segments that matched the route's "*" segments, in order. */
        public final List<String> args = new ArrayList<>();
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        /** The request body as text (a multipart form's parts are read from it). */
        public final String raw;
        /** The request body as sent (a file in a multipart form). */
        public final byte[] bytes;
        public final String remoteAddress;
        /** The session's user and token on a route that needs a session. */
        public JsonObject user;
        public String session;
        public int status = 200;
        private final Headers headers;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            remoteAddress = ex.getRemoteAddress().getAddress().getHostAddress();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            bytes = readAll(ex.getRequestBody());
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            this.raw = text;
            body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** A body field as text, or null when it is absent or null. */
        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean session;
        final Handler handler;

        Route(String method, String pattern, boolean session, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.session = session;
            this.handler = handler;
        }

        List<String> match(String[] path) {
            if (path.length != pattern.length) return null;
            List<String> args = new ArrayList<>();
            for (int i = 0; i < path.length; i++) {
                if (pattern[i].equals("*")) args.add(decode(path[i]));
                else if (!pattern[i].equals(path[i])) return null;
            }
            return args;
        }
    }

    private static final String SESSION_HEADER = "sessionToken";
    static final Gson GSON = new Gson();
    private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    /** Users by lower-cased user name: each the JSON object the login answers with. */
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** Session token to user name. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static HttpServer http;
    private static SocketIOServer socket;

    static {
        SignInRoutes.register();
        HealthTrackerRoutes.register();
        ProgressGraphRoutes.register();
        SettingsRoutes.register();
        InboxRoutes.register();
        SupportRoutes.register();
        EducationRoutes.register();
        NutritionRoutes.register();
        ScrapbookRoutes.register();
        MedicalSummaryRoutes.register();
        MedicationRoutes.register();
        VitalsRoutes.register();
        ProfileRoutes.register();
        CarePlanRoutes.register();
        CalendarRoutes.register();
        HomeRoutes.register();
        CommunityRoutes.register();
        LiveHelpRoutes.register();
    }

    private StandInServer() {
    }

    /**
     * Starts the server (once) on free localhost ports and points the app's setting at it (again when it runs).
     * Returns the HTTP port.
     */
    public static synchronized int start() throws IOException {
        if (http == null) {
            int socketPort;
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                socketPort = free.getLocalPort();
            }
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(socketPort);
            socket = new SocketIOServer(config);
            // the app connects to URL_SOCKET + its user id: each user's connections form a room
            socket.addConnectListener(client -> {
                String userId = client.getHandshakeData().getSingleUrlParam("userid");
                if (userId != null) client.joinRoom(userId);
            });
            socket.start();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", StandInServer::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        // each time: a test run's other sandboxes (e.g. AppStart's graphics mode) have their own server
        System.setProperty("ich.server.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        System.setProperty("ich.socket.url", "http://127.0.0.1:" + socket.getConfiguration().getPort() + "/?userid=");
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            socket.stop();
            http = null;
            socket = null;
        }
    }

    /** Sends a socket.io event (message, vital, videoLobby, safepass, alert) to a user's connections. */
    public static void emit(String userId, String event, JsonElement data) throws IOException {
        if (socket != null) {
            socket.getRoomOperations(userId).sendEvent(event, new ObjectMapper().readTree(GSON.toJson(data)));
        }
    }

    /** Whether the user has an app connected to the socket.io server. */
    public static boolean connected(String userId) {
        return socket != null && !socket.getRoomOperations(userId).getClients().isEmpty();
    }

    /** Adds a route: "*" in the pattern matches one path segment, handed on in Call.args. */
    static void route(String method, String pattern, boolean session, Handler handler) {
        ROUTES.add(new Route(method, pattern, session, handler));
    }

    static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** {success: 1, message: ...}; the message is a String or any JSON the app's parser reads. */
    static JsonObject ok(Object message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.add("message", message instanceof JsonElement ? (JsonElement) message : GSON.toJsonTree(message));
        return o;
    }

    /**
     * A moment as the server writes dates, in the form the app's DateUtils parses: UTC to the
     * millisecond ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). Instant.toString() gives up to nanoseconds,
     * which the app's lenient parse would read as milliseconds.
     */
    static String date(Instant moment) {
        return SERVER_DATE.format(moment);
    }

    /** The current moment, as date() writes it. */
    static String now() {
        return date(Instant.now());
    }

    /**
     * A multipart form's text parts by name; the file names of its file parts go into files. The
     * app's own part headers leave name and filename unquoted (MultipartUploadHelper.getHeaders).
     */
    static Map<String, String> multipart(Call c, List<String> files) {
        return multipart(c, files, new HashMap<>());
    }

    /** As multipart(c, files), with the bytes of each file part, as sent, under its file name in contents. */
    static Map<String, String> multipart(Call c, List<String> files, Map<String, byte[]> contents) {
        Map<String, String> form = new HashMap<>();
        String type = String.valueOf(c.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return form;
        Pattern head = Pattern.compile("name=\"?([^\";\\s]*)\"?\\s*(?:;\\s*filename=\"?([^\"\\r\\n]*?)\"?\\s*)?(\\r\\n|$)");
        // read a byte a char (ISO-8859-1), so a file keeps its bytes; the headers and text parts are UTF-8
        for (String part : new String(c.bytes, StandardCharsets.ISO_8859_1).split("--" + type.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = head.matcher(split < 0 ? "" : new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            if (!m.find()) continue;
            byte[] value = part.substring(split + 4).replaceAll("\r\n\\z", "").getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(2) != null) {
                files.add(m.group(2));
                contents.put(m.group(2), value);
            } else form.put(m.group(1), new String(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** A one-page PDF document (Helvetica, one line a row) of the lines given. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", message);
        return o;
    }

    // The test-facing calls of the sign-in area (see SignInRoutes).

    /**
     * Adds a user as registering through the app does (age, terms of service and HIPAA accepted) and
     * returns it: the object the login answers with, which a test may change (passwordExpired,
     * requirePasswordChange, showAgeDisclaimer, modules...).
     */
    public static JsonObject addUser(String userName, String password) {
        return SignInRoutes.addUser(userName, password);
    }

    /** The user of that name (the object addUser gave), or null when there is none. */
    public static JsonObject user(String userName) {
        return USERS.get(userName.trim().toLowerCase());
    }

    /**
     * The app versions the login compares the app_version header with: older than minimum asks for
     * a forced update, older than latest for an optional one; null for none.
     */
    public static void setAppVersions(String minimum, String latest) {
        SignInRoutes.minimumVersion = minimum;
        SignInRoutes.latestVersion = latest;
    }

    /**
     * Adds an affiliation code that registration accepts ("none", no code, always is); its
     * disclaimers leave out these (JSON keys, e.g. "ageDisclaimer").
     */
    public static void addAffiliationCode(String code, String... leftOut) {
        SignInRoutes.LEFT_OUT.put(code, Set.of(leftOut));
        SignInRoutes.AFFILIATION_CODES.add(code);
    }

    /**
     * Records a user's yes/no answer to a health-tracker question set ("ht-sleep", "ht-pain") on a
     * day (yyyy-MM-dd), as the app posts it.
     */
    public static void addHealthTrackerAnswer(String userName, String setId, String day, boolean yes) {
        HealthTrackerRoutes.addAnswer(userName, setId, day, yes);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status;
        try {
            Call call = new Call(ex);
            answer = dispatch(call, ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/"));
            status = call.status;
        } catch (Exception e) {
            answer = fail(String.valueOf(e));
            status = 500;
        }
        boolean text = answer instanceof String;
        boolean file = answer instanceof byte[];
        byte[] out = file ? (byte[]) answer : (text ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? java.util.Objects.toString(URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath()), "application/octet-stream")
                : !text || ((String) answer).startsWith("{") ? "application/json; charset=utf-8"
                : ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object dispatch(Call call, String[] path) throws Exception {
        for (Route route : ROUTES) {
            List<String> args = route.method.equals(call.method) ? route.match(path) : null;
            if (args == null) continue;
            call.args.addAll(args);
            if (route.session) {
                String token = call.header(SESSION_HEADER);
                String userName = token == null ? null : SESSIONS.get(token);
                if (userName == null) {
                    call.status = 401;
                    return fail("Your session has expired. Please sign in again.");
                }
                call.session = token;
                call.user = USERS.get(userName);
            }
            return route.handler.handle(call);
        }
        call.status = 404;
        return fail("No route " + call.method + " /" + String.join("/", path));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

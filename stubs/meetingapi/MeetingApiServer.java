// Stand-in for the meeting web API, which can't be had: the host API (auth token, meeting password,
// meetingAppInfo, system prompt, share hash, user share) and the media server's REST API (room
// generateid, checkid, info). A JDK HTTP server on 127.0.0.1, at the port of the setting
// meetingapi.port (0, the default: any free port), answers them from the state it keeps. Accounts
// are the Bearer custom tokens; the media tokens it hands out name their account. Rooms are the ids
// it generated (six digits, no password) and the personal rooms the account system registers
// (addPersonalRoom, or the setting meetingapi.personalRooms = number:ownerToken[:password],...),
// which start when their owner passes the password check. Screen-projection codes that a box has
// bound are channels (bindChannel, or the setting meetingapi.channels = code,...). Its token answer
// names its own address as the media server, so the in-process RTC stand-in keys its rooms on it.
// It hears nothing from the RTC rooms: an account counts as joined to a room once the meeting
// screen has asked for the room's meetingAppInfo, which it does when it is in.
package meetingapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MeetingApiServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static String baseUrl;
    /** Media token to the account it was handed to. */
    private static final Map<String, String> mediaTokens = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Set<String> channels = new HashSet<>();
    /** Share hash to the meeting text it stands for. */
    private static final Map<String, String> shares = new HashMap<>();
    /** Accounts that have been in a meeting. */
    private static final Set<String> joinedAccounts = new HashSet<>();

    private static final class Room {
        final String id;
        final String owner;
        final String password;
        final boolean personal;
        final long created = System.currentTimeMillis();
        final Set<String> joined = new HashSet<>();
        boolean started;

        Room(String id, String owner, String password, boolean personal) {
            this.id = id;
            this.owner = owner;
            this.password = password == null ? "" : password;
            this.personal = personal;
            this.started = !personal;
        }
    }

    private MeetingApiServer() {
    }

    /** Starts the server if it is not running, and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("meetingapi.port", 0)), 0);
            server.createContext("/", MeetingApiServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String entry : System.getProperty("meetingapi.personalRooms", "").split(",")) {
                String[] parts = entry.split(":", 3);
                if (parts.length >= 2) {
                    addPersonalRoom(parts[0], parts[1], parts.length > 2 ? parts[2] : "");
                }
            }
            for (String code : System.getProperty("meetingapi.channels", "").split(",")) {
                if (!code.isEmpty()) {
                    bindChannel(code);
                }
            }
        }
        return baseUrl;
    }

    /** Stops the server and forgets its state. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
            mediaTokens.clear();
            rooms.clear();
            channels.clear();
            shares.clear();
            joinedAccounts.clear();
        }
    }

    /** "http://127.0.0.1:port" while running, else null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** The account system gives an account (its custom token) a personal meeting number. */
    public static synchronized void addPersonalRoom(String number, String ownerToken, String password) {
        rooms.put(number, new Room(number, ownerToken, password, true));
    }

    /** A screen-projection box binds its code as a channel. */
    public static synchronized void bindChannel(String code) {
        channels.add(code);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/api/room/")) {
            String account = mediaTokens.get(query.get("token"));
            answer(exchange, 200, account == null ? error("invalid token") : media(path, query, account));
            return;
        }
        String account = account(exchange.getRequestHeaders());
        if (account == null) {
            answer(exchange, 401, envelope(401, "unauthorized"));
            return;
        }
        JsonObject reply;
        switch (path) {
            case "/api/conference/v1/auth/token": {
                String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                mediaTokens.put(token, account);
                JsonObject data = new JsonObject();
                data.addProperty("api", baseUrl);
                data.addProperty("token", token);
                reply = envelope(200, "success");
                reply.add("data", data);
                break;
            }
            case "/api/v1/meeting/password":
                reply = password(account, parse(body));
                break;
            case "/api/app/conference/v1/meetingAppInfo":
                reply = appInfo(account, rooms.get(query.get("room_id")));
                break;
            case "/api/v1/system/prompt": {
                boolean english = "en".equals(exchange.getRequestHeaders().getFirst("lan"));
                JsonObject data = new JsonObject();
                data.addProperty("is_guard", "1");
                data.addProperty("is_join", joinedAccounts.contains(account) ? "1" : "0");
                data.addProperty("tip", english ? "Beware of fraud: never pay or transfer money because someone in a meeting asks you to."
                        : "\u8c28\u9632\u8bc8\u9a97\uff1a\u4e0d\u8981\u56e0\u4f1a\u8bae\u4e2d\u4efb\u4f55\u4eba\u7684\u8981\u6c42\u4ed8\u6b3e\u6216\u8f6c\u8d26\u3002");
                reply = envelope(200, "success");
                reply.add("data", data);
                break;
            }
            case "/api/share/hash": {
                String fullUrl = parse(body).get("fullurl");
                if (fullUrl == null || fullUrl.isEmpty()) {
                    reply = envelope(400, "fullurl is missing");
                    break;
                }
                String hash = md5(fullUrl).substring(0, 12);
                shares.put(hash, fullUrl);
                reply = envelope(200, "success");
                reply.addProperty("data", hash);
                break;
            }
            case "/api/v1/user/share":
                reply = share(JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject());
                break;
            default:
                answer(exchange, 404, envelope(404, "no such path"));
                return;
        }
        answer(exchange, 200, reply);
    }

    /** The account of a host request: its Bearer token, with the request's signature when it is signed. */
    private static String account(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
            return null;
        }
        String delay = headers.getFirst("delay");
        if (delay != null && (delay.length() < 13 || !md5(delay.substring(8, 13) + headers.getFirst("p")
                + headers.getFirst("version") + headers.getFirst("ch") + delay.substring(0, 5)
                + headers.getFirst("os") + delay).equals(headers.getFirst("checkdelay")))) {
            return null;
        }
        return authorization.substring(7);
    }

    /** The media server's room paths, for a valid media token. */
    private static JsonObject media(String path, Map<String, String> query, String account) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        if (path.equals("/api/room/generateid")) {
            String id;
            do {
                id = String.valueOf(100000 + RANDOM.nextInt(900000));
            } while (rooms.containsKey(id) || channels.contains(id));
            rooms.put(id, new Room(id, account, "", false));
            reply.addProperty("id", id);
        } else if (path.equals("/api/room/checkid")) {
            Room room = rooms.get(query.get("id"));
            boolean open = room != null && room.started;
            reply.addProperty("joined", open && room.joined.contains(account));
            reply.addProperty("binded", channels.contains(query.get("id")) ? "channel" : open ? "room" : "none");
        } else if (path.equals("/api/room/info")) {
            Room room = rooms.get(query.get("room"));
            if (room == null || !room.started) {
                return error("room not found");
            }
            String secret = query.get("secret");
            if (secret != null && !room.password.isEmpty()
                    && !secret.equals(md5(room.id + "." + md5(room.id + "." + room.password)))) {
                return error("wrong secret");
            }
            reply.addProperty("secret", !room.password.isEmpty());
        } else {
            return error("no such path");
        }
        return reply;
    }

    /**
     * Checks a personal meeting number and its password; its owner passing the check starts it. A
     * bound projection code is open to all, with no password.
     */
    private static JsonObject password(String account, Map<String, String> form) {
        String number = form.get("meeting_number");
        Room room = channels.contains(number) ? new Room(number, "", "", true) : rooms.get(number);
        if (room == null || !room.personal) {
            JsonObject reply = envelope(420, "meeting number does not exist");
            reply.add("data", new JsonArray());
            return reply;
        }
        boolean needPassword = !room.password.isEmpty();
        boolean rightPassword = !needPassword || room.password.equals(form.get("meeting_password"));
        boolean owner = room.owner.equals(account);
        if (channels.contains(number) || owner && rightPassword) {
            room.started = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("need_pwd", needPassword ? 1 : 0);
        data.addProperty("is_true_pwd", rightPassword ? 1 : 0);
        data.addProperty("is_owner", owner ? 1 : 0);
        data.addProperty("is_join", room.started ? 1 : 0);
        JsonObject reply = envelope(200, "success");
        reply.add("data", data);
        return reply;
    }

    /** The meeting's title and times; asking for them from inside the meeting marks the account joined. */
    private static JsonObject appInfo(String account, Room room) {
        if (room == null || !room.started) {
            return envelope(404, "no such meeting");
        }
        room.joined.add(account);
        joinedAccounts.add(account);
        Date start = new Date(room.created);
        Date end = new Date(room.created + 60 * 60 * 1000);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        JsonObject data = new JsonObject();
        data.addProperty("title", "Meeting " + room.id);
        data.addProperty("start_date", date.format(start));
        data.addProperty("start_time", time.format(start));
        data.addProperty("end_date", date.format(end));
        data.addProperty("end_time", time.format(end));
        JsonObject reply = envelope(200, "success");
        reply.add("data", data);
        return reply;
    }

    /** The card a user shares for a meeting whose text was hashed before. */
    private static JsonObject share(JsonObject request) {
        JsonElement hash = request.get("hash");
        if (hash == null || !shares.containsKey(hash.getAsString())) {
            return envelope(400, "unknown hash");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", text(request, "item"));
        data.addProperty("content", text(request, "nickname") + " invites you to meeting " + text(request, "meeting_code"));
        data.addProperty("url", baseUrl + "/p?p=" + hash.getAsString());
        data.addProperty("img_url", "");
        JsonObject reply = envelope(200, "success");
        reply.add("data", data);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "error");
        reply.addProperty("msg", msg);
        return reply;
    }

    private static Map<String, String> parse(String pairs) {
        Map<String, String> map = new HashMap<>();
        if (pairs != null && !pairs.isEmpty()) {
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

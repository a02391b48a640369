package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of live help (module 124): the call server look-up, a user's call history
 * (paged, newest first), a user's live help settings (the SIP account on the stand-in call server
 * and the conferencing API, which this server also answers) and the conferencing API's creation of
 * a conference bridge for the user. The care-team contacts (v2/contact) are InboxRoutes'.
 */
public final class LiveHelpRoutes {

    /** The conference bridge user last created for each user (by id). */
    private static final Map<String, String> BRIDGES = new ConcurrentHashMap<>();
    /** Calls by user id, newest first. */
    private static final Map<String, List<JsonObject>> HISTORY = new ConcurrentHashMap<>();

    private LiveHelpRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/cc/srvlookup/tls", true, c -> {
            JsonObject server = new JsonObject();
            server.addProperty("name", "sip.example");
            server.addProperty("port", 5061);
            return ok(server);
        });
        StandInServer.route("GET", "cc/settings/*", true, c -> {
            if (!c.args.get(0).equals(c.user.get("id").getAsString())) return StandInServer.fail("Not your settings.");
            JsonObject settings = new JsonObject();
            settings.addProperty("Server", "sip.example");
            settings.addProperty("UserName", "user" + c.args.get(0));
            settings.addProperty("Password", "sip" + c.args.get(0));
            settings.addProperty("ConferencingAPI", System.getProperty("ich.server.url") + "conf/");
            JsonArray all = new JsonArray();
            all.add(settings);
            return ok(all);
        });
        // the conferencing API: a new bridge the user dials into, the call then joined by those invited
        StandInServer.route("GET", "conf/ConfCreate", true, c -> {
            JsonObject bridge = new JsonObject();
            bridge.addProperty("confbridgeUser", "conf" + StandInServer.newId());
            bridge.addProperty("bridgeHost", "sip.example");
            BRIDGES.put(c.user.get("id").getAsString(), bridge.get("confbridgeUser").getAsString());
            JsonArray bridges = new JsonArray();
            bridges.add(bridge);
            return ok(bridges);
        });
        StandInServer.route("GET", "v2/video/calls/history", true, c -> {
            List<JsonObject> calls = HISTORY.getOrDefault(c.user.get("id").getAsString(), new CopyOnWriteArrayList<>());
            int items = Integer.parseInt(c.query.getOrDefault("items", "100")), page = Integer.parseInt(c.query.getOrDefault("page", "1"));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * items; i < Math.min(calls.size(), page * items); i++) out.add(calls.get(i));
            return ok(out);
        });
    }

    /** The conference bridge user the conferencing API last created for a user, or null. */
    public static String bridgeOf(String userName) {
        return BRIDGES.get(StandInServer.user(userName).get("id").getAsString());
    }

    /** Records a call of a user (as addUser gave it) with a person: type "incoming", "outgoing" or "missed". */
    public static void addCall(JsonObject user, String fullName, String aor, String type, String date) {
        JsonObject call = new JsonObject();
        call.addProperty("fullName", fullName);
        call.addProperty("aor", aor);
        call.addProperty("type", type);
        call.addProperty("date", date);
        HISTORY.computeIfAbsent(user.get("id").getAsString(), k -> new CopyOnWriteArrayList<>()).add(0, call);
    }
}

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
 * Purpose: the routes of live help (module 124): the call server look-up and a user's call history
 * (paged, newest first). The care-team contacts (v2/contact) are InboxRoutes'.
 */
public final class LiveHelpRoutes {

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
        StandInServer.route("GET", "v2/video/calls/history", true, c -> {
            List<JsonObject> calls = HISTORY.getOrDefault(c.user.get("id").getAsString(), new CopyOnWriteArrayList<>());
            int items = Integer.parseInt(c.query.getOrDefault("items", "100")), page = Integer.parseInt(c.query.getOrDefault("page", "1"));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * items; i < Math.min(calls.size(), page * items); i++) out.add(calls.get(i));
            return ok(out);
        });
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

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of live help (module 124): the call server look-up, a user's call history
 * (paged, newest first), a user's live help settings (the SIP account on the stand-in call server
 * and the conferencing API, which this server also answers) and the conferencing API's creation of
 * a conference bridge for the user and its call, which asks the parties named to join the bridge.
 * The care-team contacts (v2/contact) are InboxRoutes'.
 */
public final class LiveHelpRoutes {

    /** The conference bridge user last created for each user (by id). */
    private static final Map<String, String> BRIDGES = new ConcurrentHashMap<>();
    /** The parties (URIs, or phone numbers) asked to join each bridge, by bridge user. */
    private static final Map<String, List<String>> INVITED = new ConcurrentHashMap<>();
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
        // the parties asked to join the user's bridge; a party asked to join another bridge still in use is in that conference
        StandInServer.route("POST", "conf/call", true, c -> {
            String bridge = BRIDGES.get(c.user.get("id").getAsString());
            if (bridge == null || !(bridge + "@sip.example").equals(c.str("confbridgeURI"))) return fail("No such conference bridge.");
            List<String> parties = new ArrayList<>();
            for (JsonElement p : c.body.getAsJsonArray("participants")) {
                JsonObject party = p.getAsJsonObject();
                String who = party.get(party.has("UserType") && "pstn".equals(party.get("UserType").getAsString()) ? "phonenumber" : "URI").getAsString();
                for (String other : BRIDGES.values()) {
                    if (!other.equals(bridge) && INVITED.getOrDefault(other, new ArrayList<>()).contains(who)) return fail(who + " is in another conference.");
                }
                parties.add(who);
            }
            if (parties.isEmpty()) return fail("Name someone to call.");
            INVITED.put(bridge, parties);
            return ok(parties);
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

    /** The parties (URIs, or phone numbers) asked to join a conference bridge, or null. */
    public static List<String> invited(String bridge) {
        return INVITED.get(bridge);
    }

    /** A conference of a user (as addUser gave it) on a new bridge, which these parties were asked to join. */
    public static void addConference(JsonObject user, String... parties) {
        String bridge = "conf" + StandInServer.newId();
        BRIDGES.put(user.get("id").getAsString(), bridge);
        INVITED.put(bridge, new ArrayList<>(Arrays.asList(parties)));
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

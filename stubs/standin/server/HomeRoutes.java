package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the home screen: the module badges the drawer shows, the module info
 * texts, the dashboard's "Your focus" cards, its last guidance, the latest vitals of the last 30
 * days (from the readings VitalsRoutes holds) and the inspirational message. A test gives a user
 * focus cards and badge counts through the public calls; the server holds them per user.
 */
public final class HomeRoutes {

    /** Focus cards by user name, in the order they were added. */
    private static final Map<String, JsonArray> CARDS = new ConcurrentHashMap<>();
    /** Badge counts by user name: badge key (dashboard, vitals, messages...) to count. */
    private static final Map<String, JsonObject> BADGES = new ConcurrentHashMap<>();

    private HomeRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/badge", true, c -> ok(badges(name(c.user))));
        StandInServer.route("GET", "v2/moduleInfo", true, c -> {
            JsonObject info = new JsonObject();
            for (JsonObject module : modules(c.user)) {
                JsonObject m = new JsonObject();
                m.addProperty("text", "About " + module.get("title").getAsString());
                info.add(module.get("key").getAsString(), m);
            }
            return ok(info);
        });
        StandInServer.route("GET", "v2/dashboard_v2", true, c -> {
            JsonObject m = new JsonObject();
            m.add("Cards", CARDS.computeIfAbsent(name(c.user), k -> new JsonArray()));
            return ok(m);
        });
        StandInServer.route("GET", "v2/vitals", true, c -> {
            // the latest reading of each vital; the app asks for activedaywindow=30
            Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
            for (JsonObject r : VitalsRoutes.readings(name(c.user))) latest.put(r.get("vital").getAsString(), r);
            JsonArray a = new JsonArray();
            latest.values().forEach(a::add);
            return ok(a);
        });
        StandInServer.route("GET", "v2/guidance/last", true, c -> {
            List<JsonObject> readings = VitalsRoutes.readings(name(c.user));
            JsonObject g = new JsonObject();
            g.addProperty("vital", !readings.isEmpty());
            g.addProperty("healthtracker", false);
            if (!readings.isEmpty()) g.add("date", readings.get(readings.size() - 1).get("date"));
            return ok(g);
        });
        StandInServer.route("GET", "v2/dashboard/careplan/message/inspirational", true,
                c -> ok("Every step counts, " + name(c.user) + "."));
    }

    /** Adds a "Your focus" card (Title, Text, RedirectionModule) to a user's dashboard. */
    public static void addFocusCard(String userName, String title, String text, String redirectionModule) {
        JsonObject card = new JsonObject();
        card.addProperty("Title", title);
        card.addProperty("Type", "module");
        card.addProperty("Text", text);
        card.addProperty("Priority", 1);
        card.addProperty("RedirectionModule", redirectionModule);
        CARDS.computeIfAbsent(userName.toLowerCase(), k -> new JsonArray()).add(card);
    }

    /** Sets a user's badge count under the badge route's key (dashboard, vitals, messages...). */
    public static void setBadge(String userName, String key, int count) {
        badges(userName.toLowerCase()).addProperty(key, count);
    }

    private static JsonObject badges(String userName) {
        return BADGES.computeIfAbsent(userName, k -> new JsonObject());
    }

    private static List<JsonObject> modules(JsonObject user) {
        List<JsonObject> list = new java.util.ArrayList<>();
        user.getAsJsonArray("modules").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static String name(JsonObject user) {
        return user.get("userName").getAsString();
    }
}

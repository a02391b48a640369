package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the home screen: the module badges the drawer shows, the module info
 * texts, the dashboard's "Your focus" cards, its last guidance, the latest vitals of the last 30
 * days (from the readings VitalsRoutes holds), the inspirational message, the profile photo upload
 * (the picture kept and served at the address answered) and caregiver mode (the patients a user
 * looks after, the one viewed now). A test gives a user focus cards, badge counts and cared-for
 * patients through the public calls; the server holds them per user.
 */
public final class HomeRoutes {

    /** Focus cards by user name, in the order they were added. */
    private static final Map<String, JsonArray> CARDS = new ConcurrentHashMap<>();
    /** Badge counts by user name: badge key (dashboard, vitals, messages...) to count. */
    private static final Map<String, JsonObject> BADGES = new ConcurrentHashMap<>();
    /** The patients each caregiver (by user name) looks after, and the one each is viewing now. */
    private static final Map<String, JsonArray> CARED = new ConcurrentHashMap<>();
    private static final Map<String, String> VIEWING = new ConcurrentHashMap<>();
    /** The profile pictures sent, served under images/{file name}. */
    private static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();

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
            if (!readings.isEmpty()) g.add("date", readings.get(readings.size() - 1).get("date"));
            // the health tracker's guidance of the last day whose answers asked for it, when that day is as late
            java.util.SortedSet<String> htDays = HealthTrackerRoutes.guidanceDays(c);
            g.addProperty("healthtracker", !htDays.isEmpty());
            if (!htDays.isEmpty() && (!g.has("date") || htDays.last().compareTo(day(g.get("date").getAsString(), "")) >= 0)) g.addProperty("date", htDays.last());
            return ok(g);
        });
        StandInServer.route("GET", "v2/guidance/dates", true, c -> {
            // the days from start to end (yyyy-MM-dd...) with vital or health-tracker guidance
            String start = day(c.query.get("start"), ""), end = day(c.query.get("end"), "9999");
            Map<String, JsonObject> days = new java.util.TreeMap<>();
            for (JsonObject r : VitalsRoutes.readings(name(c.user))) {
                String day = r.get("date").getAsString().substring(0, 10);
                if (!r.has("guidance") || day.compareTo(start) < 0 || day.compareTo(end) > 0) continue;
                JsonObject d = new JsonObject();
                d.add("date", r.get("date"));
                d.addProperty("vital", true);
                d.addProperty("healthtracker", false);
                days.put(day, d);
            }
            for (String day : HealthTrackerRoutes.guidanceDays(c).subSet(start, end + "\uffff")) {
                JsonObject d = days.computeIfAbsent(day, k -> new JsonObject());
                if (!d.has("date")) d.addProperty("date", day);
                if (!d.has("vital")) d.addProperty("vital", false);
                d.addProperty("healthtracker", true);
            }
            JsonArray a = new JsonArray();
            days.values().forEach(a::add);
            return ok(a);
        });
        StandInServer.Handler photo = c -> {
            List<String> files = new ArrayList<>();
            Map<String, byte[]> contents = new HashMap<>();
            StandInServer.multipart(c, files, contents);
            if (!c.raw.contains("name=profilepic") || files.isEmpty()) return fail("No picture was sent.");
            String file = StandInServer.newId() + ".png";
            PHOTOS.put(file, contents.get(files.get(0)));
            String url = "http://" + c.header("Host") + "/images/" + file;
            c.user.addProperty("imageURL", url);
            return ok(url);
        };
        StandInServer.route("POST", "v2/user_image_post", true, photo);
        StandInServer.route("POST", "v2/user_image_post/*", true, photo);
        StandInServer.route("GET", "images/*", false, c -> {
            if (PHOTOS.containsKey(c.args.get(0))) return PHOTOS.get(c.args.get(0));
            c.status = 404;
            return fail("No such picture.");
        });
        StandInServer.route("GET", "v2/mp_people_i_give_care_get_v2", true, c -> ok(cared(name(c.user))));
        StandInServer.route("PUT", "v2/mp_active_caregiver_put_v2/*", true, c -> {
            for (com.google.gson.JsonElement p : cared(name(c.user))) {
                if (p.getAsJsonObject().get("id").getAsString().equals(c.args.get(0))) {
                    VIEWING.put(name(c.user), c.args.get(0));
                    return ok("Caregiver mode is on.");
                }
            }
            return fail("You do not take care of this person.");
        });
        StandInServer.route("PUT", "v2/mp_stop_caregiving_v2", true, c -> {
            VIEWING.remove(name(c.user));
            return ok("Caregiver mode is off.");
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

    /** Lets a caregiver look after a patient (both users of the server). */
    public static void addCaredPatient(String caregiver, String patient, String firstName, String lastName) {
        JsonObject p = new JsonObject();
        p.add("id", StandInServer.user(patient).get("id"));
        p.addProperty("userName", patient.toLowerCase());
        p.addProperty("firstName", firstName);
        p.addProperty("lastName", lastName);
        cared(caregiver.toLowerCase()).add(p);
    }

    /** The id of the patient a caregiver views now, or null. */
    public static String viewing(String caregiver) {
        return VIEWING.get(caregiver.toLowerCase());
    }

    private static JsonArray cared(String userName) {
        return CARED.computeIfAbsent(userName, k -> new JsonArray());
    }

    private static String day(String date, String none) {
        return date == null ? none : date.substring(0, Math.min(10, date.length()));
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

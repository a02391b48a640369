package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the medications module: the day's pillbox (scheduled doses of the asked
 * day and as-needed medications), marking a dose taken / missed / pending, the missed reasons,
 * the diagnosis the module reads for its chemo tab, the cabinet and deleting a medication.
 * Doses are held per user name as the JSON objects the app's pillbox models read.
 */
public final class MedicationRoutes {

    /** Doses by user name. */
    private static final Map<String, List<JsonObject>> DOSES = new ConcurrentHashMap<>();
    private static final String[] MISSED_REASONS = {"Forgot", "Side effects", "Ran out", "Other"};

    private MedicationRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/medication/pillbox", true, c -> {
            String day = c.query.get("date");
            JsonArray scheduled = new JsonArray();
            JsonArray asNeeded = new JsonArray();
            for (JsonObject d : doses(c.user)) {
                if (d.has("time") && d.get("time").getAsString().startsWith(String.valueOf(day))) scheduled.add(d);
                else if (!d.has("time")) asNeeded.add(d);
            }
            JsonObject m = new JsonObject();
            m.add("scheduled", scheduled);
            m.add("asNeeded", asNeeded);
            return ok(m);
        });
        StandInServer.route("PUT", "v2/medication/pillbox/*", true, c -> {
            JsonObject d = find(c.user, c.args.get(0));
            if (d == null) return fail("No such dose.");
            d.addProperty("status", c.str("status"));
            d.addProperty("reason", c.str("reason"));
            return ok("Your medication was marked " + c.str("status") + ".");
        });
        StandInServer.route("GET", "v2/lookupmissedmedicationresons", true, c -> ok(MISSED_REASONS));
        StandInServer.route("GET", "v2/get_diagnosis", true, c -> {
            JsonObject m = new JsonObject();
            m.add("primaryDisease", new JsonObject());
            m.add("chronicConditions", new JsonObject());
            return ok(m);
        });
        StandInServer.route("DELETE", "v2/medication/*", true, c -> {
            JsonObject d = find(c.user, c.args.get(0));
            if (d == null) return fail("No such medication.");
            doses(c.user).removeIf(o -> o.get("medicationID").equals(d.get("medicationID")));
            return ok("Medication deleted.");
        });
    }

    /**
     * Schedules a dose of a medication for a user at a server time ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
     * or, with time null, adds it as an as-needed medication. Returns the dose's id.
     */
    public static String addDose(String userName, String name, String strength, String time) {
        JsonObject d = new JsonObject();
        String id = StandInServer.newId();
        d.addProperty("id", id);
        d.addProperty("medicationID", "med-" + name);
        d.addProperty("name", name);
        d.addProperty("strength", strength);
        d.addProperty("form", "Tablet");
        d.addProperty("route", "Oral");
        d.addProperty("status", "Pending");
        d.addProperty("active", true);
        if (time != null) {
            d.addProperty("time", time);
            d.addProperty("foodText", "");
        } else {
            JsonObject food = new JsonObject();
            food.addProperty("value", "");
            d.add("foodText", food);
        }
        d.add("takenHistory", new JsonArray());
        doses(StandInServer.USERS.get(userName.toLowerCase())).add(d);
        return id;
    }

    /** The status a dose has on the server (Pending, Taken, Missed). */
    public static String status(String userName, String id) {
        JsonObject d = find(StandInServer.USERS.get(userName.toLowerCase()), id);
        return d == null ? null : d.get("status").getAsString();
    }

    private static List<JsonObject> doses(JsonObject user) {
        return DOSES.computeIfAbsent(user.get("userName").getAsString().toLowerCase(), k -> new CopyOnWriteArrayList<>());
    }

    private static JsonObject find(JsonObject user, String id) {
        for (JsonObject d : doses(user)) if (d.get("id").getAsString().equals(id)) return d;
        return null;
    }
}

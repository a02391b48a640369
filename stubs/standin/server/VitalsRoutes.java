package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the vitals module: the vital lookup (name, title, unit, entry range,
 * order), posting a reading or a batch (answering with guidance when a value is outside the normal range),
 * reading back each tracked vital with its latest reading (value and date null before the first),
 * the guidance history, choosing the vitals to track, and the vital graphs (see ProgressGraphRoutes).
 * Each user's vital has an id (both blood pressure parts the one of "BloodPressure"): v2/vital
 * answers a vital under it, and each stored reading is sent to the user's open apps as the
 * socket event "vital" under it, as the app matches its tiles by id. Readings are held per user
 * name, in posting order.
 */
public final class VitalsRoutes {

    /** The vitals the server knows: key, title, unit, the range an entry may take, the normal range. */
    private static final Object[][] LOOKUP = {
            {"BloodPressure_Systolic", "Systolic", "mmHg", 50, 250, 90, 140},
            {"BloodPressure_Diastolic", "Diastolic", "mmHg", 30, 150, 60, 90},
            {"HeartRate", "Heart Rate", "bpm", 30, 250, 50, 100},
            {"Weight", "Weight", "kg", 20, 300, 30, 150},
            {"BloodSugar", "Blood Sugar", "mg/dL", 20, 600, 70, 180},
            {"Oxygen", "Oxygen Saturation", "%", 50, 100, 92, 100},
            {"Temperature", "Temperature", "C", 30, 45, 35, 38}};
    /** The vitals each user (by user name) has stopped tracking. */
    private static final Map<String, Set<String>> UNTRACKED = new ConcurrentHashMap<>();
    /** Readings by user name. */
    private static final Map<String, List<JsonObject>> READINGS = new ConcurrentHashMap<>();
    /** The ids of users' vitals, by user name and vital ("BloodPressure" for its parts). */
    private static final Map<String, String> VITAL_IDS = new ConcurrentHashMap<>();

    private VitalsRoutes() {
    }

    static void register() {
        // the app sends this one with a "session" header, not sessionToken: the lookup is the same for all
        StandInServer.route("GET", "v2/vital_lookup", false, c -> {
            JsonObject m = new JsonObject();
            for (int i = 0; i < LOOKUP.length; i++) {
                JsonObject v = new JsonObject();
                v.addProperty("title", (String) LOOKUP[i][1]);
                v.addProperty("unit", (String) LOOKUP[i][2]);
                v.addProperty("lowRange", (Integer) LOOKUP[i][3]);
                v.addProperty("highRange", (Integer) LOOKUP[i][4]);
                v.addProperty("sort", i);
                m.add((String) LOOKUP[i][0], v);
            }
            return ok(m);
        });
        StandInServer.route("GET", "v2/vital", true, c -> {
            Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
            Set<String> untracked = UNTRACKED.getOrDefault(c.user.get("userName").getAsString(), Collections.emptySet());
            for (Object[] v : LOOKUP) {
                if (untracked.contains((String) v[0])) continue;
                JsonObject none = new JsonObject();
                none.addProperty("vital", (String) v[0]);
                none.add("value", JsonNull.INSTANCE);
                none.add("date", JsonNull.INSTANCE);
                none.addProperty("unit", (String) v[2]);
                latest.put((String) v[0], none);
            }
            for (JsonObject r : readings(c.user)) if (latest.containsKey(r.get("vital").getAsString())) latest.put(r.get("vital").getAsString(), r.deepCopy());
            JsonArray a = new JsonArray();
            for (JsonObject r : latest.values()) {
                r.addProperty("id", vitalId(c.user, r.get("vital").getAsString()));
                a.add(r);
            }
            return ok(a).toString(); // as text, which keeps the nulls
        });
        StandInServer.route("POST", "v2/vital", true, c -> {
            JsonArray guidance = new JsonArray();
            if (c.body.has("vitals")) {
                for (JsonElement e : c.body.getAsJsonArray("vitals")) {
                    store(c.user, e.getAsJsonObject(), guidance);
                    tell(c.user, e.getAsJsonObject().get("vital").getAsString());
                }
            } else {
                store(c.user, c.body, guidance);
                tell(c.user, c.body.get("vital").getAsString());
            }
            return ok(guidance);
        });
        // the readings that were given guidance, each with its guidance
        StandInServer.route("GET", "v2/vital_guidance", true, c -> {
            JsonArray a = new JsonArray();
            String day = c.query.get("date");
            for (JsonObject r : readings(c.user)) if (r.has("guidance") && (day == null || r.get("date").getAsString().startsWith(day.substring(0, 10)))) a.add(r);
            return ok(a);
        });
        // args: vital, "true" to track it or "false" to stop
        StandInServer.route("PUT", "v2/manage_vital/*/*", true, c -> {
            Set<String> untracked = UNTRACKED.computeIfAbsent(c.user.get("userName").getAsString(), k -> ConcurrentHashMap.newKeySet());
            if (Boolean.parseBoolean(c.args.get(1))) untracked.remove(c.args.get(0));
            else untracked.add(c.args.get(0));
            return ok("Vital updated");
        });
    }

    /** Stores one posted reading (a "BloodPressure" "sys/dia" as its two parts); guidance for a value outside the normal range. */
    private static void store(JsonObject user, JsonObject body, JsonArray guidance) {
        String[] bp = body.get("value").getAsString().split("/");
        if ("BloodPressure".equals(body.get("vital").getAsString()) && bp.length == 2) {
            for (int i = 0; i < 2; i++) {
                JsonObject part = body.deepCopy();
                part.addProperty("vital", i == 0 ? "BloodPressure_Systolic" : "BloodPressure_Diastolic");
                part.addProperty("value", bp[i].trim());
                store(user, part, guidance);
            }
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", StandInServer.newId());
        for (String key : new String[]{"vital", "value", "unit"}) r.addProperty(key, body.get(key).getAsString());
        r.addProperty("date", body.has("date") ? body.get("date").getAsString() : StandInServer.now());
        for (Object[] v : LOOKUP) {
            if (!v[0].equals(r.get("vital").getAsString())) continue;
            double value = r.get("value").getAsDouble();
            if (value < (Integer) v[5] || value > (Integer) v[6]) {
                JsonObject g = new JsonObject();
                g.addProperty("vital", (String) v[0]);
                g.addProperty("guidanceText", v[1] + " " + r.get("value").getAsString() + " is outside " + v[5] + "-" + v[6]
                        + " " + v[2] + ". Please contact your care team.");
                g.addProperty("videoUrl", "");
                guidance.add(g);
                r.add("guidance", g);
            }
        }
        readings(user).add(r);
    }

    /** The id of the user's vital (a blood pressure part's is that of "BloodPressure"). */
    private static String vitalId(JsonObject user, String vital) {
        return VITAL_IDS.computeIfAbsent(user.get("userName").getAsString() + "/" + (vital.startsWith("BloodPressure") ? "BloodPressure" : vital),
                k -> StandInServer.newId());
    }

    /** Sends the vital's latest reading to the user's open apps (socket event "vital"), blood pressure as "systolic/diastolic". */
    private static void tell(JsonObject user, String vital) throws IOException {
        boolean bp = vital.startsWith("BloodPressure");
        JsonObject event = new JsonObject();
        String[] parts = new String[2];
        for (JsonObject r : readings(user)) {
            String v = r.get("vital").getAsString();
            if (!v.equals(vital) && !(bp && v.startsWith("BloodPressure"))) continue;
            for (String key : new String[]{"vital", "value", "unit", "date"}) event.add(key, r.get(key));
            if (bp) parts[v.endsWith("Systolic") ? 0 : 1] = r.get("value").getAsString();
        }
        if (bp) {
            event.addProperty("vital", "BloodPressure");
            event.addProperty("value", parts[0] + "/" + parts[1]);
        }
        event.addProperty("id", vitalId(user, vital));
        StandInServer.emit(user.get("id").getAsString(), "vital", event);
    }

    /**
     * The vital graphs: one per vital the user has readings of (blood pressure's two parts in one),
     * each collection keyed by its vital in lower case, as the app reads them; a collection's points
     * are the readings dated from..to (none when from is null), each as posted (ungrouped); only the
     * collections named in collections (a JSON array) when it is given.
     */
    static JsonArray graphs(JsonObject user, String from, String to, String collections) {
        JsonArray graphs = new JsonArray();
        Object[][] kinds = new Object[LOOKUP.length - 1][];
        kinds[0] = new Object[]{"Blood pressure", "mmHg", LOOKUP[0][0], LOOKUP[1][0]};
        for (int i = 2; i < LOOKUP.length; i++) kinds[i - 1] = new Object[]{LOOKUP[i][1], LOOKUP[i][2], LOOKUP[i][0]};
        for (Object[] kind : kinds) {
            JsonObject lines = new JsonObject();
            boolean read = false;
            for (int i = 2; i < kind.length; i++) {
                String key = ((String) kind[i]).toLowerCase(Locale.ROOT);
                JsonArray points = new JsonArray();
                for (JsonObject r : readings(user)) {
                    if (!kind[i].equals(r.get("vital").getAsString())) continue;
                    read = true;
                    String date = r.get("date").getAsString();
                    if (from == null || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
                    JsonObject point = new JsonObject();
                    point.addProperty("date", date);
                    point.addProperty("value", r.get("value").getAsDouble());
                    point.addProperty("tooltip", kind[0] + ": " + r.get("value").getAsString() + " " + kind[1]);
                    points.add(point);
                }
                if (collections == null || JsonParser.parseString(collections).getAsJsonArray().contains(new JsonPrimitive(key))) lines.add(key, points);
            }
            if (!read || lines.size() == 0) continue;
            JsonObject g = new JsonObject();
            g.addProperty("title", (String) kind[0]);
            g.addProperty("type", "line");
            g.addProperty("collectionType", "vital");
            g.addProperty("collectionSubType", "");
            g.addProperty("groupBy", "ungrouped");
            g.addProperty("yLabel", (String) kind[1]);
            g.addProperty("tooltipPrefix", "");
            g.addProperty("tooltipSuffix", (String) kind[1]);
            g.add("collections", lines);
            graphs.add(g);
        }
        return graphs;
    }

    /** Whether the user tracks the vital (all are tracked until the user stops one). */
    public static boolean tracks(String userName, String vital) {
        return !UNTRACKED.getOrDefault(userName.toLowerCase(), Collections.emptySet()).contains(vital);
    }

    /** Stops tracking a vital for a user, as the app's manage-vitals switch does. */
    public static void stopTracking(String userName, String vital) {
        UNTRACKED.computeIfAbsent(userName.toLowerCase(), k -> ConcurrentHashMap.newKeySet()).add(vital);
    }

    /** Stores a reading for a user as if posted now. */
    public static void addReading(String userName, String vital, String value, String unit) {
        addReading(userName, vital, value, unit, StandInServer.now());
    }

    /** Stores a reading for a user taken at a date (server format), as if posted from another device: the user's open apps are told. */
    public static void addReading(String userName, String vital, String value, String unit, String date) {
        JsonObject r = new JsonObject();
        r.addProperty("date", date);
        r.addProperty("vital", vital);
        r.addProperty("value", value);
        r.addProperty("unit", unit);
        JsonObject user = StandInServer.USERS.get(userName.toLowerCase());
        store(user, r, new JsonArray());
        try {
            tell(user, vital);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The readings a user has posted, oldest first. */
    public static List<JsonObject> readings(String userName) {
        return readings(StandInServer.USERS.get(userName.toLowerCase()));
    }

    private static List<JsonObject> readings(JsonObject user) {
        return READINGS.computeIfAbsent(user.get("userName").getAsString(), k -> new CopyOnWriteArrayList<>());
    }
}

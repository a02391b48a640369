package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the vitals module: the vital lookup (name, title, unit, normal range,
 * order), posting a reading (answering with guidance when the value is outside the range) and
 * reading back each vital's latest reading. Readings are held per user name, in posting order.
 */
public final class VitalsRoutes {

    /** The vitals the server knows: key, title, unit, low, high. */
    private static final Object[][] LOOKUP = {
            {"BloodPressure_Systolic", "Systolic", "mmHg", 90, 140},
            {"BloodPressure_Diastolic", "Diastolic", "mmHg", 60, 90},
            {"HeartRate", "Heart Rate", "bpm", 50, 100},
            {"Weight", "Weight", "kg", 30, 150},
            {"BloodSugar", "Blood Sugar", "mg/dL", 70, 180},
            {"OxygenSaturation", "Oxygen Saturation", "%", 92, 100},
            {"Temperature", "Temperature", "C", 35, 38}};
    /** Readings by user name. */
    private static final Map<String, List<JsonObject>> READINGS = new ConcurrentHashMap<>();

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
            for (JsonObject r : readings(c.user)) latest.put(r.get("vital").getAsString(), r);
            JsonArray a = new JsonArray();
            latest.values().forEach(a::add);
            return ok(a);
        });
        StandInServer.route("POST", "v2/vital", true, c -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", StandInServer.newId());
            r.addProperty("vital", c.str("vital"));
            r.addProperty("value", c.str("value"));
            r.addProperty("unit", c.str("unit"));
            r.addProperty("date", c.str("date") != null ? c.str("date") : now());
            readings(c.user).add(r);
            JsonArray guidance = new JsonArray();
            for (Object[] v : LOOKUP) {
                if (!v[0].equals(c.str("vital"))) continue;
                double value = Double.parseDouble(c.str("value"));
                if (value < (Integer) v[3] || value > (Integer) v[4]) {
                    JsonObject g = new JsonObject();
                    g.addProperty("vital", (String) v[0]);
                    g.addProperty("guidanceText", v[1] + " " + c.str("value") + " is outside " + v[3] + "-" + v[4]
                            + " " + v[2] + ". Please contact your care team.");
                    guidance.add(g);
                }
            }
            return ok(guidance);
        });
    }

    /** The readings a user has posted, oldest first. */
    public static List<JsonObject> readings(String userName) {
        return readings(StandInServer.USERS.get(userName.toLowerCase()));
    }

    private static List<JsonObject> readings(JsonObject user) {
        return READINGS.computeIfAbsent(user.get("userName").getAsString(), k -> new CopyOnWriteArrayList<>());
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}

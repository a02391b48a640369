package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.TreeSet;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the nutrition module: a day's meals (percent eaten) and fluid (cups), kept on the
 * user's object by date (yyyy-MM-dd), read back by v2/nutrition?date= and saved by POST v2/nutrition;
 * its graphs (type nutrition, see ProgressGraphRoutes): meals (breakfast, lunch, dinner) and fluid.
 */
final class NutritionRoutes {

    private static final String[] KEYS = {"breakfast", "lunch", "dinner", "fluid"};

    private NutritionRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/nutrition", true, c -> {
            JsonObject day = days(c.user).getAsJsonObject(String.valueOf(c.query.get("date")));
            JsonObject out = new JsonObject();
            for (String key : KEYS) out.addProperty(key, day == null ? 0 : day.get(key).getAsInt());
            return ok(out);
        });
        StandInServer.route("POST", "v2/nutrition", true, c -> {
            if (c.str("date") == null) return fail("A date is needed.");
            JsonObject day = new JsonObject();
            for (String key : KEYS) {
                String v = c.str(key);
                day.addProperty(key, v == null || v.isEmpty() ? 0 : Integer.parseInt(v));
            }
            days(c.user).add(c.str("date"), day);
            return ok("Saved.");
        });
    }

    /** A user's recorded days, by date; a test reads what the app saved here. */
    static JsonObject days(JsonObject user) {
        if (!user.has("nutrition")) user.add("nutrition", new JsonObject());
        return user.getAsJsonObject("nutrition");
    }

    /** The nutrition graphs, each with a day's point per recorded day between from and to (none when from is null); only those with a key in collections (a JSON array) when given. */
    static JsonArray graphs(JsonObject user, String from, String to, String collections) {
        JsonArray graphs = new JsonArray();
        String[][] kinds = {{"Meals", "%", "breakfast", "lunch", "dinner"}, {"Fluid", "cups", "fluid"}};
        for (String[] kind : kinds) {
            JsonObject g = new JsonObject();
            g.addProperty("title", kind[0]);
            g.addProperty("type", "line");
            g.addProperty("collectionType", "nutrition");
            g.addProperty("collectionSubType", "");
            g.addProperty("groupBy", "day");
            g.addProperty("yLabel", kind[1]);
            JsonObject lines = new JsonObject();
            for (int i = 2; i < kind.length; i++) {
                if (collections != null && !JsonParser.parseString(collections).getAsJsonArray().contains(new JsonPrimitive(kind[i]))) continue;
                JsonArray points = new JsonArray();
                for (String day : new TreeSet<>(days(user).keySet())) {
                    if (from == null || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                    int value = days(user).getAsJsonObject(day).get(kind[i]).getAsInt();
                    JsonObject point = new JsonObject();
                    point.addProperty("date", day + "T00:00:00.000Z");
                    point.addProperty("value", value);
                    point.addProperty("tooltip", kind[i] + ": " + value);
                    points.add(point);
                }
                lines.add(kind[i], points);
            }
            if (lines.size() > 0) {
                g.add("collections", lines);
                graphs.add(g);
            }
        }
        return graphs;
    }
}

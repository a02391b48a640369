package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the progress graph routes: the list of graphs of a type and a graph's points between
 * two dates. The health-tracker graphs are the question sets (see HealthTrackerRoutes), one point
 * a day the set was answered: 1 for yes, 0 for no; the vital and nutrition graphs are those of
 * VitalsRoutes and NutritionRoutes. The server holds no graphs of other types.
 */
final class ProgressGraphRoutes {

    private ProgressGraphRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/graph/list", true, c -> {
            JsonArray graphs = new JsonArray();
            if ("healthtracker".equalsIgnoreCase(c.query.get("type"))) {
                for (String[] set : HealthTrackerRoutes.SETS) graphs.add(graph(set, new JsonArray()));
            }
            if ("vital".equalsIgnoreCase(c.query.get("type"))) graphs.addAll(VitalsRoutes.graphs(c.user, null, null, null));
            if ("nutrition".equalsIgnoreCase(c.query.get("type"))) graphs.addAll(NutritionRoutes.graphs(c.user, null, null, null));
            return ok(graphs);
        });
        // from/to are server dates; collections is the JSON array of the graph's collection keys
        StandInServer.route("GET", "v2/graph/detailed", true, c -> {
            JsonArray graphs = new JsonArray();
            if ("vital".equalsIgnoreCase(c.query.get("type"))) return ok(VitalsRoutes.graphs(c.user, c.query.get("from"), c.query.get("to"), c.query.get("collections")));
            String from = c.query.get("from").substring(0, 10);
            String to = c.query.get("to").substring(0, 10);
            if ("nutrition".equalsIgnoreCase(c.query.get("type"))) return ok(NutritionRoutes.graphs(c.user, from, to, c.query.get("collections")));
            for (JsonElement key : JsonParser.parseString(c.query.get("collections")).getAsJsonArray()) {
                for (String[] set : HealthTrackerRoutes.SETS) {
                    if (!set[0].equals(key.getAsString()) || !"healthtracker".equalsIgnoreCase(c.query.get("type"))) continue;
                    JsonArray points = new JsonArray();
                    for (Map.Entry<String, Map<String, JsonObject>> day : new TreeMap<>(HealthTrackerRoutes.days(c)).entrySet()) {
                        JsonObject answer = day.getValue().get(set[0]);
                        if (answer == null || day.getKey().compareTo(from) < 0 || day.getKey().compareTo(to) > 0) continue;
                        JsonElement yes = answer.getAsJsonArray("questions").get(0).getAsJsonObject().get("booleanSelected");
                        if (yes == null || yes.isJsonNull()) continue;
                        JsonObject point = new JsonObject();
                        point.addProperty("date", day.getKey() + "T00:00:00.000Z");
                        point.addProperty("value", yes.getAsBoolean() ? 1 : 0);
                        point.addProperty("tooltip", set[2] + ": " + (yes.getAsBoolean() ? "Yes" : "No"));
                        points.add(point);
                    }
                    graphs.add(graph(set, points));
                }
            }
            return ok(graphs);
        });
    }

    /** A graph as the app reads it (GraphCollections): one line, its collection keyed by the set id. */
    private static JsonObject graph(String[] set, JsonArray points) {
        JsonObject g = new JsonObject();
        g.addProperty("title", set[2]);
        g.addProperty("type", "line");
        g.addProperty("collectionType", "healthtracker");
        g.addProperty("collectionSubType", "");
        g.addProperty("groupBy", "day");
        g.addProperty("yLabel", set[3]);
        JsonObject collections = new JsonObject();
        collections.add(set[0], points);
        g.add("collections", collections);
        return g;
    }
}

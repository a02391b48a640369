package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the patient's care plan ("my goals"): the plans a care team set for a user (problem,
 * goals, tasks), listed by task status and grouped by problem, a task's status changed, and a
 * task's notes read and added.
 */
public final class CarePlanRoutes {

    /** Care plans by lower-cased user name. */
    private static final Map<String, JsonArray> PLANS = new ConcurrentHashMap<>();

    private CarePlanRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/careplan", true, c -> {
            String status = c.query.get("status[]");
            JsonObject byProblem = new JsonObject();
            for (JsonElement e : plans(c)) {
                JsonObject plan = e.getAsJsonObject().deepCopy();
                for (JsonElement g : plan.getAsJsonArray("goals")) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement t : g.getAsJsonObject().getAsJsonArray("tasks")) {
                        if (status == null || status.equals(t.getAsJsonObject().get("status").getAsString())) kept.add(t);
                    }
                    g.getAsJsonObject().add("tasks", kept);
                }
                String problem = plan.get("problemLabel").getAsString();
                if (!byProblem.has(problem)) byProblem.add(problem, new JsonArray());
                byProblem.getAsJsonArray(problem).add(plan);
            }
            return ok(byProblem);
        });
        StandInServer.route("PUT", "v2/careplan/*/*/*/updateStatus", true, c -> {
            JsonObject task = task(c);
            if (task == null) return fail("No such task.");
            task.addProperty("status", c.str("status"));
            return ok("The status has been updated.");
        });
        StandInServer.route("GET", "v2/careplan/*/*/*/comment", true, c -> {
            JsonObject task = task(c);
            return task == null ? fail("No such task.") : ok(task.getAsJsonArray("comments"));
        });
        StandInServer.route("POST", "v2/careplan/*/*/*/comment", true, c -> {
            JsonObject task = task(c);
            if (task == null) return fail("No such task.");
            JsonObject note = new JsonObject();
            note.addProperty("_id", StandInServer.newId());
            note.addProperty("text", c.str("text"));
            note.addProperty("time", StandInServer.now());
            note.add("userId", c.user.get("id"));
            note.add("userName", c.user.get("userName"));
            task.getAsJsonArray("comments").add(note);
            return ok(note);
        });
    }

    /**
     * Gives a user a care plan as the care team sets one: a problem with one goal and the given
     * open tasks. Returns the plan.
     */
    public static JsonObject addCarePlan(String userName, String problem, String goal, String... tasks) {
        JsonObject g = new JsonObject();
        g.addProperty("_id", StandInServer.newId());
        g.addProperty("goalLabel", goal);
        g.addProperty("problenGoalTitle", goal);
        JsonArray taskList = new JsonArray();
        for (String text : tasks) {
            JsonObject title = new JsonObject();
            title.addProperty("language", "en");
            title.addProperty("text", text);
            JsonArray titles = new JsonArray();
            titles.add(title);
            JsonObject t = new JsonObject();
            t.addProperty("_id", StandInServer.newId());
            t.add("title", titles);
            t.addProperty("taskLabel", text);
            t.addProperty("status", "open");
            t.addProperty("taskType", "task");
            t.add("comments", new JsonArray());
            t.add("attachments", new JsonArray());
            taskList.add(t);
        }
        g.add("tasks", taskList);
        JsonObject plan = new JsonObject();
        plan.addProperty("_id", StandInServer.newId());
        plan.addProperty("problem", problem);
        plan.addProperty("problemLabel", problem);
        JsonArray goals = new JsonArray();
        goals.add(g);
        plan.add("goals", goals);
        PLANS.computeIfAbsent(userName.toLowerCase(), k -> new JsonArray()).add(plan);
        return plan;
    }

    private static JsonArray plans(StandInServer.Call c) {
        return PLANS.getOrDefault(c.user.get("userName").getAsString(), new JsonArray());
    }

    /** The task that the path's plan, goal and task ids name. */
    private static JsonObject task(StandInServer.Call c) {
        for (JsonElement p : plans(c)) {
            if (!p.getAsJsonObject().get("_id").getAsString().equals(c.args.get(0))) continue;
            for (JsonElement g : p.getAsJsonObject().getAsJsonArray("goals")) {
                if (!g.getAsJsonObject().get("_id").getAsString().equals(c.args.get(1))) continue;
                for (JsonElement t : g.getAsJsonObject().getAsJsonArray("tasks")) {
                    if (t.getAsJsonObject().get("_id").getAsString().equals(c.args.get(2))) return t.getAsJsonObject();
                }
            }
        }
        return null;
    }
}

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the health tracker and the guided session: the day's question sets
 * (General and Symptom) with the answers given for that date, posting answers, the day's guided
 * session built from the same question sets, marking a session step done. Every user gets the
 * same program; answers are kept per user and date.
 */
final class HealthTrackerRoutes {

    /** The program: question set id, tab, title, question header; each set holds one yes/no question. */
    static final String[][] SETS = {
            {"ht-sleep", "General", "Sleep", "Did you sleep well last night?"},
            {"ht-pain", "Symptom", "Pain", "Are you in pain today?"}};
    /** Answers by user id, then date, then question set id: the posted set. */
    private static final Map<String, Map<String, Map<String, JsonObject>>> ANSWERS = new ConcurrentHashMap<>();
    /** Step ids marked done by user id and guided session id (the date). */
    private static final Map<String, JsonObject> STEPS_DONE = new ConcurrentHashMap<>();

    private HealthTrackerRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/healthtracker", true, c -> {
            JsonObject data = new JsonObject();
            data.add("General", new JsonArray());
            data.add("Symptom", new JsonArray());
            for (String[] set : SETS) data.getAsJsonArray(set[1]).add(questionSet(c, set, c.query.get("date")));
            data.addProperty("guidance", true);
            data.addProperty("guidanceData", false);
            return ok(data);
        });
        StandInServer.route("POST", "v2/healthtracker", true, c -> {
            String date = c.query.get("date");
            String id = c.str("id") != null ? c.str("id") : c.str("stepId");
            if (date == null || id == null || setOf(id) == null) return fail("Unknown question set.");
            day(c, date).put(id, c.body);
            if (c.str("guidedSessionId") != null) stepsDone(c, c.str("guidedSessionId")).addProperty(id, true);
            JsonObject message = new JsonObject();
            message.addProperty("guidance", false);
            return ok(message);
        });
        // the day's session: one step per question set, its id the set's, the session's id the date
        StandInServer.route("GET", "v2/guidedsession", true, c -> {
            String date = LocalDate.now(ZoneOffset.UTC).toString();
            JsonObject done = stepsDone(c, date);
            JsonArray steps = new JsonArray();
            for (String[] set : SETS) {
                JsonObject step = questionSet(c, set, date);
                step.addProperty("stepId", set[0]);
                step.addProperty("guidedSessionId", date);
                step.addProperty("stepCompleted", done.has(set[0]));
                JsonObject module = new JsonObject();
                module.addProperty("module", "healthcheck");
                module.addProperty("stepKey", set[0]);
                module.addProperty("title", set[2]);
                module.addProperty("stepId", set[0]);
                module.addProperty("guidedSessionId", date);
                module.addProperty("stepCompleted", done.has(set[0]));
                module.add("step", step);
                steps.add(module);
            }
            JsonObject session = new JsonObject();
            session.addProperty("sessionHeader", "Your daily check-in");
            session.addProperty("completedSteps", done.size());
            session.addProperty("showNavigation", true);
            session.addProperty("welcomeMessage", "Answer a few questions about your day.");
            session.addProperty("showWelcomeMessage", true);
            session.addProperty("dashboardMessage", done.size() == SETS.length ? "done" : "pending");
            session.add("sessionSteps", steps);
            return ok(session);
        });
        StandInServer.route("POST", "v2/guidedsession/step", true, c -> {
            if (c.str("guidedSessionId") == null || setOf(c.str("stepId")) == null) return fail("Unknown step.");
            stepsDone(c, c.str("guidedSessionId")).addProperty(c.str("stepId"), true);
            return ok("Step saved.");
        });
    }

    /** Records a user's yes/no answer to a question set on a day, as the app posts it. */
    static void addAnswer(String userName, String setId, String day, boolean yes) {
        JsonObject question = new JsonObject();
        question.addProperty("booleanSelected", yes);
        JsonArray questions = new JsonArray();
        questions.add(question);
        JsonObject posted = new JsonObject();
        posted.addProperty("id", setId);
        posted.add("questions", questions);
        ANSWERS.computeIfAbsent(StandInServer.USERS.get(userName.toLowerCase()).get("id").getAsString(), k -> new ConcurrentHashMap<>())
                .computeIfAbsent(day, k -> new ConcurrentHashMap<>()).put(setId, posted);
    }

    /** The answers a user gave on a day (the date's yyyy-MM-dd), by question set id. */
    static Map<String, JsonObject> day(StandInServer.Call c, String date) {
        return days(c).computeIfAbsent(String.valueOf(date).substring(0, Math.min(10, String.valueOf(date).length())),
                k -> new ConcurrentHashMap<>());
    }

    /** A user's answers by day. */
    static Map<String, Map<String, JsonObject>> days(StandInServer.Call c) {
        return ANSWERS.computeIfAbsent(c.user.get("id").getAsString(), k -> new ConcurrentHashMap<>());
    }

    private static JsonObject stepsDone(StandInServer.Call c, String sessionId) {
        return STEPS_DONE.computeIfAbsent(c.user.get("id").getAsString() + "/" + sessionId, k -> new JsonObject());
    }

    private static String[] setOf(String id) {
        for (String[] set : SETS) if (set[0].equals(id)) return set;
        return null;
    }

    /** A question set as the app reads it (HtQuestions), with the answer posted for the date. */
    private static JsonObject questionSet(StandInServer.Call c, String[] set, String date) {
        JsonObject posted = day(c, date).get(set[0]);
        JsonObject question = new JsonObject();
        question.addProperty("id", set[0] + "-q1");
        question.addProperty("questionId", 1);
        question.addProperty("header", set[3]);
        question.addProperty("type", "Boolean");
        question.addProperty("required", true);
        JsonObject choices = new JsonObject();
        for (String value : new String[]{"trueValue", "falseValue"}) {
            JsonObject choice = new JsonObject();
            choice.addProperty("text", value.startsWith("true") ? "Yes" : "No");
            choice.add("subQuestions", new JsonArray());
            choices.add(value, choice);
        }
        question.add("booleanChoices", choices);
        JsonElement selected = posted == null ? null : posted.getAsJsonArray("questions").get(0).getAsJsonObject().get("booleanSelected");
        if (selected != null) question.add("booleanSelected", selected);
        JsonArray questions = new JsonArray();
        questions.add(question);
        JsonObject o = new JsonObject();
        o.addProperty("id", set[0]);
        o.addProperty("questionTitle", set[2]);
        o.addProperty("answer", selected != null);
        o.add("questions", questions);
        return o;
    }
}

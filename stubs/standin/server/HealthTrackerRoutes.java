package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the health tracker and the guided session: the day's question sets
 * (General and Symptom) with the answers given for that date, posting answers, the day's guided
 * session (for the users given one) built from the same question sets, marking a session step done, the history of answered sets,
 * the guidance for a day's answers, questions for the doctor, photo uploads for an image question
 * (served back at the URL the upload answers with) and the PDFs of the user's health-tracker notes and
 * doctor questions that the app prints or e-mails. Every user gets the same program; answers are kept per
 * user and date, each with the moment it was posted (dateCreated).
 */
public final class HealthTrackerRoutes {

    /** The program: question set id, tab, title, question header, the answer that asks for guidance, the guidance; each set holds one yes/no question. */
    static final String[][] SETS = {
            {"ht-sleep", "General", "Sleep", "Did you sleep well last night?", "false", "Keep to a regular bedtime and avoid caffeine after noon."},
            {"ht-pain", "Symptom", "Pain", "Are you in pain today?", "true", "Rest, and call your care team if the pain gets worse."}};
    /** Answers by user id, then date, then question set id: the posted set. */
    private static final Map<String, Map<String, Map<String, JsonObject>>> ANSWERS = new ConcurrentHashMap<>();
    /** The photo question set, given only to the users in PHOTO_USERS (by user name). */
    static final String[] PHOTO_SET = {"ht-wound", "Symptom", "Wound", "Add a photo of your wound.", "", ""};
    private static final java.util.Set<String> PHOTO_USERS = ConcurrentHashMap.newKeySet();
    /** Questions for the doctor ({id, question, answer, date}) by user id. */
    private static final Map<String, List<JsonObject>> QUESTIONS = new ConcurrentHashMap<>();
    /** The users (by user name) given a daily guided session. */
    private static final java.util.Set<String> SESSION_USERS = ConcurrentHashMap.newKeySet();
    /** The users (by user name) whose guided session opens with a blood pressure step (a "vitals" module, step id "gs-bp"). */
    private static final java.util.Set<String> VITALS_USERS = ConcurrentHashMap.newKeySet();
    /** Step ids marked done by user id and guided session id (the date). */
    private static final Map<String, JsonObject> STEPS_DONE = new ConcurrentHashMap<>();
    /** The files served under ht-media/{id}/{name} (uploaded photos, made PDFs), by id. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private HealthTrackerRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/healthtracker", true, c -> {
            JsonObject data = new JsonObject();
            data.add("General", new JsonArray());
            data.add("Symptom", new JsonArray());
            for (String[] set : SETS) data.getAsJsonArray(set[1]).add(questionSet(c, set, c.query.get("date")));
            if (PHOTO_USERS.contains(c.user.get("userName").getAsString().toLowerCase())) data.getAsJsonArray("Symptom").add(questionSet(c, PHOTO_SET, c.query.get("date")));
            data.addProperty("guidance", true);
            data.addProperty("guidanceData", day(c, c.query.get("date")).entrySet().stream().anyMatch(a -> asksGuidance(a.getKey(), a.getValue())));
            return ok(data);
        });
        StandInServer.route("POST", "v2/healthtracker", true, c -> {
            String date = c.query.get("date");
            String id = c.str("id") != null ? c.str("id") : c.str("stepId");
            if (date == null || id == null || setOf(id) == null) return fail("Unknown question set.");
            c.body.addProperty("dateCreated", StandInServer.now());
            day(c, date).put(id, c.body);
            if (c.str("guidedSessionId") != null) stepsDone(c, c.str("guidedSessionId")).addProperty(id, true);
            JsonObject message = new JsonObject();
            message.addProperty("guidance", asksGuidance(id, c.body));
            return ok(message);
        });
        // answered question sets, newest day first
        StandInServer.route("GET", "v2/healthtracker/history", true, c -> {
            JsonArray list = new JsonArray();
            new java.util.TreeMap<>(days(c)).descendingMap().forEach((date, sets) -> sets.keySet().forEach(id -> {
                JsonObject h = new JsonObject();
                h.addProperty("id", id);
                h.addProperty("header", setOf(id)[2]);
                h.addProperty("date", date);
                h.add("dateCreated", sets.get(id).get("dateCreated"));
                list.add(h);
            }));
            return ok(list);
        });
        // guidance for the date's answers that ask for it (of one question set when questionId is given)
        StandInServer.route("GET", "v2/healthtracker/guidance", true, c -> {
            JsonArray list = new JsonArray();
            day(c, c.query.get("date")).forEach((id, posted) -> {
                String[] set = setOf(id);
                if (!asksGuidance(id, posted) || (c.query.get("questionId") != null && !c.query.get("questionId").equals(id))) return;
                JsonObject g = new JsonObject();
                g.addProperty("isGuidance", true);
                g.addProperty("isVideo", false);
                g.addProperty("title", set[2]);
                g.addProperty("guidance", set[5]);
                for (String none : new String[]{"videoUrl", "imageUrl", "attachmentUrl", "attachmentMimeType"}) g.addProperty(none, "");
                list.add(g);
            });
            return ok(list);
        });
        // a photo for an image question: multipart, the file part named "attachment"
        StandInServer.route("POST", "v2/upload_attachment/healthtrackerquestion", true, c -> {
            List<String> files = new ArrayList<>();
            Map<String, byte[]> contents = new HashMap<>();
            StandInServer.multipart(c, files, contents);
            if (files.isEmpty()) return fail("No file was sent.");
            return ok(serve(c, files.get(0), contents.get(files.get(0))));
        });
        StandInServer.route("GET", "ht-media/*/*", false, c -> {
            if (FILES.containsKey(c.args.get(0))) return FILES.get(c.args.get(0));
            c.status = 404;
            return fail("No such file.");
        });
        // the PDFs the app prints or e-mails, of the patient (the session's user): its health-tracker notes, its questions for the doctor
        StandInServer.route("GET", "v2/md_patient_medical_notes/*", true, c -> {
            if (!c.args.get(0).equals(c.user.get("id").getAsString())) return fail("No such patient.");
            List<String> lines = new java.util.ArrayList<>(List.of("Health tracker notes"));
            if (c.user.has("diary")) {
                for (JsonElement e : c.user.getAsJsonArray("diary")) {
                    JsonObject note = e.getAsJsonObject();
                    if (note.has("type") && "healthtracker".equals(note.get("type").getAsString())) lines.add(note.get("date").getAsString().substring(0, 10) + "  " + note.get("text").getAsString());
                }
            }
            return ok(serve(c, "health-tracker-notes.pdf", StandInServer.pdf(lines)));
        });
        StandInServer.route("GET", "v2/md_patient_medical_questions/*", true, c -> {
            if (!c.args.get(0).equals(c.user.get("id").getAsString())) return fail("No such patient.");
            List<String> lines = new java.util.ArrayList<>(List.of("Questions for my doctor"));
            for (JsonObject q : questions(c)) {
                lines.add("Q: " + q.get("question").getAsString());
                lines.add("A: " + q.get("answer").getAsString());
            }
            return ok(serve(c, "questions-for-my-doctor.pdf", StandInServer.pdf(lines)));
        });
        // questions for my doctor: list, ask, edit (question / answer), delete
        StandInServer.route("GET", "v2/doctorquestion", true, c -> ok(StandInServer.GSON.toJsonTree(questions(c))));
        StandInServer.route("POST", "v2/doctorquestion", true, c -> {
            if (c.str("question") == null || c.str("question").trim().isEmpty()) return fail("Enter a question.");
            JsonObject q = new JsonObject();
            q.addProperty("id", StandInServer.newId());
            q.addProperty("question", c.str("question"));
            q.addProperty("answer", c.str("answer") == null ? "" : c.str("answer"));
            q.addProperty("date", StandInServer.now());
            questions(c).add(q);
            return ok("Question added.");
        });
        StandInServer.route("PUT", "v2/doctorquestion/*", true, c -> {
            JsonObject q = question(c);
            if (q == null) return fail("No such question.");
            for (String k : new String[]{"question", "answer"}) if (c.str(k) != null) q.addProperty(k, c.str(k));
            return ok("Question saved.");
        });
        StandInServer.route("DELETE", "v2/doctorquestion/*", true, c ->
                questions(c).remove(question(c)) ? ok("Question deleted.") : fail("No such question."));
        // the day's session: one step per question set, its id the set's, the session's id the date;
        // a finished day, or a user given no session, has no steps and the dashboard message "done"
        StandInServer.route("GET", "v2/guidedsession", true, c -> {
            String date = LocalDate.now(ZoneOffset.UTC).toString();
            JsonObject done = stepsDone(c, date);
            boolean vitals = VITALS_USERS.contains(c.user.get("userName").getAsString());
            boolean finished = !SESSION_USERS.contains(c.user.get("userName").getAsString()) || done.size() == SETS.length + (vitals ? 1 : 0);
            JsonArray steps = new JsonArray();
            if (vitals && !finished) {
                JsonObject step = new JsonObject();
                step.addProperty("stepId", "gs-bp");
                step.addProperty("guidedSessionId", date);
                step.addProperty("stepCompleted", done.has("gs-bp"));
                step.addProperty("vital", "BloodPressure");
                step.addProperty("unit", "mmHg");
                step.addProperty("systolicLowRange", 70);
                step.addProperty("systolicHighRange", 250);
                step.addProperty("diastolicLowRange", 40);
                step.addProperty("diastolicHighRange", 150);
                JsonObject module = new JsonObject();
                module.addProperty("module", "vitals");
                module.addProperty("stepKey", "gs-bp");
                module.addProperty("title", "Blood pressure");
                module.addProperty("stepId", "gs-bp");
                module.addProperty("guidedSessionId", date);
                module.addProperty("stepCompleted", done.has("gs-bp"));
                module.add("step", step);
                steps.add(module);
            }
            for (String[] set : finished ? new String[0][] : SETS) {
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
            session.addProperty("dashboardMessage", finished ? "done" : "Your daily check-in is waiting.");
            session.add("sessionSteps", steps);
            return ok(session);
        });
        StandInServer.route("POST", "v2/guidedsession/step", true, c -> {
            if (c.str("guidedSessionId") == null || (setOf(c.str("stepId")) == null && !"gs-bp".equals(c.str("stepId")))) return fail("Unknown step.");
            stepsDone(c, c.str("guidedSessionId")).addProperty(c.str("stepId"), true);
            return ok("Step saved.");
        });
    }

    private static List<JsonObject> questions(StandInServer.Call c) {
        return QUESTIONS.computeIfAbsent(c.user.get("id").getAsString(), k -> new CopyOnWriteArrayList<>());
    }

    private static JsonObject question(StandInServer.Call c) {
        for (JsonObject q : questions(c)) if (q.get("id").getAsString().equals(c.args.get(0))) return q;
        return null;
    }

    /** Keeps a file to serve under ht-media/ and answers its name, file name and URL. */
    private static JsonObject serve(StandInServer.Call c, String name, byte[] bytes) {
        String id = StandInServer.newId();
        FILES.put(id, bytes);
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("filename", name);
        file.addProperty("url", "http://" + c.header("Host") + "/ht-media/" + id + "/" + name);
        return file;
    }

    /** Gives a user a daily guided session: until its steps are done today, the app finds it pending. */
    public static void giveGuidedSession(String userName) {
        SESSION_USERS.add(userName.toLowerCase());
    }

    /** Gives a user's guided session (giveGuidedSession) a blood pressure step before its questions. */
    public static void giveGuidedVitalsStep(String userName) {
        VITALS_USERS.add(userName.toLowerCase());
    }

    /** Gives a user the photo question set "ht-wound" (one Image question) in the Symptom tab. */
    public static void askForPhoto(String userName) {
        PHOTO_USERS.add(userName.toLowerCase());
    }

    /** The question set a user posted for a day (yyyy-MM-dd), or null. */
    public static JsonObject answer(String userName, String setId, String day) {
        Map<String, JsonObject> sets = ANSWERS.getOrDefault(StandInServer.USERS.get(userName.toLowerCase()).get("id").getAsString(), new ConcurrentHashMap<>()).get(day);
        return sets == null ? null : sets.get(setId);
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
        posted.addProperty("dateCreated", StandInServer.now());
        ANSWERS.computeIfAbsent(StandInServer.USERS.get(userName.toLowerCase()).get("id").getAsString(), k -> new ConcurrentHashMap<>())
                .computeIfAbsent(day, k -> new ConcurrentHashMap<>()).put(setId, posted);
    }

    /** The days (yyyy-MM-dd, in order) on which the user's answers asked for guidance. */
    static java.util.SortedSet<String> guidanceDays(StandInServer.Call c) {
        java.util.SortedSet<String> list = new java.util.TreeSet<>();
        days(c).forEach((date, sets) -> sets.forEach((id, posted) -> {
            if (asksGuidance(id, posted)) list.add(date);
        }));
        return list;
    }

    /** Whether a posted question set holds the answer that asks for its guidance. */
    private static boolean asksGuidance(String id, JsonObject posted) {
        JsonElement yes = posted.getAsJsonArray("questions").get(0).getAsJsonObject().get("booleanSelected");
        return yes != null && setOf(id)[4].equals(yes.getAsString());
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
        return PHOTO_SET[0].equals(id) ? PHOTO_SET : null;
    }

    /** A question set as the app reads it (HtQuestions), with the answer posted for the date. */
    private static JsonObject questionSet(StandInServer.Call c, String[] set, String date) {
        JsonObject posted = day(c, date).get(set[0]);
        JsonObject question = new JsonObject();
        question.addProperty("id", set[0] + "-q1");
        question.addProperty("questionId", 1);
        question.addProperty("header", set[3]);
        question.addProperty("type", set == PHOTO_SET ? "Image" : "Boolean");
        question.addProperty("required", true);
        if (set == PHOTO_SET) {
            JsonElement images = posted == null ? null : posted.getAsJsonArray("questions").get(0).getAsJsonObject().get("imageSelected");
            if (images != null) question.add("imageSelected", images);
            return set(set, question, images != null);
        }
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
        return set(set, question, selected != null);
    }

    private static JsonObject set(String[] set, JsonObject question, boolean answered) {
        JsonArray questions = new JsonArray();
        questions.add(question);
        JsonObject o = new JsonObject();
        o.addProperty("id", set[0]);
        o.addProperty("questionTitle", set[2]);
        o.addProperty("answer", answered);
        o.add("questions", questions);
        return o;
    }
}

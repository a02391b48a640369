package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the medications module: the day's pillbox (scheduled doses of the asked
 * day and as-needed medications), marking a dose taken / missed / pending, the missed reasons,
 * the taken reasons and an as-needed dose's taken history (add, delete), drug monographs,
 * the diagnosis the module reads for its chemo tab, the cabinet and deleting a medication, the
 * unreported past doses, the incoming (prescribed) medications, the chemotherapy treatments, and
 * adding and editing a medication (the drug search, a drug's routes / forms / strengths, the food
 * instructions, one medication read for its edit form and saved again).
 * Medications, doses, incoming medications and treatments are held per user name as the JSON objects
 * the app's models read; each dose carries its medication's details.
 */
public final class MedicationRoutes {

    /** Doses by user name. */
    private static final Map<String, List<JsonObject>> DOSES = new ConcurrentHashMap<>();
    /** Incoming medications and chemotherapy treatments by user name. */
    private static final Map<String, List<JsonObject>> INCOMING = new ConcurrentHashMap<>(), CHEMO = new ConcurrentHashMap<>();
    /** User names whose diagnosis is cancer. */
    private static final Set<String> CANCER = ConcurrentHashMap.newKeySet();
    private static final String[] MISSED_REASONS = {"Forgot", "Side effects", "Ran out", "Other"};
    private static final String[] TAKEN_REASONS = {"Pain", "Headache", "Trouble sleeping", "Other"};
    /** Monograph HTML by dispensable id ("disp-" + the medication's name). */
    private static final Map<String, String> MONOGRAPHS = new ConcurrentHashMap<>();
    /** The drugs the search knows: name → strengths of its oral tablet. */
    private static final Map<String, String[]> DRUGS = new ConcurrentHashMap<>();
    /** Medications added through the app, by user name, as posted. */
    private static final Map<String, List<JsonObject>> ADDED = new ConcurrentHashMap<>();
    /** Each user's medications (name, strength, form, route, food instruction, events...) by user name, then id. */
    private static final Map<String, Map<String, JsonObject>> MEDICATIONS = new ConcurrentHashMap<>();
    /** The fields a dose copies from its medication. */
    private static final String[] DOSE_FIELDS = {"dispensableId", "name", "strength", "form", "route", "specialInstructions", "color1", "color2"};

    private MedicationRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/medication/pillbox", true, c -> {
            String day = c.query.get("date");
            JsonArray scheduled = new JsonArray();
            JsonArray asNeeded = new JsonArray();
            for (JsonObject d : doses(c.user)) {
                if (d.has("time") && localDay(d.get("time").getAsString()).equals(day)) scheduled.add(d);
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
        StandInServer.route("GET", "v2/lookupTakenMedicationResons", true, c -> ok(TAKEN_REASONS));
        // an as-needed dose taken: newest first in the medication's taken history
        StandInServer.route("POST", "v2/taken_reason", true, c -> {
            if (c.str("dosage") == null) return fail("Enter a dosage.");
            JsonObject taken = new JsonObject();
            taken.addProperty("id", StandInServer.newId());
            for (String k : new String[]{"date", "dosage", "reason", "comment"}) taken.add(k, c.body.get(k));
            int n = 0;
            for (JsonObject d : doses(c.user)) {
                if (!d.has("time") && d.get("medicationID").getAsString().equals(c.str("id"))) {
                    JsonArray history = new JsonArray();
                    history.add(taken);
                    history.addAll(d.getAsJsonArray("takenHistory"));
                    d.add("takenHistory", history);
                    n++;
                }
            }
            return n > 0 ? ok("Saved.") : fail("No such medication.");
        });
        StandInServer.route("DELETE", "v2/medication/takenreason/*", true, c -> {
            for (JsonObject d : doses(c.user)) {
                JsonArray history = d.getAsJsonArray("takenHistory");
                for (int i = 0; i < history.size(); i++) {
                    if (!history.get(i).getAsJsonObject().get("id").getAsString().equals(c.args.get(0))) continue;
                    history.remove(i);
                    return ok("Deleted.");
                }
            }
            return fail("No such entry.");
        });
        StandInServer.route("GET", "v2/medication/external", true, c -> {
            JsonArray found = new JsonArray();
            for (String name : DRUGS.keySet()) {
                if (!name.toLowerCase().startsWith(String.valueOf(c.query.get("name")).toLowerCase())) continue;
                JsonObject m = new JsonObject();
                m.addProperty("id", "ext-" + name);
                m.addProperty("name", name);
                found.add(m);
            }
            JsonObject o = ok("");
            o.add("medications", found);
            return o;
        });
        StandInServer.route("GET", "v2/medication/external/*", true, c -> {
            JsonArray detail = drugDetail(c.args.get(0).replaceFirst("^ext-", ""));
            if (detail.size() == 0) return fail("No such drug.");
            JsonObject o = ok("");
            o.add("drugDetail", detail);
            return o;
        });
        StandInServer.route("GET", "v2/lookup_medicationfoodinstruction", true, c -> ok(new String[]{"No food instructions", "Take with food", "Take on an empty stomach"}));
        // a medication added: kept as posted, with a pending dose today at each of its times
        StandInServer.route("POST", "v2/medication", true, c -> {
            if (c.str("name") == null || !c.body.has("events")) return fail("Enter a medication.");
            String id = StandInServer.newId();
            c.body.addProperty("id", id);
            list(ADDED, name(c.user)).add(c.body);
            medications(c.user).put(id, quantity(c.body));
            schedule(c.user, id, c.body);
            return ok("Medication added.");
        });
        // a medication for its edit form: as saved, with the routes / forms / strengths its drug comes in
        StandInServer.route("GET", "v2/medication/*", true, c -> {
            JsonObject med = medications(c.user).get(c.args.get(0));
            if (med == null) return fail("No such medication.");
            med = med.deepCopy();
            med.add("drugDetail", drugDetail(med.get("name").getAsString()));
            return ok(med);
        });
        // an edited medication: its details replaced by the form's, its doses of today scheduled again
        StandInServer.route("PUT", "v2/medication/*", true, c -> {
            JsonObject med = medications(c.user).get(c.args.get(0));
            if (med == null) return fail("No such medication.");
            if (c.str("name") == null || !c.body.has("events")) return fail("Enter a medication.");
            for (String k : quantity(c.body).keySet()) if (!k.equals("id")) med.add(k, c.body.get(k));
            schedule(c.user, c.args.get(0), med);
            return ok("Medication saved.");
        });
        StandInServer.route("GET", "v2/medication/monograph/*", true, c -> ok(MONOGRAPHS.getOrDefault(c.args.get(0), "No monograph found")));
        StandInServer.route("GET", "v2/get_diagnosis", true, c -> {
            JsonObject m = new JsonObject(), disease = new JsonObject();
            disease.addProperty("key", CANCER.contains(name(c.user)) ? "Cancer" : "");
            m.add("primaryDisease", disease);
            m.add("chronicConditions", new JsonObject());
            return ok(m);
        });
        StandInServer.route("DELETE", "v2/medication/*", true, c -> {
            medications(c.user).remove(c.args.get(0));
            return doses(c.user).removeIf(o -> o.get("medicationID").getAsString().equals(c.args.get(0)))
                    ? ok("Medication deleted.") : fail("No such medication.");
        });
        StandInServer.route("GET", "v2/cabinet_details", true, c -> {
            JsonObject m = new JsonObject();
            for (String box : new String[]{"pending", "scheduled", "asNeeded"}) m.add(box, new JsonArray());
            Set<String> listed = new HashSet<>();
            for (JsonObject d : doses(c.user)) {
                if (!listed.add(d.get("medicationID").getAsString())) continue;
                JsonObject med = new JsonObject();
                med.add("id", d.get("medicationID"));
                for (String k : new String[]{"name", "form", "color1", "color2", "specialInstructions", "startDate", "dispensableId"}) med.add(k, d.get(k));
                med.addProperty("scheduleInfo", "Since [startDate][endDate]");
                med.addProperty("endDate", "");
                med.addProperty("medicationInfo", d.get("strength").getAsString());
                med.addProperty("foodInstructionSummary", food(d));
                med.add("takenHistory", d.get("takenHistory"));
                med.add("refillInfo", new JsonObject());
                med.add("missedReason", new JsonArray());
                m.getAsJsonArray(d.has("time") ? "scheduled" : "asNeeded").add(med);
            }
            return ok(m);
        });
        StandInServer.route("GET", "v2/unreprted_med_details", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : unreported(c.user)) {
                JsonObject u = new JsonObject();
                u.add("id", d.get("id"));
                u.add("medication", d.get("name"));
                u.add("dosage", d.get("strength"));
                u.add("form", d.get("form"));
                u.add("missedDate", d.get("time"));
                u.add("status", d.get("status"));
                list.add(u);
            }
            return ok(list);
        });
        StandInServer.route("PUT", "v2/missed_and_taken_all_medication", true, c -> {
            if (!"Taken".equals(c.str("status")) && !"Missed".equals(c.str("status"))) return fail("Unknown status.");
            for (JsonObject d : unreported(c.user)) d.addProperty("status", c.str("status"));
            return ok("Your medications were marked " + c.str("status") + ".");
        });
        StandInServer.route("GET", "v2/incoming_medical_details", true, c -> ok(list(INCOMING, name(c.user))));
        StandInServer.route("GET", "v2/chemo", true, c -> ok(list(CHEMO, name(c.user))));
        StandInServer.route("POST", "v2/chemo", true, c -> {
            if (c.str("name") == null) return fail("Enter a treatment name.");
            c.body.addProperty("id", StandInServer.newId());
            list(CHEMO, name(c.user)).add(c.body);
            return ok("Treatment added.");
        });
        StandInServer.route("PUT", "v2/chemo/*", true, c -> {
            JsonObject t = chemo(c);
            if (t == null) return fail("No such treatment.");
            for (String k : new String[]{"name", "cycles", "frequency"}) t.add(k, c.body.get(k));
            return ok("Treatment saved.");
        });
        StandInServer.route("DELETE", "v2/chemo/*", true, c ->
                list(CHEMO, name(c.user)).remove(chemo(c)) ? ok("Treatment deleted.") : fail("No such treatment."));
    }

    /**
     * Schedules a dose of a medication for a user at a server time ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
     * or, with time null, adds it as an as-needed medication. Returns the dose's id.
     */
    public static String addDose(String userName, String name, String strength, String time) {
        JsonObject user = StandInServer.USERS.get(userName.toLowerCase());
        JsonObject med = medications(user).computeIfAbsent("med-" + name, id -> {
            JsonObject m = new JsonObject(), events = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("name", name);
            m.addProperty("strength", strength);
            m.addProperty("form", "Tablet");
            m.addProperty("formKey", "Pill");
            m.addProperty("route", "Oral");
            m.addProperty("routeKey", "oral");
            m.addProperty("dispensableId", "disp-" + name);
            m.addProperty("customForm", "false");
            m.addProperty("foodInstruction", "No food instructions");
            m.addProperty("specialInstructions", "");
            events.addProperty("asNeeded", time == null);
            events.addProperty("start", time != null ? time : StandInServer.now());
            events.addProperty("end", "");
            events.addProperty("duration", "Until Cancelled");
            events.addProperty("frequency", "Everyday");
            events.addProperty("interval", "1");
            events.add("days", new JsonArray());
            events.add("times", new JsonArray());
            m.add("events", events);
            return m;
        });
        if (time != null) {
            med.getAsJsonObject("events").getAsJsonArray("times").add(Instant.parse(time).atZone(ZoneId.systemDefault()).toLocalTime().format(DateTimeFormatter.ofPattern("H:mm")));
        }
        return addDose(user, "med-" + name, med, time);
    }

    private static String addDose(JsonObject user, String medicationId, JsonObject med, String time) {
        JsonObject d = new JsonObject();
        String id = StandInServer.newId();
        d.addProperty("id", id);
        d.addProperty("medicationID", medicationId);
        d.addProperty("status", "Pending");
        d.addProperty("active", true);
        d.addProperty("startDate", time != null ? time : StandInServer.now());
        if (time != null) d.addProperty("time", time);
        d.add("takenHistory", new JsonArray());
        describe(d, med);
        doses(user).add(d);
        return id;
    }

    /**
     * Gives a dose its medication's details: name, strength, form..., the pillbox row's text (strength
     * and form) and the food instruction (an as-needed entry's in a {value} wrapper).
     */
    private static void describe(JsonObject d, JsonObject med) {
        for (String k : DOSE_FIELDS) if (med.has(k)) d.add(k, med.get(k));
        d.addProperty("popupText", (str(med, "strength") + " " + str(med, "form")).trim());
        String food = str(med, "foodInstruction");
        if (d.has("time")) {
            d.addProperty("foodText", food);
        } else {
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("value", food);
            d.add("foodText", wrapper);
        }
    }

    /**
     * Schedules a medication's doses from its events: today's pending doses are dropped and one is
     * added at each of its times, or its as-needed entry is kept (with its history) or added. Doses
     * already reported stay; every dose of the medication takes its current details.
     */
    private static void schedule(JsonObject user, String id, JsonObject med) {
        boolean asNeeded = med.getAsJsonObject("events").get("asNeeded").getAsBoolean();
        String today = LocalDate.now().toString();
        doses(user).removeIf(d -> d.get("medicationID").getAsString().equals(id) && (d.has("time")
                ? "Pending".equals(d.get("status").getAsString()) && localDay(d.get("time").getAsString()).equals(today) : !asNeeded));
        boolean listed = false;
        for (JsonObject d : doses(user)) {
            if (!d.get("medicationID").getAsString().equals(id)) continue;
            describe(d, med);
            listed |= !d.has("time");
        }
        if (asNeeded && !listed) addDose(user, id, med, null);
        else if (!asNeeded) for (JsonElement t : med.getAsJsonObject("events").getAsJsonArray("times")) addDose(user, id, med, today(t.getAsString()));
    }

    /** A quantity wheel left on "Select" posts "NaN" (the app's number parse of that label): the medication has no quantity. */
    private static JsonObject quantity(JsonObject med) {
        if ("NaN".equals(str(med, "quantity"))) med.addProperty("quantity", "");
        return med;
    }

    /** The routes, forms and strengths a drug the search knows comes in (an oral tablet), as the app's picker reads them; empty for others. */
    private static JsonArray drugDetail(String name) {
        JsonArray detail = new JsonArray();
        String[] strengths = DRUGS.get(name);
        if (strengths == null) return detail;
        JsonArray details = new JsonArray();
        for (String st : strengths) {
            JsonObject d = new JsonObject();
            d.addProperty("Strength", st);
            d.addProperty("DDID", "disp-" + name + " " + st);
            details.add(d);
        }
        JsonObject dosage = new JsonObject(), route = new JsonObject();
        dosage.addProperty("Form", "Tablet");
        dosage.addProperty("FormKey", "Pill");
        dosage.add("Details", details);
        route.addProperty("Route", "Oral");
        route.addProperty("RouteKey", "oral");
        route.add("Dosage", new JsonArray());
        route.getAsJsonArray("Dosage").add(dosage);
        detail.add(route);
        return detail;
    }

    /** A dose's food instruction, from either form it takes. */
    private static String food(JsonObject d) {
        JsonElement f = d.get("foodText");
        return f.isJsonObject() ? str(f.getAsJsonObject(), "value") : f.getAsString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Lets the drug search find a drug, an oral tablet in the given strengths. */
    public static void addDrug(String name, String... strengths) {
        DRUGS.put(name, strengths);
    }

    /** The medications a user added through the app, as posted (with the id the server gave). */
    public static List<JsonObject> added(String userName) {
        return list(ADDED, userName.toLowerCase());
    }

    /** Today at a local "H:mm" time, as the server writes times (UTC). */
    private static String today(String time) {
        return StandInServer.date(LocalDate.now().atTime(LocalTime.parse(time, DateTimeFormatter.ofPattern("H:mm")))
                .atZone(ZoneId.systemDefault()).toInstant());
    }

    /** The local day (yyyy-MM-dd) of a time the server writes in UTC, as the app asks for its pillbox day. */
    private static String localDay(String time) {
        return Instant.parse(time).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** Sets the monograph the server gives for a medication added with addDose. */
    public static void setMonograph(String name, String html) {
        MONOGRAPHS.put("disp-" + name, html);
    }

    /** The taken history (newest first) of a user's as-needed medication: date, dosage, reason, comment, id. */
    public static JsonArray takenHistory(String userName, String name) {
        for (JsonObject d : doses(StandInServer.USERS.get(userName.toLowerCase()))) {
            if (!d.has("time") && d.get("name").getAsString().equals(name)) return d.getAsJsonArray("takenHistory");
        }
        return null;
    }

    /** The status a dose has on the server (Pending, Taken, Missed). */
    public static String status(String userName, String id) {
        JsonObject d = find(StandInServer.USERS.get(userName.toLowerCase()), id);
        return d == null ? null : d.get("status").getAsString();
    }

    /** Gives a user an incoming (prescribed) medication from the given source. */
    public static void addIncoming(String userName, String name, String strength, String source) {
        JsonObject m = new JsonObject();
        m.addProperty("id", StandInServer.newId());
        m.addProperty("name", name);
        m.addProperty("strength", strength);
        m.addProperty("source", source);
        m.addProperty("form", "Tablet");
        m.addProperty("route", "Oral");
        m.addProperty("frequency", "Once a day");
        list(INCOMING, userName.toLowerCase()).add(m);
    }

    /** Makes cancer the user's primary disease, which shows the module's chemotherapy tab. */
    public static void setCancer(String userName) {
        CANCER.add(userName.toLowerCase());
    }

    /** The user's chemotherapy treatments as stored: name, cycles, frequency, id. */
    public static List<JsonObject> chemo(String userName) {
        return list(CHEMO, userName.toLowerCase());
    }

    private static JsonObject chemo(StandInServer.Call c) {
        for (JsonObject t : list(CHEMO, name(c.user))) if (t.get("id").getAsString().equals(c.args.get(0))) return t;
        return null;
    }

    /** Scheduled doses whose time has passed and that are still pending. */
    private static List<JsonObject> unreported(JsonObject user) {
        String now = StandInServer.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : doses(user)) {
            if (d.has("time") && "Pending".equals(d.get("status").getAsString()) && d.get("time").getAsString().compareTo(now) < 0) list.add(d);
        }
        return list;
    }

    private static String name(JsonObject user) {
        return user.get("userName").getAsString().toLowerCase();
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> map, String userName) {
        return map.computeIfAbsent(userName, k -> new CopyOnWriteArrayList<>());
    }

    private static List<JsonObject> doses(JsonObject user) {
        return list(DOSES, name(user));
    }

    private static Map<String, JsonObject> medications(JsonObject user) {
        return MEDICATIONS.computeIfAbsent(name(user), k -> new ConcurrentHashMap<>());
    }

    private static JsonObject find(JsonObject user, String id) {
        for (JsonObject d : doses(user)) if (d.get("id").getAsString().equals(id)) return d;
        return null;
    }
}

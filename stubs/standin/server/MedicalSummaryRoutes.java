package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.route;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the medical summary (module 111) as the patient app reads it: the patient
 * header, the summary tabs, the server-listed summary sections (profile, contact, vitals), a
 * vital's reading history, the call records (paged), the medication tab's sections and the labs
 * (list, add a value, graph). Each signed-in user has one patient record, made on first use from
 * the account and kept here; the vitals are the readings the vitals module holds (VitalsRoutes),
 * the active medications those of the medications module (its cabinet route, MedicationRoutes).
 */
public final class MedicalSummaryRoutes {

    /** The tabs the server knows: key, title. */
    private static final String[][] TABS = {{"patientsummary", "Patient Summary"}, {"progressgraphs", "Progress Graphs"},
            {"medication", "Medication"}, {"labs", "Labs"}, {"cdr", "Call Details"}, {"documents", "Documents"},
            {"settings", "Settings"}};
    /** The summary sections this server serves: name, title. */
    private static final String[][] SECTIONS = {{"profile", "Profile"}, {"contact", "Contact Information"},
            {"vitals", "Vitals"}};
    private static final Map<String, JsonObject> PATIENTS = new ConcurrentHashMap<>();

    private MedicalSummaryRoutes() {
    }

    static void register() {
        route("GET", "v2/medicalsummary/patientinfo", true, c -> ok(info(patient(c.user))));
        route("GET", "v2/medicalsummary/tabs/lookup", true, c -> {
            JsonArray tabs = new JsonArray();
            for (String[] t : TABS) {
                JsonObject tab = new JsonObject();
                tab.addProperty("key", t[0]);
                tab.addProperty("title", t[1]);
                tab.addProperty("patient", true);
                tab.addProperty("doctor", true);
                tab.addProperty("provisioning", false);
                tabs.add(tab);
            }
            return ok(tabs);
        });
        route("GET", "v2/medicalsummary/tabs", true, c -> ok(patient(c.user).get("tabs")));
        route("GET", "v2/medicalsummary/summary/routes", true, c -> {
            JsonArray routes = new JsonArray();
            for (String[] s : SECTIONS) {
                JsonObject r = new JsonObject();
                r.addProperty("name", s[0]);
                r.addProperty("title", s[1]);
                r.addProperty("service", "/v2/medicalsummary/summary/" + s[0]);
                routes.add(r);
            }
            return ok(routes);
        });
        route("GET", "v2/medicalsummary/summary/profile", true, c -> ok(patient(c.user).get("profile")));
        route("GET", "v2/medicalsummary/summary/contact", true, c -> ok(patient(c.user).get("contact")));
        route("GET", "v2/medicalsummary/summary/vitals", true, c -> {
            Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
            for (JsonObject r : VitalsRoutes.readings(c.user.get("userName").getAsString())) latest.put(r.get("vital").getAsString(), r);
            JsonArray a = new JsonArray();
            latest.values().forEach(a::add);
            return ok(a);
        });
        route("GET", "v2/medicalsummary/summary/vitals/history", true, c -> {
            JsonArray a = new JsonArray();
            for (JsonObject r : VitalsRoutes.readings(c.user.get("userName").getAsString())) {
                if (r.get("vital").getAsString().equals(c.query.get("vital"))) a.add(r);
            }
            return ok(a);
        });
        route("GET", "v2/medicalsummary/medication/routes", true, c -> {
            JsonObject r = new JsonObject();
            r.addProperty("name", "activeMedications");
            r.addProperty("title", "Active Medications");
            r.addProperty("service", "/v2/cabinet_details");
            JsonArray routes = new JsonArray();
            routes.add(r);
            return ok(routes);
        });
        route("GET", "v2/medicalsummary/labs", true, c -> ok(patient(c.user).get("labs")));
        route("POST", "v2/medicalsummary/labs", true, c -> {
            for (JsonElement e : patient(c.user).getAsJsonArray("labs")) {
                JsonObject lab = e.getAsJsonObject();
                if (!lab.get("id").getAsString().equals(c.str("id"))) continue;
                if (c.str("value") == null || c.str("value").isEmpty()) return fail("Enter a value.");
                JsonObject point = new JsonObject();
                point.add("date", c.body.get("date"));
                point.addProperty("value", Double.parseDouble(c.str("value")));
                lab.getAsJsonArray("history").add(point);
                lab.add("date", point.get("date"));
                lab.add("value", point.get("value"));
                return ok(lab);
            }
            return fail("No such lab.");
        });
        route("GET", "v2/medicalsummary/labs/graph", true, c -> {
            JsonArray graphs = new JsonArray();
            String from = c.query.get("from").substring(0, 10), to = c.query.get("to").substring(0, 10);
            for (JsonElement e : patient(c.user).getAsJsonArray("labs")) {
                JsonObject lab = e.getAsJsonObject(), g = new JsonObject(), collections = new JsonObject();
                JsonArray points = new JsonArray();
                for (JsonElement p : lab.getAsJsonArray("history")) {
                    String day = p.getAsJsonObject().get("date").getAsString().substring(0, 10);
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) points.add(p);
                }
                collections.add(lab.get("graphCollection").getAsString(), points);
                g.add("title", lab.get("graphCollection"));
                g.addProperty("type", "line");
                g.add("collections", collections);
                graphs.add(g);
            }
            return ok(graphs);
        });
        route("GET", "v2/medicalsummary/calls", true, c -> {
            JsonArray calls = patient(c.user).getAsJsonArray("calls");
            int items = Integer.parseInt(c.query.get("items"));
            int from = (Math.max(1, Integer.parseInt(c.query.get("page"))) - 1) * items;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(calls.size(), from + items); i++) page.add(calls.get(i));
            JsonObject m = new JsonObject();
            m.addProperty("count", calls.size());
            m.add("calls", page);
            return ok(m);
        });
    }

    /**
     * The patient record of a user (made on first use): profile, contact, tabs and calls, which a
     * test may change before the app reads them.
     */
    public static JsonObject patient(String userName) {
        return patient(StandInServer.USERS.get(userName.toLowerCase()));
    }

    private static JsonObject patient(JsonObject user) {
        return PATIENTS.computeIfAbsent(user.get("userName").getAsString(), k -> {
            JsonObject profile = new JsonObject();
            profile.addProperty("patientId", user.get("id").getAsString());
            for (String key : new String[]{"firstName", "lastName", "gender"}) {
                profile.add(key, user.get(key));
            }
            profile.add("insuranceInfo", new JsonObject());
            profile.add("pharmacyInfo", new JsonArray());
            JsonObject contact = new JsonObject();
            contact.add("email", user.get("email"));
            contact.add("cell", user.get("cellNo"));
            contact.add("address", new JsonObject());
            JsonArray tabs = new JsonArray();
            for (String key : new String[]{"patientsummary", "medication", "labs", "documents"}) {
                JsonObject tab = new JsonObject();
                tab.addProperty("key", key);
                tabs.add(tab);
            }
            JsonObject p = new JsonObject();
            p.add("profile", profile);
            p.add("contact", contact);
            p.add("tabs", tabs);
            p.add("calls", new JsonArray());
            p.add("labs", new JsonArray());
            return p;
        });
    }

    /** Gives a user's patient record a lab (no value yet) with its reference range. */
    public static void addLab(String userName, String name, String unit, String low, String high) {
        JsonObject lab = new JsonObject(), range = new JsonObject();
        lab.addProperty("id", StandInServer.newId());
        lab.addProperty("name", name);
        lab.addProperty("unit", unit);
        lab.addProperty("graphCollection", name.toLowerCase());
        range.addProperty("low", low);
        range.addProperty("high", high);
        lab.add("range", range);
        lab.add("history", new JsonArray());
        patient(userName).getAsJsonArray("labs").add(lab);
    }

    /** The header's view of a patient, from its profile. */
    private static JsonObject info(JsonObject patient) {
        JsonObject profile = patient.getAsJsonObject("profile");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "gender", "patientId", "mrn"}) {
            info.add(key, profile.get(key));
        }
        info.add("birthDate", profile.get("dob"));
        String first = profile.has("firstName") && !profile.get("firstName").isJsonNull() ? profile.get("firstName").getAsString() : "";
        String last = profile.has("lastName") && !profile.get("lastName").isJsonNull() ? profile.get("lastName").getAsString() : "";
        info.addProperty("fullName", (first + " " + last).trim());
        info.add("chronicConditions", new JsonArray());
        info.add("allergies", new JsonArray());
        info.add("programs", new JsonArray());
        info.addProperty("active", true);
        info.addProperty("flagged", false);
        info.addProperty("showPatientInvite", false);
        return info;
    }
}

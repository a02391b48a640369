package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.route;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the medical summary (module 111): the patient header, the PDF report, the
 * summary tabs and the server-listed summary sections (profile, contact) with the contact edit.
 * Each signed-in user has one patient record, made on first use from the account and kept here.
 */
public final class MedicalSummaryRoutes {

    /** The tabs the server knows: key, title. */
    private static final String[][] TABS = {{"patientsummary", "Patient Summary"}, {"progressgraphs", "Progress Graphs"},
            {"medication", "Medication"}, {"labs", "Labs"}, {"cdr", "Call Details"}, {"documents", "Documents"},
            {"settings", "Settings"}};
    /** The summary sections this server serves: name, title. */
    private static final String[][] SECTIONS = {{"profile", "Profile"}, {"contact", "Contact Information"}};
    private static final Map<String, JsonObject> PATIENTS = new ConcurrentHashMap<>();

    private MedicalSummaryRoutes() {
    }

    static void register() {
        route("GET", "v2/medicalsummary/patientinfo", true, c -> ok(info(patient(c.user))));
        route("GET", "v2/medicalsummary/pdf", true, c -> {
            JsonObject file = new JsonObject();
            file.addProperty("url", System.getProperty("ich.server.url") + "v2/medicalsummary/pdf/"
                    + c.user.get("id").getAsString() + ".pdf?unit=" + c.query.get("unit"));
            return ok(file);
        });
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
        route("PUT", "v2/medicalsummary/summary/contact", true, c -> {
            JsonObject contact = patient(c.user).getAsJsonObject("contact");
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) contact.add(e.getKey(), e.getValue());
            return ok("Contact information saved.");
        });
    }

    /**
     * The patient record of a user (made on first use): profile, contact and tabs, which a test may
     * change before the app reads them.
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
            return p;
        });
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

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
 * header and the summary PDF it makes of the user's record, the summary tabs, the server-listed
 * summary sections, a vital's reading history (a reading deleted), the invites to an application (kept
 * on the record), the call records (paged; a recording's transcription asked again), the medication tab's
 * sections, the labs (list, add a value, graph, alert thresholds), the documents (list, add, open, edit,
 * delete), the notification settings and the notes. Each signed-in user has one patient record,
 * made on first use from the account and kept here (profile, contact, tabs, calls, labs,
 * documents, notes, and what only the care team sets: hospitalization, heart-failure baseline,
 * primary provider (the care team's doctor: the header's physician), programs, special notes); the
 * medical history sections are what the profile
 * screens save on the user (ProfileRoutes), the vitals the readings the vitals module holds
 * (VitalsRoutes), the active medications those of the medications module (MedicationRoutes), the
 * notification settings the user's own (SettingsRoutes).
 */
public final class MedicalSummaryRoutes {

    /** The tabs the server knows: key, title. */
    private static final String[][] TABS = {{"patientsummary", "Patient Summary"}, {"progressgraphs", "Progress Graphs"},
            {"medication", "Medication"}, {"labs", "Labs"}, {"cdr", "Call Details"}, {"documents", "Documents"},
            {"notes", "Notes"}, {"settings", "Settings"}};
    /** The summary sections this server serves: name, title. */
    private static final String[][] SECTIONS = {{"profile", "Profile"}, {"contact", "Contact Information"},
            {"vitals", "Vitals"}, {"allergies", "Allergies"}, {"hospitalization", "Hospitalization"}, {"diagnosis", "Diagnosis"},
            {"socialHistory", "Social History"}, {"familyHistory", "Family History"}, {"providers", "Providers"},
            {"heartfailureBaseline", "Heart Failure Baseline"}, {"specialNotes", "Special Notes"},
            {"immunization", "Immunizations"}, {"programs", "Programs"}};
    /** The document categories: key, name. */
    private static final JsonObject CATEGORIES = StandInServer.GSON.fromJson("{labReports:'Lab reports',imaging:'Imaging',"
            + "letters:'Letters',other:'Other'}", JsonObject.class);
    /** The applications a patient can be invited to. */
    private static final String[] APPLICATIONS = {"Patient app", "Caregiver app"};
    private static final Map<String, JsonObject> PATIENTS = new ConcurrentHashMap<>();
    /** The summary PDFs made, by the name in their address; the files of the documents, by theirs. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private MedicalSummaryRoutes() {
    }

    static void register() {
        route("GET", "v2/medicalsummary/patientinfo", true, c -> ok(info(patient(c.user), c)));
        // the summary PDF, made now from the record for the unit asked, is opened at the address answered
        route("GET", "v2/ms_patient_download_pdf/*", true, c -> {
            String name = java.util.UUID.randomUUID() + ".pdf";
            FILES.put(name, StandInServer.pdf(report(c)));
            JsonObject m = new JsonObject();
            m.addProperty("url", System.getProperty("ich.server.url") + "v2/medicalsummary/files/" + name);
            return ok(m);
        });
        route("GET", "v2/medicalsummary/files/*", false, c -> {
            byte[] file = FILES.get(c.args.get(0));
            if (file != null) return file;
            c.status = 404;
            return fail("No such file.");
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
        route("GET", "v2/medicalsummary/summary/profile", true, c -> ok(profile(c)));
        // the contact record, with what the user saved on the profile's contact screen
        route("GET", "v2/medicalsummary/summary/contact", true, c -> {
            JsonObject o = patient(c.user).getAsJsonObject("contact").deepCopy(), saved = ProfileRoutes.section(c, "contact");
            String[][] keys = {{"emailAddress", "email"}, {"cellPhone", "cell"}, {"homePhone", "homePhone"},
                    {"emergencyContactName", "emergencyContactName"}, {"emergencyContactPhone", "emergencyContactNumber"}};
            for (String[] k : keys) if (!text(saved, k[0]).isEmpty()) o.add(k[1], saved.get(k[0]));
            if (saved.has("country")) {
                JsonObject address = new JsonObject();
                address.addProperty("street", (text(saved, "address1") + " " + text(saved, "address2")).trim());
                for (String key : new String[]{"city", "state", "postalCode", "country"}) address.add(key, saved.get(key));
                o.add("address", address);
            }
            return ok(o);
        });
        route("GET", "v2/medicalsummary/summary/allergies", true, c -> ok(ProfileRoutes.allergies(c, true)));
        route("GET", "v2/medicalsummary/summary/hospitalization", true, c -> ok(patient(c.user).get("hospitalization")));
        route("GET", "v2/medicalsummary/summary/diagnosis", true, c -> {
            JsonObject d = new JsonObject();
            d.add("primaryDisease", ProfileRoutes.section(c, "primaryDisease"));
            d.add("chronicConditions", ProfileRoutes.section(c, "chronicConditions"));
            d.add("surgicalProcedures", ProfileRoutes.list(c, "procedures"));
            d.add("emrProblemList", new JsonArray());
            return ok(d);
        });
        route("GET", "v2/medicalsummary/summary/socialHistory", true, c -> {
            JsonObject o = new JsonObject();
            o.add("tobacco", ProfileRoutes.section(c, "tobacco").get("status"));
            return ok(o);
        });
        route("GET", "v2/medicalsummary/summary/familyHistory", true, c -> ok(ProfileRoutes.list(c, "family")));
        // the primary provider the care team set, and the medical contacts of the user's care team
        route("GET", "v2/medicalsummary/summary/providers", true, c -> {
            JsonArray additional = new JsonArray();
            for (JsonElement e : ProfileRoutes.list(c, "contacts")) {
                JsonObject m = e.getAsJsonObject(), p = new JsonObject();
                p.add("id", m.get("id"));
                p.addProperty("name", (text(m, "firstName") + " " + text(m, "lastName")).trim());
                p.add("phone", m.get("phone"));
                additional.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("associatedProvider", patient(c.user).get("primaryProvider"));
            o.add("additionalProviders", additional);
            return ok(o);
        });
        route("GET", "v2/medicalsummary/summary/heartfailureBaseline", true, c -> ok(patient(c.user).get("heartFailure")));
        route("GET", "v2/medicalsummary/summary/specialNotes", true, c -> {
            JsonObject o = new JsonObject();
            o.add("specialNotes", patient(c.user).get("specialNotes"));
            return ok(o);
        });
        route("GET", "v2/medicalsummary/summary/immunization", true, c -> ok(ProfileRoutes.list(c, "immunizations")));
        route("GET", "v2/medicalsummary/summary/programs", true, c -> {
            JsonObject o = new JsonObject();
            o.add("programs", patient(c.user).get("programs"));
            return ok(o);
        });
        route("GET", "v2/medicalsummary/summary/vitals", true, c -> {
            Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
            for (JsonObject r : VitalsRoutes.readings(c.user.get("userName").getAsString())) latest.put(r.get("vital").getAsString(), r);
            // blood pressure as the app reads it: one "BloodPressure" entry, "systolic/diastolic"
            JsonObject sys = latest.remove("BloodPressure_Systolic"), dia = latest.remove("BloodPressure_Diastolic");
            if (sys != null && dia != null) {
                JsonObject bp = sys.deepCopy();
                bp.addProperty("vital", "BloodPressure");
                bp.addProperty("value", sys.get("value").getAsString() + "/" + dia.get("value").getAsString());
                latest.put("BloodPressure", bp);
            }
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
        // a reading deleted from a vital's history (a blood pressure reading one half at a time)
        route("DELETE", "v2/medicalsummary/summary/vitals/history/*", true, c -> {
            java.util.List<JsonObject> readings = VitalsRoutes.readings(c.user.get("userName").getAsString());
            for (JsonObject r : readings) {
                if (r.get("id").getAsString().equals(c.args.get(0))) {
                    readings.remove(r);
                    return ok("The reading has been deleted.");
                }
            }
            return fail("No such reading.");
        });
        // inviting the patient to one of the applications: the invites sent are kept on the record
        route("GET", "v2/ms_invite_lookup", true, c -> ok(StandInServer.GSON.toJsonTree(APPLICATIONS)));
        route("POST", "v2/ms_invite_patient_post", true, c -> {
            if (!java.util.Arrays.asList(APPLICATIONS).contains(c.str("appName"))) return fail("No such application.");
            if (text(c.body, "email").isEmpty() && text(c.body, "cellPhone").isEmpty()) return fail("Enter an e-mail or a mobile number.");
            JsonObject invite = c.body.deepCopy();
            invite.addProperty("sent", StandInServer.now());
            patient(c.user).getAsJsonArray("invites").add(invite);
            return ok("The invite has been sent.");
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
        // a lab's alert thresholds: those saved for it, or else an alert outside its reference range
        route("GET", "v2/medicalsummary/labs/thresholds/provisioned", true, c -> {
            JsonObject lab = lab(c, c.query.get("labid"));
            if (lab == null) return fail("No such lab.");
            if (lab.has("thresholds")) return ok(lab.get("thresholds"));
            JsonObject t = new JsonObject(), alert = new JsonObject(), o = new JsonObject();
            t.add("lower", lab.getAsJsonObject("range").get("low"));
            t.add("upper", lab.getAsJsonObject("range").get("high"));
            t.addProperty("outsideBoundary", true);
            t.addProperty("withinBoundary", false);
            t.addProperty("enabled", true);
            JsonArray thresholds = new JsonArray(), alerts = new JsonArray();
            thresholds.add(t);
            alert.addProperty("severity", "1");
            alert.add("thresholds", thresholds);
            alerts.add(alert);
            o.add("vital", lab.get("name"));
            o.addProperty("sendAlerts", true);
            o.add("alerts", alerts);
            return ok(o);
        });
        route("PUT", "v2/medicalsummary/labs/*", true, c -> {
            JsonObject lab = lab(c, c.args.get(0));
            if (lab == null) return fail("No such lab.");
            if (!c.body.has("alerts")) return fail("No thresholds given.");
            lab.add("thresholds", c.body);
            return ok("The thresholds have been saved.");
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
        // documents the care team posted or the patient added: listed (newest first), opened at their address, deleted
        route("GET", "v2/documentcategories", true, c -> ok(CATEGORIES));
        route("GET", "v2/medicalsummary/documents", true, c -> {
            JsonArray docs = new JsonArray();
            JsonArray mine = patient(c.user).getAsJsonArray("documents");
            for (int i = mine.size() - 1; i >= 0; i--) docs.add(mine.get(i));
            return ok(docs);
        });
        route("DELETE", "v2/documents/*", true, c -> {
            JsonArray docs = patient(c.user).getAsJsonArray("documents");
            for (JsonElement e : docs) {
                if (e.getAsJsonObject().get("_id").getAsString().equals(c.args.get(0))) {
                    docs.remove(e);
                    return ok("The document has been deleted.");
                }
            }
            return fail("No such document.");
        });
        // a document the patient adds (a multipart form: the file under "attachment", title, category), and its edit
        route("POST", "v2/documents", true, c -> {
            java.util.List<String> files = new java.util.ArrayList<>();
            Map<String, byte[]> contents = new java.util.HashMap<>();
            Map<String, String> form = StandInServer.multipart(c, files, contents);
            if (files.isEmpty()) return fail("Attach a document.");
            if (form.get("title") == null || form.get("title").trim().isEmpty()) return fail("Enter a title.");
            if (!CATEGORIES.has(String.valueOf(form.get("category")))) return fail("Choose a category.");
            String me = (text(c.user, "firstName") + " " + text(c.user, "lastName")).trim();
            return ok(addDocument(patient(c.user), form.get("title").trim(), form.get("category"), me, files.get(0), contents.get(files.get(0))));
        });
        route("PUT", "v2/documents/*", true, c -> {
            if (c.str("title") == null || c.str("title").trim().isEmpty()) return fail("Enter a title.");
            if (!CATEGORIES.has(String.valueOf(c.str("category")))) return fail("Choose a category.");
            for (JsonElement e : patient(c.user).getAsJsonArray("documents")) {
                if (!e.getAsJsonObject().get("_id").getAsString().equals(c.args.get(0))) continue;
                e.getAsJsonObject().addProperty("title", c.str("title").trim());
                e.getAsJsonObject().add("category", c.body.get("category"));
                return ok(e);
            }
            return fail("No such document.");
        });
        // the summary's notification settings are the user's own (the app formats no patient id in)
        route("GET", "v2/ms_settings_v2", true, c -> ok(SettingsRoutes.notifications(c.user)));
        route("PUT", "v2/ms_settings_v2", true, c -> {
            if (!c.body.has("notifications")) return fail("No notification settings given.");
            c.user.add("notificationSettings", c.body);
            return ok("Your notification settings have been saved.");
        });
        // notes on the patient: listed (newest first), searched, added
        route("GET", "v2/mp_patient_notes", true, c -> ok(notes(c, "")));
        route("GET", "v2/mp_doctor_search_notes/*/*", true, c -> ok(notes(c, c.args.get(1))));
        route("POST", "v2/mp_doctor_add_notes", true, c -> {
            if (c.str("text") == null || c.str("text").trim().isEmpty()) return fail("Enter a note.");
            JsonObject note = new JsonObject();
            note.add("text", c.body.get("text"));
            note.addProperty("time", StandInServer.now());
            note.add("userName", c.user.get("userName"));
            patient(c.user).getAsJsonArray("notes").add(note);
            return ok(note);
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
        // a recording's transcription asked again: the call (by its id) and its recording (by asset) go back to processing
        route("POST", "v2/relaod_transcription", true, c -> {
            for (JsonElement e : patient(c.user).getAsJsonArray("calls")) {
                JsonObject call = e.getAsJsonObject();
                if (!call.has("id") || !call.get("id").getAsString().equals(c.str("conferenceCallId")) || !call.has("recording")) continue;
                for (JsonElement r : call.getAsJsonArray("recording")) {
                    if (!text(r.getAsJsonObject(), "assetUrl").equals(c.str("assetUrl"))) continue;
                    r.getAsJsonObject().addProperty("transcriptionState", "Processing");
                    return ok("The transcription has been asked for again.");
                }
            }
            return fail("No such call.");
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
            for (String key : new String[]{"patientsummary", "medication", "labs", "documents", "notes", "settings"}) {
                JsonObject tab = new JsonObject();
                tab.addProperty("key", key);
                tabs.add(tab);
            }
            JsonObject p = new JsonObject(), hospitalization = new JsonObject();
            hospitalization.add("recentHospitalization", new JsonObject());
            p.add("profile", profile);
            p.add("contact", contact);
            p.add("tabs", tabs);
            p.add("calls", new JsonArray());
            p.add("labs", new JsonArray());
            p.add("documents", new JsonArray());
            p.add("notes", new JsonArray());
            p.add("hospitalization", hospitalization);
            p.add("heartFailure", new JsonObject());
            JsonObject physician = new JsonObject();
            physician.addProperty("id", "7002");
            physician.addProperty("name", "Dr. Raj Patel");
            p.add("primaryProvider", physician);
            p.add("invites", new JsonArray());
            p.add("programs", new JsonArray());
            p.addProperty("specialNotes", "");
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

    /** Gives a user's patient record a document the care team posted: a file of this name and content, served at the file address. */
    public static void addDocument(String userName, String title, String category, String fileName, byte[] content) {
        addDocument(patient(userName), title, category, "Care team", fileName, content);
    }

    private static JsonObject addDocument(JsonObject patient, String title, String category, String postedBy, String fileName, byte[] content) {
        JsonObject doc = new JsonObject();
        doc.addProperty("_id", StandInServer.newId());
        doc.addProperty("title", title);
        doc.addProperty("category", category);
        doc.addProperty("postedBy", postedBy);
        doc.addProperty("uploaded", StandInServer.now());
        String name = doc.get("_id").getAsString() + "-" + fileName;
        FILES.put(name, content);
        doc.addProperty("url", System.getProperty("ich.server.url") + "v2/medicalsummary/files/" + name);
        patient.getAsJsonArray("documents").add(doc);
        return doc;
    }

    private static JsonObject lab(StandInServer.Call c, String id) {
        for (JsonElement e : patient(c.user).getAsJsonArray("labs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The notes on the patient holding the text (any case), newest first. */
    private static JsonArray notes(StandInServer.Call c, String text) {
        JsonArray found = new JsonArray();
        JsonArray notes = patient(c.user).getAsJsonArray("notes");
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (text(notes.get(i).getAsJsonObject(), "text").toLowerCase().contains(text.toLowerCase())) found.add(notes.get(i));
        }
        return found;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The lines of the summary PDF: the patient and the medical history the profile screens saved. */
    private static java.util.List<String> report(StandInServer.Call c) {
        JsonObject profile = profile(c);
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("Medical summary");
        lines.add("Patient: " + (text(profile, "firstName") + " " + text(profile, "lastName")).trim());
        lines.add("Date of birth: " + text(profile, "dob"));
        lines.add("Gender: " + text(profile, "gender"));
        lines.add("Primary disease: " + text(ProfileRoutes.section(c, "primaryDisease"), "value"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Map.Entry<String, JsonElement> e : ProfileRoutes.section(c, "chronicConditions").entrySet()) names.add(e.getValue().getAsString());
        lines.add("Chronic conditions: " + String.join(", ", names));
        names.clear();
        for (JsonElement e : ProfileRoutes.allergies(c, true)) names.add(text(e.getAsJsonObject(), "name"));
        lines.add("Allergies: " + String.join(", ", names));
        names.clear();
        for (JsonElement e : ProfileRoutes.list(c, "procedures")) names.add(text(e.getAsJsonObject(), "procedure"));
        lines.add("Surgical procedures: " + String.join(", ", names));
        names.clear();
        for (JsonElement e : ProfileRoutes.list(c, "immunizations")) names.add(text(e.getAsJsonObject(), "name"));
        lines.add("Immunizations: " + String.join(", ", names));
        lines.add("Units: " + c.args.get(0));
        return lines;
    }

    /**
     * The patient's profile with what the user saved on the profile screens: the personal
     * information, the insurance, the tobacco use and the pharmacies.
     */
    private static JsonObject profile(StandInServer.Call c) {
        JsonObject o = patient(c.user).getAsJsonObject("profile").deepCopy();
        String[][] keys = {{"firstName", "firstName"}, {"lastName", "lastName"}, {"nickname", "nickName"}, {"sex", "gender"},
                {"birthDate", "dob"}, {"maritalStatus", "maritalStatus"}, {"height", "height"}, {"weight", "weight"}, {"bmi", "bmi"}};
        for (String[] k : keys) if (!text(c.user, k[0]).isEmpty()) o.add(k[1], c.user.get(k[0]));
        if (!text(ProfileRoutes.section(c, "tobacco"), "status").isEmpty()) o.add("tobacco", ProfileRoutes.section(c, "tobacco").get("status"));
        JsonObject insurance = ProfileRoutes.section(c, "insurance");
        if (insurance.size() > 0) {
            JsonObject info = new JsonObject();
            info.add("provider", insurance.get("primaryInsurance"));
            for (String key : new String[]{"planName", "groupNumber", "policyNumber"}) info.add(key, insurance.get(key));
            o.add("insuranceInfo", info);
        }
        JsonArray pharmacies = new JsonArray();
        for (JsonElement e : ProfileRoutes.list(c, "pharmacies")) {
            JsonObject ph = e.getAsJsonObject(), info = new JsonObject();
            info.add("name", ph.get("name"));
            info.addProperty("address", (text(ph, "address1") + ", " + text(ph, "city")).replaceAll("^, |, $", ""));
            info.add("phone", ph.get("phone"));
            pharmacies.add(info);
        }
        if (pharmacies.size() > 0) o.add("pharmacyInfo", pharmacies);
        return o;
    }

    /** The header's view of a patient, from its profile and the medical history the user saved. */
    private static JsonObject info(JsonObject patient, StandInServer.Call c) {
        JsonObject profile = profile(c);
        JsonObject info = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "gender", "patientId", "mrn"}) {
            info.add(key, profile.get(key));
        }
        info.add("birthDate", profile.get("dob"));
        String first = profile.has("firstName") && !profile.get("firstName").isJsonNull() ? profile.get("firstName").getAsString() : "";
        String last = profile.has("lastName") && !profile.get("lastName").isJsonNull() ? profile.get("lastName").getAsString() : "";
        info.addProperty("fullName", (first + " " + last).trim());
        JsonArray chronic = new JsonArray(), allergies = new JsonArray();
        for (Map.Entry<String, JsonElement> e : ProfileRoutes.section(c, "chronicConditions").entrySet()) chronic.add(e.getValue());
        for (JsonElement e : ProfileRoutes.allergies(c, true)) allergies.add(e.getAsJsonObject().get("name"));
        String disease = text(ProfileRoutes.section(c, "primaryDisease"), "value");
        if (!disease.isEmpty()) info.addProperty("diagnosis", disease);
        info.add("chronicConditions", chronic);
        info.add("allergies", allergies);
        info.add("programs", patient.get("programs"));
        info.add("physician", patient.getAsJsonObject("primaryProvider").get("name"));
        info.add("physicianId", patient.getAsJsonObject("primaryProvider").get("id"));
        info.addProperty("active", true);
        info.addProperty("flagged", false);
        info.addProperty("showPatientInvite", false);
        return info;
    }
}

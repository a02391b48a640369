package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of "my profile": the look-ups of the personal screen (languages, ethnicity,
 * race, gender and marital status) and the user's personal information, read and changed; the
 * medical history (primary disease, chronic conditions, cancer details, procedures, immunizations,
 * allergies, family, tobacco), the care team (medical contacts, pharmacies, hospitals) and the
 * caregivers. All of it is kept on the signed-in user's object, where the medical summary
 * (MedicalSummaryRoutes) reads it too.
 */
public final class ProfileRoutes {

    /** The personal fields the app reads and sends, with the value of an account that set none. */
    private static final String[] PERSONAL = {"firstName", "lastName", "nickname", "sex", "prefix",
            "maritalStatus", "birthDate", "weight", "height", "bmi", "unitPreference"};

    /** The country look-up: key to name. */
    private static final JsonObject COUNTRIES = lookup(false, "canada", "Canada", "mexico", "Mexico",
            "unitedStatesOfAmerica", "United States of America");

    /** The chronic-condition look-up, which the primary disease is also chosen from: key to {value: name}. */
    private static final JsonObject CHRONIC = lookup(true, "asthma", "Asthma", "diabetes", "Diabetes", "hypertension", "Hypertension");

    /** The places directory that the pharmacy / hospital search looks in. */
    private static final JsonArray PLACES = StandInServer.GSON.fromJson("[{id:'place-1',type:'pharmacy',name:'Corner Pharmacy',"
            + "address1:'1 Main Street',city:'Springfield',phone:'6175550100'},{id:'place-2',type:'pharmacy',name:'Harbor Drugs',"
            + "address1:'9 Dock Road',city:'Halifax'},{id:'place-3',type:'hospital',name:'Corner General',city:'Springfield'}]", JsonArray.class);

    /** The caregiver invitations not yet answered, of all users. */
    private static final JsonArray INVITES = new JsonArray();

    private ProfileRoutes() {
    }

    static void register() {
        // each list begins with "declined", the choice the app's popup keeps apart from all others (its first row)
        StandInServer.route("GET", "v2/mp_language_lookup", true, c -> ok(lookup(true, "declined", "Declined to answer",
                "en", "English", "es", "Spanish", "fr", "French")));
        StandInServer.route("GET", "v2/mp_ethicity_lookup", true, c -> ok(lookup(false, "declined", "Declined to answer",
                "hispanic", "Hispanic or Latino", "nonHispanic", "Not Hispanic or Latino")));
        StandInServer.route("GET", "v2/mp_race_lookup", true, c -> ok(lookup(false, "declined", "Declined to answer",
                "asian", "Asian", "black", "Black or African American", "white", "White")));
        StandInServer.route("GET", "v2/mp_profile_lookup", true, c -> {
            JsonObject o = new JsonObject();
            o.add("gender", lookup(false, "male", "Male", "female", "Female"));
            o.add("maritalStatus", lookup(false, "single", "Single", "married", "Married", "divorced", "Divorced"));
            return ok(o);
        });
        StandInServer.route("GET", "v2/mp_personal_profile_v2_get", true, c -> {
            JsonObject o = new JsonObject();
            o.add("userName", c.user.get("userName"));
            for (String key : PERSONAL) o.add(key, c.user.has(key) && !c.user.get(key).isJsonNull() ? c.user.get(key) : null);
            if (o.get("birthDate").isJsonNull()) o.addProperty("birthDate", "");
            for (String key : new String[]{"languages", "ethnicity", "race"}) {
                o.add(key, c.user.has(key) ? c.user.get(key) : new JsonObject());
            }
            return ok(o);
        });
        StandInServer.route("PUT", "v2/mp_personal_v2_put", true, c -> {
            for (String key : PERSONAL) {
                if (!c.body.has(key)) continue;
                // an empty value (no weight, no birth date...) clears the field
                if (c.body.get(key).isJsonPrimitive() && c.body.get(key).getAsString().isEmpty()) c.user.remove(key);
                else c.user.add(key, c.body.get(key));
            }
            return ok("Your personal information has been saved.");
        });
        StandInServer.route("GET", "v2/country_lookup", true, c -> ok(COUNTRIES));
        StandInServer.route("GET", "v2/mp_contact_information_v2_get", true, c -> {
            JsonObject o = section(c, "contact").deepCopy();
            o.add("userName", c.user.get("userName"));
            if (!o.has("emailAddress")) o.add("emailAddress", c.user.get("email"));
            if (!o.has("cellPhone")) o.add("cellPhone", c.user.get("cellNo"));
            if (!o.has("country")) o.add("country", new JsonObject());
            return ok(o);
        });
        StandInServer.route("PUT", "v2/mp_contact_v2_put", true, c -> {
            JsonObject contact = section(c, "contact");
            for (String key : c.body.keySet()) contact.add(key, c.body.get(key));
            // the app sends the country's name and reads back {key: name}
            contact.add("country", country(c.str("country")));
            return ok("Your contact information has been saved.");
        });
        StandInServer.route("GET", "v2/mp_insurance_v2_get", true, c -> ok(section(c, "insurance")));
        StandInServer.route("PUT", "v2/mp_insurance_v2_put", true, c -> {
            JsonObject insurance = section(c, "insurance");
            for (String key : c.body.keySet()) insurance.add(key, c.body.get(key));
            return ok("Your insurance has been saved.");
        });
        // medical details: primary disease, chronic conditions, surgical procedures, cancer details
        StandInServer.route("GET", "v2/chronic_lookup", true, c -> ok(CHRONIC));
        StandInServer.route("GET", "v2/mp_primary_disease_v2", true, c -> {
            JsonObject disease = section(c, "primaryDisease");
            JsonObject o = new JsonObject();
            o.addProperty("key", disease.has("key") ? disease.get("key").getAsString() : "");
            o.addProperty("value", disease.has("value") ? disease.get("value").getAsString() : "");
            JsonObject answer = new JsonObject();
            answer.add("primaryDisease", o);
            return ok(answer);
        });
        // the app sends the chosen look-up key, {primaryDisease: "diabetes"}
        StandInServer.route("PUT", "v2/mp_primary_disease_v2", true, c -> {
            String key = c.str("primaryDisease") == null ? "" : c.str("primaryDisease");
            if (!key.isEmpty() && !CHRONIC.has(key)) return StandInServer.fail("No such disease.");
            JsonObject disease = section(c, "primaryDisease");
            disease.addProperty("key", key);
            disease.addProperty("value", key.isEmpty() ? "" : CHRONIC.getAsJsonObject(key).get("value").getAsString());
            return ok("Your primary disease has been saved.");
        });
        StandInServer.route("GET", "v2/mp_chronic_v2_get", true, c -> ok(section(c, "chronicConditions")));
        // the app sends the names of the chosen conditions, {secondaryDisease: ["Asthma"]}, and reads back {key: name}
        StandInServer.route("PUT", "v2/mp_chronic_v2_get", true, c -> {
            if (!c.body.has("secondaryDisease") || !c.body.get("secondaryDisease").isJsonArray()) return StandInServer.fail("No conditions given.");
            JsonObject conditions = new JsonObject();
            for (JsonElement name : c.body.getAsJsonArray("secondaryDisease")) {
                for (String key : CHRONIC.keySet()) {
                    if (CHRONIC.getAsJsonObject(key).get("value").getAsString().equals(name.getAsString())) conditions.add(key, name);
                }
            }
            c.user.add("chronicConditions", conditions);
            return ok("Your chronic conditions have been saved.");
        });
        // the cancer details, each field "" until set
        StandInServer.route("GET", "v2/mp_cancer_get_v2", true, c -> {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"type", "subClassification", "stage", "dateDiagnosed"}) o.addProperty(key, "");
            JsonObject saved = section(c, "cancerInfo");
            for (String key : saved.keySet()) o.add(key, saved.get(key));
            return ok(o);
        });
        // immunizations: listed, added ({name, date}), deleted
        StandInServer.route("GET", "v2/mp_immunization", true, c -> ok(list(c, "immunizations")));
        StandInServer.route("POST", "v2/mp_immunization", true, c -> {
            if (c.str("name") == null || c.str("name").trim().isEmpty()) return StandInServer.fail("Enter the immunization.");
            JsonObject i = new JsonObject();
            i.addProperty("id", StandInServer.newId());
            i.add("name", c.body.get("name"));
            i.add("date", c.body.get("date"));
            list(c, "immunizations").add(i);
            return ok(i);
        });
        StandInServer.route("DELETE", "v2/mp_immunization_delete/*", true, c -> {
            JsonObject i = find(list(c, "immunizations"), c.args.get(0));
            if (i == null) return StandInServer.fail("No such immunization.");
            list(c, "immunizations").remove(i);
            return ok("The immunization has been deleted.");
        });
        StandInServer.route("GET", "v2/mp_surgical_procedure_v2", true, c -> ok(list(c, "procedures")));
        StandInServer.route("POST", "v2/mp_surgical_procedure_post_v2", true, c -> {
            JsonObject p = c.body.deepCopy();
            p.addProperty("id", StandInServer.newId());
            list(c, "procedures").add(p);
            return ok(p);
        });
        StandInServer.route("PUT", "v2/mp_procedure_put_v2/*", true, c -> {
            JsonObject p = find(list(c, "procedures"), c.args.get(0));
            if (p == null) return StandInServer.fail("No such procedure.");
            for (String key : c.body.keySet()) p.add(key, c.body.get(key));
            return ok(p);
        });
        StandInServer.route("DELETE", "v2/mp_procedure_put_v2/*", true, c -> {
            JsonObject p = find(list(c, "procedures"), c.args.get(0));
            if (p == null) return StandInServer.fail("No such procedure.");
            list(c, "procedures").remove(p);
            return ok("The procedure has been deleted.");
        });
        // allergies: the active ones listed, added, changed, deleted; deactivated ones form the history
        StandInServer.route("GET", "v2/mp_allergies_v2_get", true, c -> ok(allergies(c, true)));
        StandInServer.route("GET", "v2/mp_allergies_history_v2_get", true, c -> ok(allergies(c, false)));
        StandInServer.route("POST", "v2/mp_add_allergy", true, c -> {
            JsonObject a = c.body.deepCopy();
            a.addProperty("id", StandInServer.newId());
            a.addProperty("active", true);
            list(c, "allergies").add(a);
            return ok(a);
        });
        StandInServer.route("PUT", "v2/mp_allergy_put_v2/*", true, c -> {
            JsonObject a = find(list(c, "allergies"), c.args.get(0));
            if (a == null) return StandInServer.fail("No such allergy.");
            for (String key : c.body.keySet()) a.add(key, c.body.get(key));
            return ok(a);
        });
        StandInServer.route("DELETE", "v2/mp_allergy_put_v2/*", true, c -> {
            JsonObject a = find(list(c, "allergies"), c.args.get(0));
            if (a == null) return StandInServer.fail("No such allergy.");
            list(c, "allergies").remove(a);
            return ok("The allergy has been deleted.");
        });
        StandInServer.route("PUT", "v2/profile_deactivate_allergy/*", true, c -> {
            JsonObject a = find(list(c, "allergies"), c.args.get(0));
            if (a == null) return StandInServer.fail("No such allergy.");
            a.addProperty("active", false);
            return ok("The allergy has been deactivated.");
        });
        // family history: members with their conditions; the app sends cancerInfo as JSON text
        StandInServer.route("GET", "v2/mp_family_history_v2_get", true, c -> ok(list(c, "family")));
        StandInServer.route("POST", "v2/mp_family_history_v2_get", true, c -> {
            JsonObject m = member(c, new JsonObject());
            m.addProperty("id", StandInServer.newId());
            list(c, "family").add(m);
            return ok(m);
        });
        StandInServer.route("PUT", "v2/mp_family_history_put_v2/*", true, c -> {
            JsonObject m = find(list(c, "family"), c.args.get(0));
            return m == null ? StandInServer.fail("No such family member.") : ok(member(c, m));
        });
        StandInServer.route("DELETE", "v2/mp_family_history_put_v2/*", true, c -> {
            JsonObject m = find(list(c, "family"), c.args.get(0));
            if (m == null) return StandInServer.fail("No such family member.");
            list(c, "family").remove(m);
            return ok("The family member has been deleted.");
        });
        StandInServer.route("GET", "v2/mp_tobacco_lookup", true, c -> ok(StandInServer.GSON.toJsonTree(
                new String[]{"Never smoker", "Former smoker", "Current smoker"})));
        StandInServer.route("GET", "v2/mp_tobaccouse_v2_get_webservice", true, c -> ok(section(c, "tobacco")));
        StandInServer.route("PUT", "v2/mp_tobaccouse_v2_get_webservice", true, c -> {
            section(c, "tobacco").add("status", c.body.get("status"));
            return ok("Your tobacco use has been saved.");
        });
        // medical contacts: the app sends the main practices as one comma-separated text and reads a list
        StandInServer.route("GET", "v2/mp_careprovider_v2", true, c -> ok(list(c, "contacts")));
        StandInServer.route("POST", "v2/mp_careprovider_v2", true, c -> {
            JsonObject m = contact(c, new JsonObject());
            m.addProperty("id", StandInServer.newId());
            list(c, "contacts").add(m);
            return ok(m);
        });
        StandInServer.route("PUT", "v2/mp_medical_contact_delete_v2/*", true, c -> {
            JsonObject m = find(list(c, "contacts"), c.args.get(0));
            return m == null ? StandInServer.fail("No such contact.") : ok(contact(c, m));
        });
        StandInServer.route("DELETE", "v2/mp_medical_contact_delete_v2/*", true, c -> {
            JsonObject m = find(list(c, "contacts"), c.args.get(0));
            if (m == null) return StandInServer.fail("No such contact.");
            list(c, "contacts").remove(m);
            return ok("The contact has been removed.");
        });
        // pharmacies and hospitals: a search of the places directory, a place's details, and the user's own list
        StandInServer.route("GET", "v2/mp_pharmacy_search_v2/*/*/*/*", true, c -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : PLACES) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("type").getAsString().equals(c.args.get(0))
                        && p.get("name").getAsString().toLowerCase().contains(c.args.get(1).toLowerCase())) found.add(p);
            }
            return ok(found);
        });
        StandInServer.route("GET", "v2/mp_pharmacy_details_v2/*", true, c -> {
            JsonObject p = find(PLACES, c.args.get(0));
            if (p == null) return StandInServer.fail("No such place.");
            JsonObject o = p.deepCopy();
            o.addProperty("factualId", p.get("id").getAsString());
            return ok(o);
        });
        // a place's details are read from its own route and changed through it (a pharmacy's through its delete route)
        for (String[] r : new String[][]{{"pharmacy", "pharmacies", "mp_pharmacy_get_details_v2", "mp_delete_pharmacy_v2"},
                {"hospital", "hospitals", "mp_hospital_details_v2", "mp_hospital_details_v2"}}) {
            StandInServer.route("GET", "v2/mp_" + r[0] + "_v2", true, c -> ok(list(c, r[1])));
            StandInServer.route("POST", "v2/mp_" + r[0] + "_v2", true, c -> {
                JsonObject p = place(c, new JsonObject());
                p.addProperty("id", StandInServer.newId());
                list(c, r[1]).add(p);
                return ok(p);
            });
            StandInServer.route("GET", "v2/" + r[2] + "/*", true, c -> {
                JsonObject p = find(list(c, r[1]), c.args.get(0));
                return p == null ? StandInServer.fail("No such " + r[0] + ".") : ok(p);
            });
            StandInServer.route("PUT", "v2/" + r[3] + "/*", true, c -> {
                JsonObject p = find(list(c, r[1]), c.args.get(0));
                return p == null ? StandInServer.fail("No such " + r[0] + ".") : ok(place(c, p));
            });
            StandInServer.route("DELETE", "v2/mp_delete_" + r[0] + "_v2/*", true, c -> {
                JsonObject p = find(list(c, r[1]), c.args.get(0));
                if (p == null) return StandInServer.fail("No such " + r[0] + ".");
                list(c, r[1]).remove(p);
                return ok("The " + r[0] + " has been removed.");
            });
        }
        // caregivers: an invitation to be my caregiver waits for the invited user, who accepts or declines it
        StandInServer.route("POST", "v2/mp_invite_caregiver_post_v2", true, c -> {
            // a person is invited once: inviting the same email or phone again while that invitation is unanswered is refused
            String to = c.body.has("email") ? c.str("email") : c.str("cellPhone");
            for (JsonElement e : INVITES) {
                JsonObject i = e.getAsJsonObject();
                if (i.get("from").equals(c.user.get("userName")) && str(i, i.has("email") ? "email" : "cellPhone").equalsIgnoreCase(to)) {
                    return StandInServer.fail("You have already invited this person.");
                }
            }
            JsonObject invite = c.body.deepCopy();
            invite.addProperty("id", StandInServer.newId());
            invite.add("from", c.user.get("userName"));
            INVITES.add(invite);
            return ok("Your invitation has been sent.");
        });
        // pending requests: the invitations I sent ({id, name, invitation}) and those I received, not yet answered
        StandInServer.route("GET", "v2/mp_pending_request_get_v2", true, c -> {
            JsonArray sent = new JsonArray();
            for (JsonElement e : INVITES) {
                JsonObject i = e.getAsJsonObject();
                if (!i.get("from").equals(c.user.get("userName"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", i.get("id"));
                o.addProperty("name", (str(i, "firstName") + " " + str(i, "lastName")).trim());
                o.add("invitation", i.has("email") ? i.get("email") : i.get("cellPhone"));
                sent.add(o);
            }
            return ok(sent);
        });
        StandInServer.route("GET", "v2/mp_pending_caregiver_request_v2_get", true, c -> ok(received(c)));
        // a received request is accepted (PUT) as its invitation is; a sent one is sent again (POST); either is removed (DELETE)
        StandInServer.route("PUT", "v2/mp_accept_caregiver_put_del_v2/*", true, c -> {
            JsonObject invite = find(INVITES, c.args.get(0));
            if (invite == null || !invitedIs(invite, c.user)) return StandInServer.fail("No such request.");
            accept(invite, c.user);
            return ok("The request has been accepted.");
        });
        StandInServer.route("POST", "v2/mp_accept_caregiver_put_del_v2/*", true, c -> {
            JsonObject invite = find(INVITES, c.args.get(0));
            if (invite == null || !invite.get("from").equals(c.user.get("userName"))) return StandInServer.fail("No such invitation.");
            return ok("Your invitation has been sent again.");
        });
        StandInServer.route("DELETE", "v2/mp_accept_caregiver_put_del_v2/*", true, c -> {
            JsonObject invite = find(INVITES, c.args.get(0));
            if (invite == null || !(invitedIs(invite, c.user) || invite.get("from").equals(c.user.get("userName")))) {
                return StandInServer.fail("No such request.");
            }
            INVITES.remove(invite);
            return ok("The request has been removed.");
        });
        StandInServer.route("GET", "v2/mp_invitation_get_v2", true, c -> ok(received(c)));
        StandInServer.route("PUT", "v2/mp_invitation_put_v2/*", true, c -> {
            JsonObject invite = find(INVITES, c.args.get(0));
            if (invite == null || !invitedIs(invite, c.user)) return StandInServer.fail("No such invitation.");
            if (c.body.has("accept") && c.body.get("accept").getAsBoolean()) accept(invite, c.user);
            else INVITES.remove(invite);
            return ok("Your answer has been saved.");
        });
        StandInServer.route("GET", "v2/mp_manage_caregiver_get_v2", true, c -> ok(list(c, "caregivers")));
        StandInServer.route("DELETE", "v2/mp_manage_caregiver_delete_v2/*", true, c -> {
            JsonObject m = find(list(c, "caregivers"), c.args.get(0));
            if (m == null) return StandInServer.fail("No such caregiver.");
            list(c, "caregivers").remove(m);
            return ok("The caregiver has been removed.");
        });
    }

    /** The caregiver invitations the user received and has not answered: who sent each, and its id. */
    private static JsonArray received(StandInServer.Call c) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : INVITES) {
            if (invitedIs(e.getAsJsonObject(), c.user)) {
                JsonObject o = person(StandInServer.user(e.getAsJsonObject().get("from").getAsString()));
                o.add("id", e.getAsJsonObject().get("id"));
                mine.add(o);
            }
        }
        return mine;
    }

    /** The sender withdraws the caregiver invitations he sent and that are not yet answered, as his DELETE of each does. */
    public static void withdrawInvitations(String from) {
        for (java.util.Iterator<JsonElement> i = INVITES.iterator(); i.hasNext(); ) {
            if (i.next().getAsJsonObject().get("from").getAsString().equals(from)) i.remove();
        }
    }

    /** The invited user accepts: the invitation is answered and the user becomes a caregiver of its sender. */
    private static void accept(JsonObject invite, JsonObject user) {
        INVITES.remove(invite);
        JsonObject from = StandInServer.user(invite.get("from").getAsString());
        if (!from.has("caregivers")) from.add("caregivers", new JsonArray());
        JsonObject me = person(user);
        me.addProperty("id", StandInServer.newId());
        from.getAsJsonArray("caregivers").add(me);
    }

    /**
     * Copies a posted medical contact into m: the app sends the main practices as one comma-separated
     * text and the country's name, and reads back a list and {key: name}.
     */
    private static JsonObject contact(StandInServer.Call c, JsonObject m) {
        for (String key : c.body.keySet()) m.add(key, c.body.get(key));
        JsonArray practices = new JsonArray();
        for (String p : (c.str("mainPractice") == null ? "" : c.str("mainPractice")).split(",")) {
            if (!p.trim().isEmpty()) practices.add(p.trim());
        }
        m.add("mainPractice", practices);
        m.add("country", country(c.str("country")));
        return m;
    }

    /** Copies a posted pharmacy or hospital into p: the app sends "postcode" and the country's name, and reads "postalCode" and {key: name}. */
    private static JsonObject place(StandInServer.Call c, JsonObject p) {
        for (String key : c.body.keySet()) p.add(key, c.body.get(key));
        if (p.has("postcode")) p.add("postalCode", p.remove("postcode"));
        p.add("country", country(c.str("country")));
        return p;
    }

    /** A country's name as the look-up's {key: name}; empty for a name the look-up lacks. */
    private static JsonObject country(String name) {
        JsonObject country = new JsonObject();
        for (String key : COUNTRIES.keySet()) {
            if (COUNTRIES.get(key).getAsString().equals(name)) country.add(key, COUNTRIES.get(key));
        }
        return country;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A list of records kept on the user (procedures, allergies...). */
    static JsonArray list(StandInServer.Call c, String name) {
        if (!c.user.has(name)) c.user.add(name, new JsonArray());
        return c.user.getAsJsonArray(name);
    }

    static JsonArray allergies(StandInServer.Call c, boolean active) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(c, "allergies")) {
            if (e.getAsJsonObject().get("active").getAsBoolean() == active) a.add(e);
        }
        return a;
    }

    /** Copies the posted family member into m. */
    private static JsonObject member(StandInServer.Call c, JsonObject m) {
        for (String key : c.body.keySet()) m.add(key, c.body.get(key));
        if (m.has("cancerInfo") && m.get("cancerInfo").isJsonPrimitive()) {
            m.add("cancerInfo", com.google.gson.JsonParser.parseString(m.get("cancerInfo").getAsString()));
        }
        return m;
    }

    private static boolean invitedIs(JsonObject invite, JsonObject user) {
        JsonElement to = invite.has("email") ? invite.get("email") : invite.get("cellPhone");
        return to != null && (to.getAsString().equalsIgnoreCase(user.get("userName").getAsString())
                || to.equals(user.get("email")) || to.equals(user.get("cellNo")));
    }

    /** A user as the caregiver lists show one: name and user name. */
    private static JsonObject person(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "userName"}) o.add(key, user.get(key));
        return o;
    }

    private static JsonObject find(JsonArray records, String id) {
        for (JsonElement e : records) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A section of the profile kept as one object on the user (contact, insurance). */
    static JsonObject section(StandInServer.Call c, String name) {
        if (!c.user.has(name)) c.user.add(name, new JsonObject());
        return c.user.getAsJsonObject(name);
    }

    /** A look-up: key to name, or (nested) key to {value: name}. */
    private static JsonObject lookup(boolean nested, String... keyNames) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyNames.length; i += 2) {
            if (nested) {
                JsonObject v = new JsonObject();
                v.addProperty("value", keyNames[i + 1]);
                o.add(keyNames[i], v);
            } else {
                o.addProperty(keyNames[i], keyNames[i + 1]);
            }
        }
        return o;
    }
}

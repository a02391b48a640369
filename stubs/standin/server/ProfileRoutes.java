package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of "my profile": the look-ups of the personal screen (languages, ethnicity,
 * race, gender and marital status) and the user's personal information, read and changed. The
 * personal fields are kept on the signed-in user's object.
 */
final class ProfileRoutes {

    /** The personal fields the app reads and sends, with the value of an account that set none. */
    private static final String[] PERSONAL = {"firstName", "lastName", "nickname", "sex", "prefix",
            "maritalStatus", "birthDate", "weight", "height", "bmi", "unitPreference"};

    /** The country look-up: key to name. */
    private static final JsonObject COUNTRIES = lookup(false, "canada", "Canada", "mexico", "Mexico",
            "unitedStatesOfAmerica", "United States of America");

    private ProfileRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/mp_language_lookup", true, c -> ok(lookup(true, "en", "English", "es", "Spanish", "fr", "French")));
        StandInServer.route("GET", "v2/mp_ethicity_lookup", true, c -> ok(lookup(false, "hispanic", "Hispanic or Latino",
                "nonHispanic", "Not Hispanic or Latino")));
        StandInServer.route("GET", "v2/mp_race_lookup", true, c -> ok(lookup(false, "asian", "Asian", "black",
                "Black or African American", "white", "White")));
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
            JsonObject country = new JsonObject();
            for (String key : COUNTRIES.keySet()) {
                if (COUNTRIES.get(key).getAsString().equals(c.str("country"))) country.add(key, COUNTRIES.get(key));
            }
            contact.add("country", country);
            return ok("Your contact information has been saved.");
        });
        StandInServer.route("GET", "v2/mp_insurance_v2_get", true, c -> ok(section(c, "insurance")));
        StandInServer.route("PUT", "v2/mp_insurance_v2_put", true, c -> {
            JsonObject insurance = section(c, "insurance");
            for (String key : c.body.keySet()) insurance.add(key, c.body.get(key));
            return ok("Your insurance has been saved.");
        });
        // medical details: primary disease, chronic conditions, surgical procedures, cancer details
        StandInServer.route("GET", "v2/chronic_lookup", true, c -> ok(lookup(true, "asthma", "Asthma", "diabetes",
                "Diabetes", "hypertension", "Hypertension")));
        StandInServer.route("GET", "v2/mp_primary_disease_v2", true, c -> {
            JsonObject disease = section(c, "primaryDisease");
            JsonObject o = new JsonObject();
            o.addProperty("key", disease.has("key") ? disease.get("key").getAsString() : "");
            o.addProperty("value", disease.has("value") ? disease.get("value").getAsString() : "");
            JsonObject answer = new JsonObject();
            answer.add("primaryDisease", o);
            return ok(answer);
        });
        StandInServer.route("GET", "v2/mp_chronic_v2_get", true, c -> ok(section(c, "chronicConditions")));
        StandInServer.route("GET", "v2/mp_cancer_get_v2", true, c -> ok(section(c, "cancerInfo")));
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
    }

    /** A list of records kept on the user (procedures, allergies...). */
    private static JsonArray list(StandInServer.Call c, String name) {
        if (!c.user.has(name)) c.user.add(name, new JsonArray());
        return c.user.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray records, String id) {
        for (JsonElement e : records) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A section of the profile kept as one object on the user (contact, insurance). */
    private static JsonObject section(StandInServer.Call c, String name) {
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

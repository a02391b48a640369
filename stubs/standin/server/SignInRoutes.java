package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.PASSWORDS;
import static standin.server.StandInServer.SESSIONS;
import static standin.server.StandInServer.USERS;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of signing in, registering and the session: login (also the app's silent
 * re-login), logout, the disclaimers by affiliation code and accepting one, changing the affiliation code, changing an expired or
 * a forced password, forgot password, registration; the IP look-up and the status page. The login
 * answer carries the user, its modules and disclaimers, the session timeout and the update flags
 * that the versions held here give.
 */
public final class SignInRoutes {

    /** The disclaimers the server holds: JSON key, the user flag that asks for it, title. */
    private static final String[][] KINDS = {
            {"ageDisclaimer", "showAgeDisclaimer", "Age"},
            {"termsOfServiceDisclaimer", "showTermsOfServiceDisclaimer", "Terms of Service"},
            {"hipaaDisclaimer", "showHipaaDisclaimer", "HIPAA Authorization"},
            {"healthTrackerDisclaimer", "showSymptomDisclaimer", "Health Tracker"},
            {"resourceDisclaimer", "showEducationDisclaimer", "Resources"}};
    /** The modules of a new account: key, title. */
    private static final String[][] MODULES = {{"healthcheck", "Health Tracker"}, {"vitals", "Vitals"},
            {"mymedication", "Medications"}, {"education", "Resources"}, {"calendar", "Calendar"},
            {"carePlan", "My Goals"}, {"settings", "Settings"}, {"support", "Support"}};
    /** Idle minutes after which the app signs the user out. */
    private static final int TIMEOUT = 20;
    private static final JsonObject DISCLAIMERS = new JsonObject();
    static final Set<String> AFFILIATION_CODES = ConcurrentHashMap.newKeySet();
    /** The disclaimers (JSON keys) that an affiliation code's answer leaves out. */
    static final ConcurrentHashMap<String, Set<String>> LEFT_OUT = new ConcurrentHashMap<>();
    static volatile String minimumVersion;
    static volatile String latestVersion;

    private SignInRoutes() {
    }

    static void register() {
        for (String[] kind : KINDS) {
            JsonObject d = new JsonObject();
            String id = StandInServer.newId();
            d.addProperty("_id", id);
            d.addProperty("id", id);
            d.addProperty("title", kind[2]);
            d.addProperty("type", kind[2]);
            d.addProperty("text", "<p>" + kind[2] + ": please read and accept to go on.</p>");
            DISCLAIMERS.add(kind[0], d);
        }
        AFFILIATION_CODES.add("none");

        StandInServer.route("GET", "ip.php", false, c -> c.remoteAddress);
        StandInServer.route("GET", "status", false, c -> "<html><body><h1>All systems operational</h1></body></html>");
        StandInServer.route("GET", "status/api/v2/components.json", false, c -> {
            JsonObject api = new JsonObject();
            api.addProperty("name", "API");
            api.addProperty("status", "operational");
            JsonArray components = new JsonArray();
            components.add(api);
            JsonObject page = new JsonObject();
            page.add("components", components);
            return page;
        });
        StandInServer.route("POST", "v2/login", false, SignInRoutes::login);
        StandInServer.route("POST", "v2/logout", true, c -> {
            SESSIONS.remove(c.session);
            return ok("You have been signed out.");
        });
        StandInServer.route("GET", "v2/disclaimer/*", false, c -> {
            if (!AFFILIATION_CODES.contains(c.args.get(0))) return fail("Unknown affiliation code.");
            JsonObject answer = DISCLAIMERS.deepCopy();
            for (String key : LEFT_OUT.getOrDefault(c.args.get(0), Set.of())) answer.remove(key);
            return ok(answer);
        });
        StandInServer.route("PUT", "v2/disclaimer/*", true, c -> {
            String flag = flagOf(c.args.get(0));
            if (flag == null) return fail("Unknown disclaimer.");
            c.user.addProperty(flag, false);
            return ok("Disclaimer accepted.");
        });
        StandInServer.route("PUT", "v2/affilation", true, c -> {
            String code = c.str("affiliationCode");
            if (code == null || !AFFILIATION_CODES.contains(code)) return fail("Unknown affiliation code.");
            c.user.addProperty("affiliationCode", code);
            return ok("Your affiliation code has been changed.");
        });
        StandInServer.route("POST", "v2/user", false, SignInRoutes::registerUser);
        StandInServer.route("POST", "v2/forgotpassword", false, c -> {
            String email = lower(c.str("email"));
            for (JsonObject user : USERS.values()) {
                if (email != null && (email.equals(user.get("userName").getAsString()) || email.equals(lower(str(user, "email"))))) {
                    return ok("An email with a link to reset your password has been sent to " + email + ".");
                }
            }
            return fail("No account was found for " + email + ".");
        });
        // an expired password: the old one and a new one
        StandInServer.route("POST", "v2/user/password", true, c -> {
            String name = c.user.get("userName").getAsString();
            if (!Objects.equals(c.str("oldPassword"), PASSWORDS.get(name))) return fail("The current password is not correct.");
            PASSWORDS.put(name, c.str("newPassword"));
            c.user.addProperty("passwordExpired", false);
            return ok("Your password has been changed.");
        });
        // a change the account asks for: only the new password
        StandInServer.route("PUT", "v2/user/password", true, c -> {
            PASSWORDS.put(c.user.get("userName").getAsString(), c.str("password"));
            c.user.addProperty("requirePasswordChange", false);
            return ok("Your password has been changed.");
        });
    }

    /** The sessions the server holds for that user. */
    public static long sessions(String userName) {
        return SESSIONS.values().stream().filter(userName::equals).count();
    }

    /** Ends that user's sessions, as the server does when they expire. */
    public static void expireSessions(String userName) {
        SESSIONS.values().removeIf(userName::equals);
    }

    static JsonObject addUser(String userName, String password) {
        JsonObject user = newUser(userName, password);
        for (int i = 0; i < 3; i++) user.addProperty(KINDS[i][1], false);
        // named as registration names an account: "gina.h2@example.com" is Gina Example
        String[] parts = user.get("userName").getAsString().split("@");
        user.addProperty("firstName", capital(parts[0].split("[^a-z]", -1)[0], "Sam"));
        user.addProperty("lastName", capital(parts.length > 1 ? parts[1].split("\\.")[0] : "", "Doe"));
        user.addProperty("fullName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        return user;
    }

    /** The word with a capital first letter, or the other when it is empty. */
    private static String capital(String word, String orElse) {
        return word.isEmpty() ? orElse : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    private static Object login(StandInServer.Call c) {
        String name = lower(c.str("userName"));
        JsonObject user = name == null ? null : USERS.get(name);
        if (user == null || !Objects.equals(c.str("password"), PASSWORDS.get(name))) {
            c.status = 401;
            return fail("The user name or password is not correct.");
        }
        return loginAnswer(user, c);
    }

    private static Object registerUser(StandInServer.Call c) {
        String name = lower(c.str("username"));
        String code = c.str("affiliationCode");
        code = code == null || code.isEmpty() ? "none" : code;
        if (name == null || name.isEmpty() || c.str("password") == null) return fail("A user name and a password are needed.");
        if (!AFFILIATION_CODES.contains(code)) return fail("Unknown affiliation code.");
        if (USERS.containsKey(name)) return fail("An account with this user name already exists.");
        JsonObject user = newUser(name, c.str("password"));
        for (String key : new String[]{"firstName", "lastName", "gender", "cancerType", "state", "city", "country", "zip"}) {
            user.addProperty(key, c.str(key));
        }
        user.addProperty("sex", c.str("gender"));
        user.addProperty("fullName", c.str("firstName") + " " + c.str("lastName"));
        user.addProperty("affiliationCode", code);
        for (String[] kind : KINDS) {
            String accepted = c.str(kind[0]);
            if (accepted != null && accepted.equals(DISCLAIMERS.getAsJsonObject(kind[0]).get("_id").getAsString())
                    || LEFT_OUT.getOrDefault(code, Set.of()).contains(kind[0])) {
                user.addProperty(kind[1], false);
            }
        }
        return loginAnswer(user, c);
    }

    /** A new account with nothing accepted yet; its user name is also its email or its phone. */
    private static JsonObject newUser(String userName, String password) {
        String name = lower(userName);
        JsonObject user = new JsonObject();
        user.addProperty("id", StandInServer.newId());
        user.addProperty("userName", name);
        user.addProperty(name.contains("@") ? "email" : "cellNo", name);
        user.addProperty("unitPreference", "metric");
        user.addProperty("glucoseUnit", "mg/dL");
        user.addProperty("passwordExpired", false);
        user.addProperty("requirePasswordChange", false);
        // a patient keeps the primary disease and chronic conditions of its own profile (UserModel locks them by default)
        user.addProperty("lockPrimaryDesease", false);
        user.addProperty("lockSecondaryDisease", false);
        for (String[] kind : KINDS) user.addProperty(kind[1], true);
        JsonArray modules = new JsonArray();
        for (String[] m : MODULES) {
            JsonObject module = new JsonObject();
            module.addProperty("key", m[0]);
            module.addProperty("title", m[1]);
            modules.add(module);
        }
        user.add("modules", modules);
        USERS.put(name, user);
        PASSWORDS.put(name, password);
        return user;
    }

    /** The login answer: a new session, the user with its disclaimers and the update flags. */
    private static JsonObject loginAnswer(JsonObject user, StandInServer.Call c) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, user.get("userName").getAsString());
        JsonObject message = user.deepCopy();
        message.addProperty("session", token);
        message.add("Disclaimer", DISCLAIMERS);
        JsonObject appInfo = new JsonObject();
        String version = c.header("app_version");
        appInfo.addProperty("UpdateRequired", older(version, minimumVersion));
        appInfo.addProperty("UpdateAvailable", older(version, latestVersion));
        message.add("appInfo", appInfo);
        JsonObject answer = ok(message);
        answer.addProperty("session", token);
        answer.addProperty("timeout", user.has("timeout") ? user.get("timeout").getAsInt() : TIMEOUT);
        answer.addProperty("recordCall", false);
        answer.addProperty("brandUrl", "");
        answer.addProperty("brandLink", "");
        return answer;
    }

    private static String flagOf(String disclaimerId) {
        for (String[] kind : KINDS) {
            if (disclaimerId.equals(DISCLAIMERS.getAsJsonObject(kind[0]).get("id").getAsString())) return kind[1];
        }
        return null;
    }

    /** Whether dotted version a (e.g. "1.19") is older than b; false when either is unknown. */
    private static boolean older(String a, String b) {
        if (a == null || b == null) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

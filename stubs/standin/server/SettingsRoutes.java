package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the settings routes: the reminder sound of a user (by user id; "" is the default sound)
 * the user's notification settings (the kinds of notification and the channels each goes by) and
 * live-help call preferences, each read and saved whole.
 */
final class SettingsRoutes {

    private SettingsRoutes() {
    }

    /** The notification kinds of a new account: title, has days (set by the care team). */
    private static final String[][] KINDS = {{"Medication reminders", "false"}, {"Secure messages", "false"},
            {"Care team check-ins", "true"}};

    static void register() {
        StandInServer.route("GET", "v2/settings/notificationsettings", true, c -> ok(notifications(c.user)));
        StandInServer.route("PUT", "v2/settings/notificationsettings", true, c -> {
            if (!c.body.has("notifications")) return fail("No notification settings given.");
            c.user.add("notificationSettings", c.body);
            return ok("Your notification settings have been saved.");
        });
        StandInServer.route("GET", "v2/video/callpreferences", true, c -> {
            if (c.user.has("callPreferences")) return ok(c.user.getAsJsonObject("callPreferences"));
            JsonObject prefs = new JsonObject();
            for (String key : new String[]{"acceptVideoCalls", "acceptVideoCallsStaff", "acceptVideoCallsPatient"}) prefs.addProperty(key, false);
            prefs.addProperty("forwardNumbers", "");
            return ok(prefs);
        });
        // the flags come as "true" / "false"
        StandInServer.route("PUT", "v2/video/callpreferences", true, c -> {
            if (c.str("acceptVideoCalls") == null) return fail("No call preferences given.");
            c.user.add("callPreferences", c.body);
            return ok("Your call preferences have been saved.");
        });
        StandInServer.route("GET", "v2/settings/remindersound/*", true, c -> {
            if (!c.args.get(0).equals(c.user.get("id").getAsString())) return fail("Not your settings.");
            JsonObject message = new JsonObject();
            message.addProperty("ReminderSound", c.user.has("ReminderSound") ? c.user.get("ReminderSound").getAsString() : "");
            return ok(message);
        });
        // the app posts {sound: "{\"ReminderSound\": name}"}
        StandInServer.route("POST", "v2/settings/remindersound/*", true, c -> {
            if (!c.args.get(0).equals(c.user.get("id").getAsString())) return fail("Not your settings.");
            String sound = c.str("sound");
            if (sound == null) return fail("No sound given.");
            c.user.addProperty("ReminderSound", JsonParser.parseString(sound).getAsJsonObject().get("ReminderSound").getAsString());
            return ok("Your reminder sound has been saved.");
        });
    }

    /** The user's saved settings, or those of a new account: every channel on, the cell phone the SMS go to. */
    static JsonObject notifications(JsonObject user) {
        if (user.has("notificationSettings")) return user.getAsJsonObject("notificationSettings");
        JsonArray list = new JsonArray();
        for (String[] kind : KINDS) {
            JsonObject n = new JsonObject();
            n.addProperty("title", kind[0]);
            n.addProperty("enabled", true);
            n.addProperty("hasDays", Boolean.parseBoolean(kind[1]));
            for (String channel : new String[]{"SMS", "Email", "Push", "InApp"}) {
                n.addProperty("has" + channel, true);
                n.addProperty(channel.equals("SMS") ? "sms" : Character.toLowerCase(channel.charAt(0)) + channel.substring(1), true);
            }
            list.add(n);
        }
        JsonObject phones = new JsonObject();
        phones.addProperty("cellPhone", user.has("cellNo") ? user.get("cellNo").getAsString() : "");
        JsonObject message = new JsonObject();
        message.add("notifications", list);
        message.add("phoneNumbers", phones);
        message.addProperty("emailAddress", user.has("email") ? user.get("email").getAsString() : "");
        return message;
    }
}

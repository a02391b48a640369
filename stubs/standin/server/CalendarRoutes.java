package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the calendar: the event types and the signed-in user's events, listed by start,
 * added, changed and deleted. Events are kept on the user's object.
 */
public final class CalendarRoutes {

    private CalendarRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "lookup/eventtype", true, c -> {
            JsonObject types = new JsonObject();
            for (String[] t : new String[][]{{"appointment", "Appointment"}, {"treatment", "Treatment"}, {"personal", "Personal"}}) {
                JsonObject type = new JsonObject();
                type.addProperty("value", t[1]);
                type.addProperty("active", true);
                type.addProperty("inactive", false);
                types.add(t[0], type);
            }
            return ok(types);
        });
        StandInServer.route("GET", "v2/calendar", true, c -> {
            JsonArray sorted = new JsonArray();
            events(c.user).forEach(sorted::add);
            java.util.List<JsonElement> list = new java.util.ArrayList<>();
            sorted.forEach(list::add);
            list.sort(java.util.Comparator.comparing(e -> e.getAsJsonObject().get("start").getAsString()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return ok(out);
        });
        StandInServer.route("POST", "v2/calendar", true, c -> {
            if (c.str("title") == null || c.str("start") == null || c.str("end") == null) return fail("A title, a start and an end are needed.");
            JsonObject event = c.body.deepCopy();
            event.addProperty("id", StandInServer.newId());
            events(c.user).add(event);
            return ok(event);
        });
        StandInServer.route("PUT", "v2/calendar/*", true, c -> {
            JsonObject event = find(c);
            if (event == null) return fail("No such event.");
            for (String key : c.body.keySet()) if (!key.equals("id")) event.add(key, c.body.get(key));
            return ok(event);
        });
        StandInServer.route("DELETE", "v2/calendar/*", true, c -> {
            JsonObject event = find(c);
            if (event == null) return fail("No such event.");
            events(c.user).remove(event);
            return ok("The event has been deleted.");
        });
    }

    /** Adds an event to a user's calendar, as another device or the care team would; start and end in server format. */
    public static void addEvent(String userName, String title, String type, String start, String end) {
        JsonObject event = new JsonObject();
        event.addProperty("id", StandInServer.newId());
        event.addProperty("title", title);
        event.addProperty("type", type);
        event.addProperty("start", start);
        event.addProperty("end", end);
        event.addProperty("allDay", "false");
        events(StandInServer.USERS.get(userName.toLowerCase())).add(event);
    }

    private static JsonArray events(JsonObject user) {
        if (!user.has("events")) user.add("events", new JsonArray());
        return user.getAsJsonArray("events");
    }

    private static JsonObject find(StandInServer.Call c) {
        for (JsonElement e : events(c.user)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(c.args.get(0))) return e.getAsJsonObject();
        }
        return null;
    }
}

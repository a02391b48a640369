package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the scrapbook (diary) module: the user's entries (text, date, media), newest first,
 * added as a multipart form (text, mediatype, an optional file), their text changed, a file added
 * (v2/diary/meta/{id}), a media item or an entry deleted. Entries are kept on the user's object.
 */
final class ScrapbookRoutes {

    private ScrapbookRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/diary", true, c -> {
            List<JsonElement> list = new ArrayList<>();
            String type = c.query.getOrDefault("type", "scrapbook");
            entries(c.user).forEach(e -> { if (type.equals(e.getAsJsonObject().has("type") ? e.getAsJsonObject().get("type").getAsString() : "scrapbook")) list.add(e); });
            list.sort((a, b) -> b.getAsJsonObject().get("date").getAsString().compareTo(a.getAsJsonObject().get("date").getAsString()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return ok(out);
        });
        StandInServer.route("POST", "v2/diary", true, c -> {
            Map<String, String> form = form(c);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", StandInServer.newId());
            entry.addProperty("text", form.getOrDefault("text", c.str("text") == null ? "" : c.str("text")));
            // a multipart form's "type" part is the MIME type of its file, not the entry's type
            entry.addProperty("type", c.str("type") == null ? "scrapbook" : c.str("type"));
            entry.addProperty("date", StandInServer.now());
            entry.add("media", new JsonArray());
            addMedia(c, entry, form);
            entries(c.user).add(entry);
            return ok(entry);
        });
        StandInServer.route("PUT", "v2/diary/*", true, c -> {
            JsonObject entry = find(c);
            if (entry == null) return fail("No such entry.");
            entry.addProperty("text", c.str("text"));
            return ok(entry);
        });
        StandInServer.route("PUT", "v2/diary/meta/*", true, c -> {
            JsonObject entry = find(c);
            if (entry == null) return fail("No such entry.");
            if (!addMedia(c, entry, form(c))) return fail("No file was sent.");
            return ok(entry);
        });
        StandInServer.route("DELETE", "v2/diary/*", true, c -> {
            JsonObject entry = find(c);
            if (entry == null) return fail("No such entry.");
            entries(c.user).remove(entry);
            return ok("The entry has been deleted.");
        });
        StandInServer.route("DELETE", "v2/diary/meta/*/*", true, c -> {
            JsonObject entry = find(c);
            if (entry == null) return fail("No such entry.");
            JsonArray media = entry.getAsJsonArray("media");
            for (JsonElement m : media) {
                if (m.getAsJsonObject().get("id").getAsString().equals(c.args.get(1))) {
                    media.remove(m);
                    return ok(entry);
                }
            }
            return fail("No such media.");
        });
    }

    /** Adds the form's file (if one was sent) to the entry's media; the part "filename" is its name. */
    private static boolean addMedia(StandInServer.Call c, JsonObject entry, Map<String, String> form) {
        String name = form.get("filename");
        if (name == null) return false;
        JsonObject media = new JsonObject();
        media.addProperty("id", StandInServer.newId());
        media.addProperty("type", form.getOrDefault("mediatype", "image"));
        media.addProperty("name", name);
        media.addProperty("file", "http://" + c.header("Host") + "/diary-media/" + name);
        media.addProperty("thumbnail", "http://" + c.header("Host") + "/diary-media/" + name);
        entry.getAsJsonArray("media").add(media);
        return true;
    }

    /** The text parts of a multipart form by name, and the file part's file name under "filename". */
    private static Map<String, String> form(StandInServer.Call c) {
        List<String> files = new ArrayList<>();
        Map<String, String> form = StandInServer.multipart(c, files);
        if (!files.isEmpty()) form.put("filename", files.get(files.size() - 1));
        return form;
    }

    private static JsonArray entries(JsonObject user) {
        if (!user.has("diary")) user.add("diary", new JsonArray());
        return user.getAsJsonArray("diary");
    }

    private static JsonObject find(StandInServer.Call c) {
        for (JsonElement e : entries(c.user)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(c.args.get(0))) return e.getAsJsonObject();
        }
        return null;
    }
}

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the resources (education) module: the top categories (v2/resources), the
 * items of a category (v2/resources/{id}) and the content pages the leaf items open.
 */
final class EducationRoutes {

    /** The resource tree: id, parent id ("" = top), caption, media type; items without children are leaves. */
    private static final String[][] TREE = {
            {"r1", "", "Living with diabetes", "folder"}, {"r2", "", "Heart health", "folder"},
            {"r11", "r1", "Healthy eating", "html"}, {"r12", "r1", "Checking your blood sugar", "video"},
            {"r21", "r2", "Blood pressure basics", "html"}};

    private EducationRoutes() {
    }

    static void register() {
        // the top categories under message.resources, which both the module and the dashboard's carousel read
        StandInServer.route("GET", "v2/resources", true, c -> {
            JsonObject top = new JsonObject();
            top.add("resources", children("", base(c)));
            return ok(top);
        });
        StandInServer.route("GET", "v2/resources/*", true, c -> {
            for (String[] r : TREE) if (r[0].equals(c.args.get(0))) return ok(children(r[0], base(c)));
            return fail("No such resource.");
        });
        StandInServer.route("GET", "content/*", false, c -> {
            for (String[] r : TREE) {
                if ((r[0] + ".html").equals(c.args.get(0))) return "<html><body><h1>" + r[2] + "</h1></body></html>";
            }
            c.status = 404;
            return "<html><body>Not found</body></html>";
        });
    }

    private static JsonArray children(String parent, String base) {
        JsonArray items = new JsonArray();
        for (String[] r : TREE) {
            if (!r[1].equals(parent)) continue;
            boolean leaf = true;
            for (String[] child : TREE) leaf &= !child[1].equals(r[0]);
            JsonObject item = new JsonObject();
            item.addProperty("id", r[0]);
            item.addProperty("caption", r[2]);
            item.addProperty("type", r[3]);
            item.addProperty("leaf", leaf);
            item.addProperty("showOpenIcon", leaf);
            item.addProperty("contentURL", leaf ? base + "content/" + r[0] + ".html" : "");
            item.addProperty("imageURL", "");
            item.addProperty("description", r[2]);
            items.add(item);
        }
        return items;
    }

    private static String base(StandInServer.Call c) {
        return "http://" + c.header("Host") + "/";
    }
}

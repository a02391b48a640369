package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of support: the help-desk (Zendesk REST, api/v2/...) users, organisation
 * memberships, tickets, ticket comments and uploads (kept, and served at their content URL) that
 * the support screens call at SupportServicesController.ZENDESK_BASE_URL, and the Help Center's
 * articles by category that the FAQ screen (the Zendesk SDK's Help Center) reads; and the app
 * backend's quick feedback, support number and support e-mail routes.
 */
public final class SupportRoutes {

    /** Help-desk users by e-mail; memberships by id (user id, organisation name). */
    private static final Map<String, JsonObject> DESK_USERS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> MEMBERSHIPS = new ConcurrentHashMap<>();
    /** Tickets by id, each with its comments. */
    private static final Map<String, JsonObject> TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> UPLOADS = new ConcurrentHashMap<>();
    /** The uploaded files' bytes by upload token. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();
    /** Help Center articles, in the order they were added. */
    private static final List<JsonObject> ARTICLES = new CopyOnWriteArrayList<>();
    static final String SUPPORT_NUMBER = "+1 555 0100 200";

    private SupportRoutes() {
    }

    static void register() {
        StandInServer.route("POST", "api/v2/users/create_or_update.json", false, c -> {
            JsonObject u = c.body.getAsJsonObject("user");
            String email = u.get("email").getAsString().toLowerCase(Locale.ROOT);
            String org = u.has("organization") ? u.getAsJsonObject("organization").get("name").getAsString() : null;
            JsonObject user = DESK_USERS.get(email);
            if (user != null && org != null && !org.equals(str(user, "organization"))) {
                boolean member = false;
                for (String[] m : MEMBERSHIPS.values()) member |= m[0].equals(user.get("id").getAsString());
                if (member) {
                    c.status = 422;
                    JsonObject error = new JsonObject();
                    error.addProperty("error", "RecordInvalid");
                    error.addProperty("description", "The user already belongs to another organization.");
                    return error;
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", StandInServer.newId());
                user.addProperty("email", email);
                user.addProperty("role", "end-user");
                user.addProperty("active", "true");
                DESK_USERS.put(email, user);
            }
            user.addProperty("name", u.get("name").getAsString());
            if (org != null && !org.equals(str(user, "organization"))) {
                user.addProperty("organization", org);
                MEMBERSHIPS.put(StandInServer.newId(), new String[]{user.get("id").getAsString(), org});
            }
            return wrap("user", user);
        });
        StandInServer.route("GET", "api/v2/search.json", false, c -> {
            JsonArray results = new JsonArray();
            String q = String.valueOf(c.query.get("query"));
            JsonObject user = q.startsWith("type:user ") ? DESK_USERS.get(q.substring(10).trim().toLowerCase(Locale.ROOT)) : null;
            if (user != null) results.add(user);
            return wrap("results", results);
        });
        StandInServer.route("GET", "api/v2/users/*/organization_memberships.json", false, c -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String[]> m : MEMBERSHIPS.entrySet()) {
                if (m.getValue()[0].equals(c.args.get(0))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", m.getKey());
                    o.addProperty("user_id", m.getValue()[0]);
                    list.add(o);
                }
            }
            return wrap("organization_memberships", list);
        });
        StandInServer.route("DELETE", "api/v2/organization_memberships/*", false, c -> {
            String[] m = MEMBERSHIPS.remove(jsonId(c.args.get(0)));
            if (m == null) c.status = 404;
            for (JsonObject u : DESK_USERS.values()) if (m != null && u.get("id").getAsString().equals(m[0])) u.remove("organization");
            return new JsonObject();
        });
        StandInServer.route("POST", "api/v2/uploads.json", false, c -> {
            String token = "tok" + StandInServer.newId(), name = c.query.get("filename");
            // as the help desk does, the file's type comes from its name
            String type = URLConnection.guessContentTypeFromName(String.valueOf(name));
            JsonObject attachment = new JsonObject();
            attachment.addProperty("file_name", name);
            attachment.addProperty("content_type", type != null ? type : c.header("Content-Type"));
            attachment.addProperty("size", c.bytes.length);
            attachment.addProperty("content_url", "http://" + c.header("Host") + "/attachments/" + token + "/" + name);
            FILES.put(token, c.bytes);
            JsonObject upload = new JsonObject();
            upload.addProperty("token", token);
            upload.add("attachment", attachment);
            UPLOADS.put(token, attachment);
            c.status = 201;
            return wrap("upload", upload);
        });
        StandInServer.route("GET", "attachments/*/*", false, c -> {
            byte[] file = FILES.get(c.args.get(0));
            if (file == null) return deskError(c, "RecordNotFound");
            return file;
        });
        StandInServer.route("POST", "api/v2/tickets.json", false, c -> {
            JsonObject t = c.body.getAsJsonObject("ticket");
            if (t == null || str(t, "subject") == null || !t.has("comment")) return deskError(c, "A ticket needs a subject and a comment.");
            JsonObject ticket = new JsonObject();
            String id = StandInServer.newId();
            ticket.addProperty("id", id);
            ticket.addProperty("subject", str(t, "subject"));
            ticket.addProperty("status", "open");
            ticket.addProperty("requester_id", str(t, "requester_id"));
            ticket.add("custom_fields", t.get("custom_fields"));
            ticket.add("comments", new JsonArray());
            TICKETS.put(id, ticket);
            addComment(ticket, str(t, "requester_id"), t.getAsJsonObject("comment"));
            c.status = 201;
            return wrap("ticket", view(ticket));
        });
        StandInServer.route("GET", "api/v2/users/*/tickets/requested.json", false, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : TICKETS.values()) if (c.args.get(0).equals(str(t, "requester_id"))) list.add(view(t));
            return wrap("tickets", list);
        });
        StandInServer.route("GET", "api/v2/tickets/*/comments.json", false, c -> {
            JsonObject ticket = TICKETS.get(c.args.get(0));
            if (ticket == null) return deskError(c, "RecordNotFound");
            JsonObject answer = wrap("comments", ticket.getAsJsonArray("comments"));
            JsonArray users = new JsonArray();
            for (JsonObject u : DESK_USERS.values()) users.add(u);
            answer.add("users", users);
            return answer;
        });
        StandInServer.route("PUT", "api/v2/tickets/*", false, c -> {
            JsonObject ticket = TICKETS.get(jsonId(c.args.get(0)));
            JsonObject t = c.body.getAsJsonObject("ticket");
            if (ticket == null) return deskError(c, "RecordNotFound");
            // as the help desk does, a closed ticket takes no more comments
            if ("closed".equals(str(ticket, "status"))) return deskError(c, "Status: closed prevents ticket update");
            if (t != null && t.has("comment")) addComment(ticket, str(ticket, "requester_id"), t.getAsJsonObject("comment"));
            return wrap("ticket", view(ticket));
        });

        StandInServer.route("GET", "api/v2/help_center/categories/*/articles.json", false, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : ARTICLES) if (c.args.get(0).equals(str(a, "category_id"))) list.add(a);
            return wrap("articles", list);
        });
        StandInServer.route("GET", "api/v2/help_center/articles/*", false, c -> {
            for (JsonObject a : ARTICLES) if (jsonId(c.args.get(0)).equals(str(a, "id"))) return wrap("article", a);
            return deskError(c, "RecordNotFound");
        });

        // the app backend's own support routes
        StandInServer.route("POST", "v2/user_feedback", true, c -> {
            String text = c.str("feedback");
            if (text == null || text.trim().isEmpty()) return fail("Please write your feedback.");
            FEEDBACK.add(text);
            return ok("Thank you for your feedback.");
        });
        StandInServer.route("GET", "v2/support/techSupportNumber", true, c -> ok(SUPPORT_NUMBER));
        StandInServer.route("PUT", "v2/support/updateEmailId", true, c -> {
            String email = c.str("email");
            if (email == null || !email.contains("@")) return fail("Please enter a valid e-mail address.");
            c.user.addProperty("email", email);
            return ok("Your e-mail address has been updated.");
        });
    }

    /** Test-facing: the tickets the help desk holds for an e-mail, each with its comments. */
    public static List<JsonObject> tickets(String email) {
        List<JsonObject> list = new CopyOnWriteArrayList<>();
        JsonObject user = DESK_USERS.get(email.toLowerCase(Locale.ROOT));
        for (JsonObject t : TICKETS.values()) if (user != null && user.get("id").getAsString().equals(str(t, "requester_id"))) list.add(t);
        return list;
    }

    /** Test-facing: a ticket the help-desk user of an e-mail has asked, with its first comment. */
    public static void addTicket(String email, String subject, String body) {
        JsonObject ticket = new JsonObject();
        String id = StandInServer.newId();
        ticket.addProperty("id", id);
        ticket.addProperty("subject", subject);
        ticket.addProperty("status", "open");
        ticket.addProperty("requester_id", DESK_USERS.get(email.toLowerCase(Locale.ROOT)).get("id").getAsString());
        ticket.add("comments", new JsonArray());
        JsonObject comment = new JsonObject();
        comment.addProperty("body", body);
        addComment(ticket, str(ticket, "requester_id"), comment);
        TICKETS.put(id, ticket);
    }

    /**
     * Test-facing: a public comment, on the user's ticket of this subject, by the help desk's system
     * user (author id -1), whom no comments answer lists among its users.
     */
    public static void addSystemComment(String email, String subject, String body) {
        JsonObject comment = new JsonObject();
        comment.addProperty("body", body);
        for (JsonObject t : tickets(email)) if (subject.equals(str(t, "subject"))) addComment(t, "-1", comment);
    }

    /** Test-facing: a Help Center article (its body HTML) in a category; returns its id. */
    public static String addArticle(long categoryId, String title, String body) {
        JsonObject a = new JsonObject();
        a.addProperty("id", StandInServer.newId());
        a.addProperty("category_id", String.valueOf(categoryId));
        a.addProperty("title", title);
        a.addProperty("body", body);
        a.addProperty("created_at", now());
        ARTICLES.add(a);
        return a.get("id").getAsString();
    }

    /** Test-facing: the quick feedback texts the backend got. */
    public static List<String> feedback() {
        return FEEDBACK;
    }

    private static void addComment(JsonObject ticket, String author, JsonObject comment) {
        JsonObject c = new JsonObject();
        c.addProperty("id", StandInServer.newId());
        c.addProperty("author_id", author);
        c.addProperty("body", str(comment, "body"));
        c.addProperty("public", true);
        c.addProperty("created_at", now());
        JsonArray attachments = new JsonArray();
        if (comment.has("uploads") && comment.get("uploads").isJsonArray()) {
            for (JsonElement token : comment.getAsJsonArray("uploads")) {
                JsonObject a = UPLOADS.get(token.getAsString());
                if (a != null) attachments.add(a);
            }
        }
        c.add("attachments", attachments);
        ticket.getAsJsonArray("comments").add(c);
        ticket.addProperty("updated_at", now());
    }

    /** A ticket as the desk answers with it (without its comments). */
    private static JsonObject view(JsonObject ticket) {
        JsonObject v = ticket.deepCopy();
        v.remove("comments");
        return v;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject deskError(StandInServer.Call c, String description) {
        c.status = description.equals("RecordNotFound") ? 404 : 422;
        JsonObject error = new JsonObject();
        error.addProperty("error", description.equals("RecordNotFound") ? description : "RecordInvalid");
        error.addProperty("description", description);
        return error;
    }

    /** "123.json" as a route's last segment gives "123". */
    private static String jsonId(String segment) {
        return segment.endsWith(".json") ? segment.substring(0, segment.length() - 5) : segment;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String now() {
        return StandInServer.now();
    }
}

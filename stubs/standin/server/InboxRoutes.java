package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the secure inbox (v2/chat...): the care team a patient may write to, the
 * conversations of a user (paged, filtered by unread / attention / participant, searched), a
 * conversation's messages, replying and writing a new conversation (as JSON, or as a multipart form
 * with attachments), marking read / for attention,
 * deleting, the participants of a conversation, and the saved message templates.
 */
public final class InboxRoutes {

    /** The care team every user may write to: id, first name, last name, type. */
    private static final String[][] CARE_TEAM = {{"7001", "Ann", "Lee", "Nurse"}, {"7002", "Raj", "Patel", "Doctor"}};
    /** Conversations by id, in the order they were made. */
    private static final Map<String, JsonObject> CHATS = new ConcurrentHashMap<>();
    private static final List<String> ORDER = new CopyOnWriteArrayList<>();
    /** Messages of each conversation, oldest first. */
    private static final Map<String, List<JsonObject>> THREADS = new ConcurrentHashMap<>();
    /** Per conversation the user ids that have not read its last message, and those who flagged it. */
    private static final Map<String, List<String>> UNREAD = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> ATTENTION = new ConcurrentHashMap<>();
    private static final List<JsonObject> TEMPLATES = new CopyOnWriteArrayList<>();

    private InboxRoutes() {
    }

    static void register() {
        for (String[] t : new String[][]{{"appointment", "I would like to change my appointment."},
                {"appointment", "Can you call me about my appointment?"}, {"medication", "I need a refill of my medication."}}) {
            JsonObject template = new JsonObject();
            template.addProperty("id", StandInServer.newId());
            template.addProperty("topic", t[0]);
            template.addProperty("message", t[1]);
            template.addProperty("usages", 0);
            TEMPLATES.add(template);
        }
        StandInServer.route("GET", "v2/contact", true, c -> {
            JsonArray members = new JsonArray();
            for (String[] m : CARE_TEAM) members.add(person(m[0], m[1], m[2], m[3]));
            JsonObject team = new JsonObject();
            team.addProperty("title", "My care team");
            team.addProperty("memberType", "careteam");
            team.add("members", members);
            JsonArray all = new JsonArray();
            all.add(team);
            return ok(all);
        });
        StandInServer.route("GET", "v2/chat", true, InboxRoutes::list);
        StandInServer.route("POST", "v2/chat", true, c -> {
            String me = id(c.user);
            List<String> files = new ArrayList<>();
            Map<String, String> form = form(c, files);
            List<String> members = new ArrayList<>();
            members.add(me);
            for (JsonElement to : JsonParser.parseString(String.valueOf(form.get("to"))).getAsJsonArray()) {
                if (person(to.getAsString()) == null) return fail("Unknown recipient " + to.getAsString() + ".");
                members.add(to.getAsString());
            }
            if (members.size() < 2) return fail("Choose at least one recipient.");
            JsonObject chat = newChat(me, members, form.get("subject"), form.get("message"));
            List<JsonObject> thread = THREADS.get(chat.get("id").getAsString());
            for (String name : files) attach(thread.get(0), name);
            return ok(chat);
        });
        StandInServer.route("GET", "v2/chat/*", true, c -> {
            JsonObject chat = mine(c);
            if (chat == null) return fail("No such conversation.");
            List<JsonObject> thread = THREADS.get(chat.get("id").getAsString());
            // page 1 holds the newest messages; each page is given oldest first
            int items = Math.max(1, number(c.query.get("items"), 10)), page = Math.max(1, number(c.query.get("page"), 1));
            JsonArray rows = new JsonArray();
            for (int i = Math.max(0, thread.size() - page * items); i < thread.size() - (page - 1) * items; i++) rows.add(thread.get(i));
            return ok(rows);
        });
        StandInServer.route("POST", "v2/chat/message", true, c -> {
            List<String> files = new ArrayList<>();
            Map<String, String> form = form(c, files);
            JsonObject chat = CHATS.get(String.valueOf(form.get("id")));
            if (chat == null || !members(chat).contains(id(c.user))) return fail("No such conversation.");
            String text = form.get("message") == null ? "" : form.get("message").trim();
            if (text.isEmpty() && files.isEmpty()) return fail("The message is empty.");
            JsonObject m = addMessage(chat, id(c.user), text);
            for (String name : files) attach(m, name);
            return ok(m);
        });
        StandInServer.route("POST", "v2/chat/forward/*", true, c -> {
            JsonObject chat = mine(c);
            if (chat == null) return fail("No such conversation.");
            for (JsonElement to : JsonParser.parseString(String.valueOf(c.str("forward"))).getAsJsonArray()) {
                if (person(to.getAsString()) == null) return fail("Unknown recipient " + to.getAsString() + ".");
                if (!members(chat).contains(to.getAsString())) chat.getAsJsonArray("memberIds").add(to.getAsString());
            }
            return ok("Participants added.");
        });
        StandInServer.route("PUT", "v2/chat/meta/*", true, c -> {
            JsonObject chat = mine(c);
            if (chat == null) return fail("No such conversation.");
            String me = id(c.user), chatId = chat.get("id").getAsString();
            if ("Read".equalsIgnoreCase(c.str("status")) || "true".equals(c.str("readall"))) UNREAD.get(chatId).remove(me);
            if (c.str("attention") != null) {
                ATTENTION.get(chatId).remove(me);
                if (Boolean.parseBoolean(c.str("attention"))) ATTENTION.get(chatId).add(me);
            }
            return ok("Updated.");
        });
        StandInServer.route("DELETE", "v2/chat/*", true, c -> {
            JsonObject chat = mine(c);
            if (chat == null) return fail("No such conversation.");
            chat.getAsJsonArray("deletedBy").add(id(c.user));
            return ok("The message has been deleted.");
        });
        StandInServer.route("GET", "v2/chat/info/*", true, c -> {
            JsonObject chat = mine(c);
            if (chat == null) return fail("No such conversation.");
            JsonArray people = new JsonArray();
            for (String member : members(chat)) people.add(person(member));
            return ok(people);
        });
        StandInServer.route("GET", "v2/msg_chat_templates/*/*", true, c -> templates(c.args.get(0), c.args.get(1)));
        StandInServer.route("GET", "v2/msg_chat_templates_without_topics/*", true, c -> templates(null, c.args.get(0)));
        StandInServer.route("PUT", "v2/msg_chat_templates_usages/*", true, c -> {
            for (JsonObject t : TEMPLATES) {
                if (t.get("id").getAsString().equals(c.args.get(0))) {
                    t.addProperty("usages", t.get("usages").getAsInt() + 1);
                    return ok("Updated.");
                }
            }
            return fail("No such template.");
        });
    }

    /**
     * Test-facing: a care-team member (CARE_TEAM index) starts a conversation with the user; it
     * is unread for the user. Returns its id.
     */
    public static String addChat(String userName, int careTeamMember, String subject, String text) {
        JsonObject user = StandInServer.USERS.get(userName.toLowerCase(Locale.ROOT));
        String from = CARE_TEAM[careTeamMember][0];
        List<String> members = new ArrayList<>();
        members.add(from);
        members.add(id(user));
        return newChat(from, members, subject, text).get("id").getAsString();
    }

    /** Test-facing: a file of this name, at the server's address for chat files, attached to the conversation's last message. */
    public static void attach(String chatId, String name) {
        List<JsonObject> thread = THREADS.get(chatId);
        attach(thread.get(thread.size() - 1), name);
    }

    private static void attach(JsonObject message, String name) {
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("url", System.getProperty("ich.server.url") + "chat-files/" + name);
        message.getAsJsonArray("attachment").add(file);
    }

    /**
     * The request's fields: a JSON body's, or a multipart form's text parts (a reply or new message
     * with attachments is sent as one); the file names of its file parts go into files.
     */
    private static Map<String, String> form(StandInServer.Call c, List<String> files) {
        Map<String, String> form = StandInServer.multipart(c, files);
        for (String key : c.body.keySet()) form.put(key, c.str(key));
        return form;
    }

    /** Test-facing: the messages of a conversation, oldest first. */
    public static List<JsonObject> thread(String chatId) {
        return THREADS.get(chatId);
    }

    /** Test-facing: whether the user has read the conversation's last message. */
    public static boolean isRead(String userName, String chatId) {
        return !UNREAD.get(chatId).contains(id(StandInServer.USERS.get(userName.toLowerCase(Locale.ROOT))));
    }

    /** Test-facing: the user reads the conversation (as another device of theirs would). */
    public static void markRead(String userName, String chatId) {
        UNREAD.get(chatId).remove(id(StandInServer.USERS.get(userName.toLowerCase(Locale.ROOT))));
    }

    /** Test-facing: the member ids of a conversation. */
    public static List<String> members(String chatId) {
        return members(CHATS.get(chatId));
    }

    /** Test-facing: the id of the newest conversation with this subject, or null. */
    public static String bySubject(String subject) {
        for (String chatId : ORDER) if (CHATS.get(chatId).get("subject").getAsString().equals(subject)) return chatId;
        return null;
    }

    private static JsonObject newChat(String from, List<String> members, String subject, String text) {
        JsonObject chat = new JsonObject();
        String chatId = StandInServer.newId();
        chat.addProperty("id", chatId);
        chat.addProperty("subject", subject);
        chat.addProperty("created", now());
        JsonArray ids = new JsonArray();
        for (String m : members) ids.add(m);
        chat.add("memberIds", ids);
        chat.add("deletedBy", new JsonArray());
        CHATS.put(chatId, chat);
        THREADS.put(chatId, new CopyOnWriteArrayList<>());
        UNREAD.put(chatId, new CopyOnWriteArrayList<>());
        ATTENTION.put(chatId, new CopyOnWriteArrayList<>());
        ORDER.add(0, chatId);
        addMessage(chat, from, text);
        return chat;
    }

    private static JsonObject addMessage(JsonObject chat, String from, String text) {
        String chatId = chat.get("id").getAsString();
        JsonObject sender = person(from);
        JsonObject m = new JsonObject();
        m.addProperty("id", StandInServer.newId());
        m.addProperty("from", from);
        m.addProperty("fromName", sender.get("fullName").getAsString());
        m.addProperty("fromFirstName", sender.get("firstName").getAsString());
        m.addProperty("fromLastName", sender.get("lastName").getAsString());
        m.addProperty("fromUserType", sender.get("userType").getAsString());
        m.addProperty("message", text);
        m.addProperty("created", now());
        m.add("attachment", new JsonArray());
        THREADS.get(chatId).add(m);
        chat.addProperty("modified", m.get("created").getAsString());
        ORDER.remove(chatId);
        ORDER.add(0, chatId);
        UNREAD.get(chatId).clear();
        for (String member : members(chat)) if (!member.equals(from)) UNREAD.get(chatId).add(member);
        chat.getAsJsonArray("deletedBy").remove(new com.google.gson.JsonPrimitive(from));
        return m;
    }

    /** GET v2/chat?page=&items=[&status=Unread][&attention=true][&participants[]=id...][&search=] */
    private static Object list(StandInServer.Call c) {
        String me = id(c.user);
        String search = c.query.get("search");
        String with = c.query.get("participants[]");
        JsonArray found = new JsonArray();
        for (String chatId : ORDER) {
            JsonObject chat = CHATS.get(chatId);
            List<String> members = members(chat);
            if (!members.contains(me) || contains(chat.getAsJsonArray("deletedBy"), me)) continue;
            boolean unread = UNREAD.get(chatId).contains(me);
            if ("Unread".equalsIgnoreCase(c.query.get("status")) && !unread) continue;
            if ("true".equals(c.query.get("attention")) && !ATTENTION.get(chatId).contains(me)) continue;
            if (with != null && !members.contains(with)) continue;
            if (search != null && !matches(chat, search)) continue;
            found.add(row(chat, me, unread));
        }
        int items = number(c.query.get("items"), 15), page = Math.max(1, number(c.query.get("page"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * items; i < Math.min(found.size(), page * items); i++) rows.add(found.get(i));
        JsonObject answer = ok(rows);
        answer.addProperty("totalCount", found.size());
        return answer;
    }

    /** A conversation as the list shows it: its last message, the other members' names. */
    private static JsonObject row(JsonObject chat, String me, boolean unread) {
        List<JsonObject> thread = THREADS.get(chat.get("id").getAsString());
        JsonObject last = thread.get(thread.size() - 1);
        JsonObject row = last.deepCopy();
        row.addProperty("id", chat.get("id").getAsString());
        row.addProperty("subject", chat.get("subject").getAsString());
        row.addProperty("modified", chat.get("modified").getAsString());
        row.addProperty("status", unread ? "Unread" : "Read");
        row.addProperty("attention", ATTENTION.get(chat.get("id").getAsString()).contains(me));
        row.addProperty("commentCount", thread.size());
        row.addProperty("commentCountUnread", unread ? 1 : 0);
        JsonArray names = new JsonArray();
        for (String member : members(chat)) if (!member.equals(me)) names.add(person(member).get("fullName"));
        row.add("participants", names);
        return row;
    }

    /** The app asks by page number from 1; the first page holds every template, later ones none. */
    private static Object templates(String topic, String pageNumber) {
        JsonArray page = new JsonArray();
        if (number(pageNumber, 1) > 1) return ok(page);
        for (JsonObject t : TEMPLATES) {
            if (topic != null && !topic.equalsIgnoreCase(t.get("topic").getAsString())) continue;
            page.add(t);
        }
        return ok(page);
    }

    private static boolean matches(JsonObject chat, String search) {
        String s = search.toLowerCase(Locale.ROOT);
        if (chat.get("subject").getAsString().toLowerCase(Locale.ROOT).contains(s)) return true;
        for (JsonObject m : THREADS.get(chat.get("id").getAsString())) {
            if (m.get("message").getAsString().toLowerCase(Locale.ROOT).contains(s)) return true;
        }
        return false;
    }

    /** The conversation named by the route's argument, when the session's user is in it. */
    private static JsonObject mine(StandInServer.Call c) {
        JsonObject chat = CHATS.get(c.args.get(0));
        return chat != null && members(chat).contains(id(c.user)) ? chat : null;
    }

    private static List<String> members(JsonObject chat) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : chat.getAsJsonArray("memberIds")) ids.add(e.getAsString());
        return ids;
    }

    /** A care-team member or a user of the server, as the contact and participant lists give it. */
    private static JsonObject person(String id) {
        for (String[] m : CARE_TEAM) if (m[0].equals(id)) return person(m[0], m[1], m[2], m[3]);
        for (JsonObject user : StandInServer.USERS.values()) {
            if (id(user).equals(id)) {
                String first = str(user, "firstName", user.get("userName").getAsString()), last = str(user, "lastName", "");
                return person(id, first, last, "Patient");
            }
        }
        return null;
    }

    private static JsonObject person(String id, String first, String last, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("firstName", first);
        p.addProperty("lastName", last);
        p.addProperty("fullName", (first + " " + last).trim());
        p.addProperty("userName", first.toLowerCase(Locale.ROOT));
        p.addProperty("aor", first.toLowerCase(Locale.ROOT) + id + "@sip.example");
        p.addProperty("userType", type);
        p.addProperty("type", type);
        p.addProperty("active", true);
        return p;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static String str(JsonObject o, String key, String otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : otherwise;
    }

    private static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) if (e.getAsString().equals(s)) return true;
        return false;
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return StandInServer.now();
    }
}

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the community module (v2/community...): the communities a user has joined
 * and may join, joining and leaving, the public forum's posts (by community, mine, searched, paged)
 * and posting to it.
 */
public final class CommunityRoutes {

    /** The communities: id, name. */
    private static final String[][] COMMUNITIES = {{"c1", "Breast Cancer"}, {"c2", "Caregivers"}, {"c3", "Survivors"}};
    /** Joined community ids by user id; a new user has joined c1. */
    private static final Map<String, Set<String>> JOINED = new ConcurrentHashMap<>();
    /** Forum posts, newest first. */
    private static final List<JsonObject> POSTS = new CopyOnWriteArrayList<>();

    /** Comments by post id, newest first. */
    private static final Map<String, List<JsonObject>> COMMENTS = new ConcurrentHashMap<>();
    /** Community events, and the user ids attending each (by event id). */
    private static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> ATTENDING = new ConcurrentHashMap<>();
    /** Profile status updates by user id, newest first. */
    private static final Map<String, List<JsonObject>> STATUSES = new ConcurrentHashMap<>();

    private CommunityRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "v2/community/listing", true, c -> {
            JsonObject listing = new JsonObject();
            listing.add("joined", new JsonArray());
            listing.add("suggested", new JsonArray());
            for (String[] m : COMMUNITIES) {
                listing.getAsJsonArray(joined(c.user).contains(m[0]) ? "joined" : "suggested").add(community(m));
            }
            return ok(listing);
        });
        StandInServer.route("PUT", "v2/community/listing/meta/*", true, c -> {
            if (community(c.args.get(0)) == null) return fail("No such community.");
            if (Boolean.parseBoolean(c.str("join"))) joined(c.user).add(c.args.get(0));
            else joined(c.user).remove(c.args.get(0));
            return ok("Done");
        });
        StandInServer.route("GET", "v2/community", true, c -> {
            String me = c.user.get("id").getAsString(), in = c.query.getOrDefault("communityid", "");
            String search = c.query.getOrDefault("search", "").toLowerCase();
            int item = Integer.parseInt(c.query.getOrDefault("item", "10")), page = Integer.parseInt(c.query.getOrDefault("page", "1"));
            JsonArray found = new JsonArray();
            for (JsonObject post : POSTS) {
                String cid = post.getAsJsonArray("communities").get(0).getAsJsonObject().get("id").getAsString();
                if ((in.isEmpty() ? joined(c.user).contains(cid) : in.equals(cid))
                        && (!"mine".equals(c.query.get("filter")) || me.equals(post.get("userId").getAsString()))
                        && post.get("message").getAsString().toLowerCase().contains(search)) found.add(post);
            }
            JsonArray pageOf = new JsonArray();
            for (int i = (page - 1) * item; i < Math.min(found.size(), page * item); i++) pageOf.add(found.get(i));
            JsonObject answer = ok(pageOf);
            answer.addProperty("totalCount", found.size());
            return answer;
        });
        StandInServer.route("POST", "v2/community", true, c -> {
            String[] m = community(c.str("communities"));
            if (m == null || c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a message and choose a community.");
            return ok(addPost(c.user, m, c.str("message")));
        });
        StandInServer.route("GET", "v2/community/comments", true, c -> {
            List<JsonObject> all = COMMENTS.getOrDefault(c.query.getOrDefault("messageId", ""), new CopyOnWriteArrayList<>());
            int page = Integer.parseInt(c.query.getOrDefault("page", "1"));
            JsonArray pageOf = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) pageOf.add(all.get(i));
            JsonObject answer = ok(pageOf);
            answer.addProperty("totalCount", all.size());
            return answer;
        });
        StandInServer.route("POST", "v2/community/comments", true, c -> {
            if (post(c.str("messageId")) == null) return fail("No such post.");
            if (c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a comment.");
            return ok(addComment(c.user, c.str("messageId"), c.str("message")));
        });
        StandInServer.route("GET", "v2/event", true, c -> {
            String search = c.query.getOrDefault("search", "").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject event : EVENTS) {
                if (found.size() == Integer.parseInt(c.query.getOrDefault("item", "50"))) break;
                if (!event.get("Title").getAsString().toLowerCase().contains(search)) continue;
                JsonObject mine = event.deepCopy();
                Set<String> going = ATTENDING.get(event.get("id").getAsString());
                mine.addProperty("NumAttendees", String.valueOf(going.size()));
                mine.addProperty("iAttend", going.contains(c.user.get("id").getAsString()));
                found.add(mine);
            }
            return ok(found);
        });
        StandInServer.route("PUT", "v2/event/meta/*", true, c -> {
            Set<String> going = ATTENDING.get(c.args.get(0));
            if (going == null) return fail("No such event.");
            if (c.str("attend") != null && Boolean.parseBoolean(c.str("attend"))) going.add(c.user.get("id").getAsString());
            else if (c.str("attend") != null) going.remove(c.user.get("id").getAsString());
            return ok("Done");
        });
        StandInServer.route("GET", "v2/community/profile", true, c -> ok(profile(c.user)));
        StandInServer.route("POST", "v2/community/profile/status", true, c -> {
            if (c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a status.");
            JsonObject status = new JsonObject();
            status.addProperty("id", StandInServer.newId());
            status.addProperty("message", c.str("message"));
            status.addProperty("created", StandInServer.now());
            status.addProperty("numLikes", 0);
            STATUSES.computeIfAbsent(c.user.get("id").getAsString(), k -> new CopyOnWriteArrayList<>()).add(0, status);
            return ok(status);
        });
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("name", user.has("fullName") ? user.get("fullName").getAsString() : user.get("userName").getAsString());
        p.addProperty("imageURL", "");
        p.addProperty("diagnosis", user.has("cancerType") ? user.get("cancerType").getAsString() : "");
        p.addProperty("age", 0);
        p.addProperty("location", user.has("city") ? user.get("city").getAsString() : "");
        p.addProperty("iFollow", false);
        p.addProperty("numFollowing", 0);
        p.addProperty("numFollowers", 0);
        p.add("following", new JsonArray());
        p.add("followers", new JsonArray());
        JsonArray statuses = new JsonArray();
        for (JsonObject status : STATUSES.getOrDefault(user.get("id").getAsString(), new CopyOnWriteArrayList<>())) statuses.add(status);
        p.add("statusUpdates", statuses);
        return p;
    }

    /** Adds a forum post by a user (as addUser gave it) to a community id, as the app posts it. */
    public static JsonObject addPost(JsonObject user, String communityId, String message) {
        return addPost(user, community(communityId), message);
    }

    /** Adds a comment by a user to a forum post id, as the app posts it. */
    public static JsonObject addComment(JsonObject user, String postId, String message) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", StandInServer.newId());
        comment.addProperty("userId", user.get("id").getAsString());
        comment.addProperty("userName", user.get("userName").getAsString());
        comment.addProperty("message", message);
        comment.addProperty("created", StandInServer.now());
        comment.addProperty("numLikes", 0);
        COMMENTS.computeIfAbsent(postId, k -> new CopyOnWriteArrayList<>()).add(0, comment);
        JsonObject post = post(postId);
        post.addProperty("numComments", post.get("numComments").getAsInt() + 1);
        return comment;
    }

    /** Adds a community event by a user, titled, at a venue, starting in some days. */
    public static JsonObject addEvent(JsonObject user, String title, String venue, int inDays) {
        JsonObject event = new JsonObject();
        event.addProperty("id", StandInServer.newId());
        event.addProperty("UserId", user.get("id").getAsString());
        event.addProperty("UserName", user.get("userName").getAsString());
        event.addProperty("Title", title);
        event.addProperty("Venue", venue);
        java.time.Instant start = java.time.Instant.now().plus(inDays, java.time.temporal.ChronoUnit.DAYS).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        event.addProperty("StartDate", StandInServer.date(start));
        event.addProperty("EndDate", StandInServer.date(start.plus(2, java.time.temporal.ChronoUnit.HOURS)));
        event.addProperty("NumLikes", "0");
        EVENTS.add(event);
        ATTENDING.put(event.get("id").getAsString(), ConcurrentHashMap.newKeySet());
        return event;
    }

    private static JsonObject post(String id) {
        for (JsonObject post : POSTS) if (post.get("id").getAsString().equals(id)) return post;
        return null;
    }

    private static JsonObject addPost(JsonObject user, String[] m, String message) {
        JsonObject post = new JsonObject();
        post.addProperty("id", StandInServer.newId());
        post.addProperty("userId", user.get("id").getAsString());
        post.addProperty("userName", user.get("userName").getAsString());
        post.addProperty("message", message);
        post.addProperty("type", "public");
        post.addProperty("created", StandInServer.now());
        post.addProperty("numLikes", 0);
        post.addProperty("numComments", 0);
        JsonArray in = new JsonArray();
        in.add(community(m));
        post.add("communities", in);
        POSTS.add(0, post);
        return post;
    }

    private static Set<String> joined(JsonObject user) {
        return JOINED.computeIfAbsent(user.get("id").getAsString(), k -> {
            Set<String> s = ConcurrentHashMap.newKeySet();
            s.add("c1");
            return s;
        });
    }

    private static String[] community(String id) {
        for (String[] m : COMMUNITIES) if (m[0].equals(id)) return m;
        return null;
    }

    private static JsonObject community(String[] m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m[0]);
        o.addProperty("name", m[1]);
        o.addProperty("isPrivate", false);
        o.addProperty("canOptOut", true);
        return o;
    }
}

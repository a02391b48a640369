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
    }

    /** Adds a forum post by a user (as addUser gave it) to a community id, as the app posts it. */
    public static JsonObject addPost(JsonObject user, String communityId, String message) {
        return addPost(user, community(communityId), message);
    }

    private static JsonObject addPost(JsonObject user, String[] m, String message) {
        JsonObject post = new JsonObject();
        post.addProperty("id", StandInServer.newId());
        post.addProperty("userId", user.get("id").getAsString());
        post.addProperty("userName", user.get("userName").getAsString());
        post.addProperty("message", message);
        post.addProperty("type", "public");
        post.addProperty("created", java.time.Instant.now().toString());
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

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

/**
 * Part of the stand-in backend (see StandInServer).
 * Purpose: the routes of the community module (v2/community..., v2/event...): the user's
 * diagnosis the module reads on opening, the communities a user has joined and may join, joining
 * and leaving; the public forum's posts (by community, mine or
 * of people I follow, searched, sorted, paged), posting to one or more communities, liking, following
 * the author, deleting my post; comments on posts and events, liking and deleting them; community
 * events (listed soonest first, added as the wizard's multipart form, attended, liked, followed,
 * deleted); the
 * country and state look-ups of the wizard and the geocoding of its address (the Geocoding API's
 * route, answered from a small table of cities); the community profile and its status updates.
 * Authors are named by their full name, as the app compares it with the signed-in user's.
 */
public final class CommunityRoutes {

    /** The communities: id, name. */
    private static final String[][] COMMUNITIES = {{"c1", "Breast Cancer"}, {"c2", "Caregivers"}, {"c3", "Survivors"}};
    /** Joined community ids by user id; a new user has joined c1. */
    private static final Map<String, Set<String>> JOINED = new ConcurrentHashMap<>();
    /** Forum posts, newest first. */
    private static final List<JsonObject> POSTS = new CopyOnWriteArrayList<>();
    /** Comments by post or event id, newest first. */
    private static final Map<String, List<JsonObject>> COMMENTS = new ConcurrentHashMap<>();
    /** The user ids that like each post, comment or event (by its id). */
    private static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<>();
    /** The user ids each user (by id) follows. */
    private static final Map<String, Set<String>> FOLLOWS = new ConcurrentHashMap<>();
    /** Community events, the user ids attending each and those following each (by event id). */
    private static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> ATTENDING = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> EVENT_FOLLOWERS = new ConcurrentHashMap<>();
    /** Profile status updates by user id, newest first. */
    private static final Map<String, List<JsonObject>> STATUSES = new ConcurrentHashMap<>();
    /** The countries and US states the event wizard offers. */
    private static final String[] COUNTRIES = {"Canada", "Mexico", "United Kingdom", "United States of America"};
    private static final String[] STATES = {"California", "Illinois", "Massachusetts", "New York", "Texas"};
    /** The cities the geocoding route knows: name, latitude, longitude. */
    private static final String[][] CITIES = {{"Austin", "30.2672", "-97.7431"}, {"Boston", "42.3601", "-71.0589"},
            {"Chicago", "41.8781", "-87.6298"}, {"London", "51.5072", "-0.1276"}, {"Toronto", "43.6532", "-79.3832"}};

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
        // the diagnosis the community reads when it opens: cancer when the account has a cancer type
        StandInServer.route("GET", "v2/medicalsummary/summary/diagnosis", true, c -> {
            if (!id(c.user).equals(c.query.get("id"))) return fail("Not your diagnosis.");
            JsonObject diagnosis = new JsonObject();
            boolean cancer = c.user.has("cancerType") && !c.user.get("cancerType").isJsonNull() && !c.user.get("cancerType").getAsString().isEmpty();
            diagnosis.addProperty("primaryDisease", cancer ? "Cancer" : "");
            diagnosis.add("chronicConditions", new JsonArray());
            return ok(diagnosis);
        });
        StandInServer.route("PUT", "v2/community/listing/meta/*", true, c -> {
            if (community(c.args.get(0)) == null) return fail("No such community.");
            if (Boolean.parseBoolean(c.str("join"))) joined(c.user).add(c.args.get(0));
            else joined(c.user).remove(c.args.get(0));
            return ok("Done");
        });
        StandInServer.route("GET", "v2/community", true, c -> {
            String me = id(c.user), in = c.query.getOrDefault("communityid", "");
            String search = c.query.getOrDefault("search", "").toLowerCase();
            String filter = c.query.getOrDefault("filter", "all");
            int item = Integer.parseInt(c.query.getOrDefault("item", "10")), page = Integer.parseInt(c.query.getOrDefault("page", "1"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : POSTS) {
                boolean inCommunity = false;
                for (JsonElement cm : post.getAsJsonArray("communities")) {
                    String cid = cm.getAsJsonObject().get("id").getAsString();
                    inCommunity |= in.isEmpty() || "null".equals(in) ? joined(c.user).contains(cid) : in.equals(cid);
                }
                String author = post.get("userId").getAsString();
                if (inCommunity && (!"mine".equals(filter) || me.equals(author))
                        && (!"follow".equals(filter) || follows(me).contains(author))
                        && post.get("message").getAsString().toLowerCase().contains(search)) found.add(post);
            }
            if ("popular".equals(c.query.get("sort"))) found.sort((a, b) -> likes(b).size() - likes(a).size());
            JsonArray pageOf = new JsonArray();
            for (int i = (page - 1) * item; i < Math.min(found.size(), page * item); i++) pageOf.add(seenBy(found.get(i), me));
            JsonObject answer = ok(pageOf);
            answer.addProperty("totalCount", found.size());
            return answer;
        });
        StandInServer.route("POST", "v2/community", true, c -> {
            // the app sends the chosen community ids as a JSON array string, e.g. ["c1","c2"]
            List<String[]> in = new ArrayList<>();
            String ids = String.valueOf(c.str("communities")).trim();
            for (JsonElement e : ids.startsWith("[") ? JsonParser.parseString(ids).getAsJsonArray() : new JsonArray()) {
                if (community(e.getAsString()) != null) in.add(community(e.getAsString()));
            }
            if (in.isEmpty() || c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a message and choose a community.");
            return ok(seenBy(addPost(c.user, in, c.str("message")), id(c.user)));
        });
        StandInServer.route("PUT", "v2/community/meta/*", true, c -> like(c, post(c.args.get(0))));
        StandInServer.route("PUT", "v2/community/follow", true, c -> {
            String other = c.str("user");
            if (other == null || other.equals(id(c.user)) || !StandInServer.USERS.values().stream().anyMatch(u -> id(u).equals(other))) {
                return fail("No such person to follow.");
            }
            if (Boolean.parseBoolean(c.str("follow"))) follows(id(c.user)).add(other);
            else follows(id(c.user)).remove(other);
            return ok(Boolean.parseBoolean(c.str("follow")) ? "You follow this person now." : "You no longer follow this person.");
        });
        StandInServer.route("GET", "v2/community/comments", true, c -> {
            List<JsonObject> all = COMMENTS.getOrDefault(c.query.getOrDefault("messageId", ""), new CopyOnWriteArrayList<>());
            int page = Integer.parseInt(c.query.getOrDefault("page", "1"));
            JsonArray pageOf = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) pageOf.add(seenBy(all.get(i), id(c.user)));
            JsonObject answer = ok(pageOf);
            answer.addProperty("totalCount", all.size());
            return answer;
        });
        StandInServer.route("POST", "v2/community/comments", true, c -> {
            if (post(c.str("messageId")) == null) return fail("No such post.");
            if (c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a comment.");
            return ok(seenBy(addComment(c.user, c.str("messageId"), c.str("message")), id(c.user)));
        });
        // the app deletes both its posts and its comments on posts through this route
        StandInServer.route("DELETE", "v2/community/comments/*", true, c -> {
            JsonObject post = post(c.args.get(0));
            if (post != null && id(c.user).equals(post.get("userId").getAsString())) {
                POSTS.remove(post);
                return ok("The message has been deleted.");
            }
            return deleteComment(c, POSTS);
        });
        StandInServer.route("PUT", "v2/community/comments/meta/*", true, c -> like(c, comment(c.args.get(0))));
        StandInServer.route("PUT", "v2/event/comments/meta/*", true, c -> like(c, comment(c.args.get(0))));
        StandInServer.route("POST", "v2/event/comments", true, c -> {
            if (event(c.str("id")) == null) return fail("No such event.");
            if (c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a comment.");
            return ok(seenBy(addComment(c.user, c.str("id"), c.str("message")), id(c.user)));
        });
        StandInServer.route("DELETE", "v2/event/comments/*", true, c -> deleteComment(c, EVENTS));
        StandInServer.route("GET", "v2/event", true, c -> {
            String search = c.query.getOrDefault("search", "").toLowerCase();
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject event : EVENTS) {
                if (event.get("Title").getAsString().toLowerCase().contains(search)) matching.add(event);
            }
            matching.sort((a, b) -> a.get("StartDate").getAsString().compareTo(b.get("StartDate").getAsString()));
            JsonArray found = new JsonArray();
            int item = Integer.parseInt(c.query.getOrDefault("item", "50"));
            for (int i = 0; i < Math.min(item, matching.size()); i++) found.add(eventSeenBy(matching.get(i), id(c.user)));
            JsonObject answer = ok(found);
            answer.addProperty("totalCount", matching.size());
            return answer;
        });
        StandInServer.route("GET", "v2/event/*", true, c -> {
            JsonObject event = event(c.args.get(0));
            if (event == null) return fail("No such event.");
            JsonObject shown = eventSeenBy(event, id(c.user));
            JsonArray comments = new JsonArray();
            for (JsonObject comment : COMMENTS.getOrDefault(c.args.get(0), new CopyOnWriteArrayList<>())) comments.add(seenBy(comment, id(c.user)));
            shown.add("comments", comments);
            shown.addProperty("numComments", comments.size());
            JsonObject answer = ok(shown);
            answer.addProperty("numComments", comments.size());
            return answer;
        });
        StandInServer.route("POST", "v2/event", true, CommunityRoutes::postEvent);
        StandInServer.route("PUT", "v2/event/meta/*", true, c -> {
            JsonObject event = event(c.args.get(0));
            if (event == null) return fail("No such event.");
            String me = id(c.user);
            for (String flag : new String[]{"attend", "like", "follow"}) {
                if (c.str(flag) == null) continue;
                Set<String> who = flag.equals("attend") ? ATTENDING.get(event.get("id").getAsString())
                        : flag.equals("like") ? likes(event) : EVENT_FOLLOWERS.get(event.get("id").getAsString());
                if (Boolean.parseBoolean(c.str(flag))) who.add(me);
                else who.remove(me);
            }
            return ok("Done");
        });
        StandInServer.route("DELETE", "v2/event/*", true, c -> {
            JsonObject event = event(c.args.get(0));
            if (event == null || !id(c.user).equals(event.get("UserId").getAsString())) return fail("No such event of yours.");
            EVENTS.remove(event);
            return ok("The event has been deleted.");
        });
        StandInServer.route("GET", "lookup/country", false, c -> ok(StandInServer.GSON.toJsonTree(COUNTRIES)));
        StandInServer.route("GET", "lookup/state", false, c -> ok(StandInServer.GSON.toJsonTree(STATES)));
        // the Google Geocoding API, where the server setting points it (GetGeoCodes.GEOCODE_URL)
        StandInServer.route("GET", "maps/api/geocode/json", false, c -> {
            JsonObject answer = new JsonObject();
            JsonArray results = new JsonArray();
            String address = " " + c.query.getOrDefault("address", "").toLowerCase(Locale.ROOT) + " ";
            for (String[] city : CITIES) {
                if (!address.contains(" " + city[0].toLowerCase(Locale.ROOT) + " ")) continue;
                JsonObject location = new JsonObject();
                location.addProperty("lat", Double.parseDouble(city[1]));
                location.addProperty("lng", Double.parseDouble(city[2]));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("formatted_address", city[0]);
                result.add("geometry", geometry);
                results.add(result);
            }
            answer.add("results", results);
            answer.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
            return answer;
        });
        StandInServer.route("GET", "v2/community/profile", true, c -> ok(profile(c.user)));
        StandInServer.route("POST", "v2/community/profile/status", true, c -> {
            if (c.str("message") == null || c.str("message").trim().isEmpty()) return fail("Write a status.");
            JsonObject status = new JsonObject();
            status.addProperty("id", StandInServer.newId());
            status.addProperty("message", c.str("message"));
            status.addProperty("created", now());
            status.addProperty("numLikes", 0);
            STATUSES.computeIfAbsent(id(c.user), k -> new CopyOnWriteArrayList<>()).add(0, status);
            return ok(status);
        });
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name(user));
        p.addProperty("imageURL", "");
        p.addProperty("diagnosis", user.has("cancerType") ? user.get("cancerType").getAsString() : "");
        p.addProperty("age", user.has("birthDate") ? Period.between(LocalDate.parse(user.get("birthDate").getAsString()), LocalDate.now()).getYears() : 0);
        p.addProperty("location", user.has("city") ? user.get("city").getAsString() : "");
        p.addProperty("iFollow", false);
        p.addProperty("numFollowing", follows(id(user)).size());
        p.addProperty("numFollowers", (int) FOLLOWS.values().stream().filter(s -> s.contains(id(user))).count());
        p.add("following", new JsonArray());
        p.add("followers", new JsonArray());
        JsonArray statuses = new JsonArray();
        for (JsonObject status : STATUSES.getOrDefault(id(user), new CopyOnWriteArrayList<>())) statuses.add(status);
        p.add("statusUpdates", statuses);
        return p;
    }

    /** Test-facing: the user (as addUser gave it) joins a community by its id. */
    public static void join(JsonObject user, String communityId) {
        joined(user).add(communityId);
    }

    /** Test-facing: the community ids the user has joined. */
    public static Set<String> joined(JsonObject user) {
        return JOINED.computeIfAbsent(id(user), k -> {
            Set<String> s = ConcurrentHashMap.newKeySet();
            s.add("c1");
            return s;
        });
    }

    /** Test-facing: the forum's posts, newest first. */
    public static List<JsonObject> posts() {
        return POSTS;
    }

    /** Test-facing: the user ids that like a post, comment or event. */
    public static Set<String> likes(JsonObject item) {
        return LIKES.computeIfAbsent(item.get("id").getAsString(), k -> ConcurrentHashMap.newKeySet());
    }

    /** Test-facing: the user ids a user follows. */
    public static Set<String> follows(JsonObject user) {
        return follows(id(user));
    }

    /** Test-facing: the comments of a post or event, newest first. */
    public static List<JsonObject> comments(JsonObject parent) {
        return COMMENTS.getOrDefault(parent.get("id").getAsString(), new CopyOnWriteArrayList<>());
    }

    /** Test-facing: the community events, the users attending and those following one. */
    public static List<JsonObject> events() {
        return EVENTS;
    }

    public static Set<String> attending(JsonObject event) {
        return ATTENDING.get(event.get("id").getAsString());
    }

    public static Set<String> eventFollowers(JsonObject event) {
        return EVENT_FOLLOWERS.get(event.get("id").getAsString());
    }

    /** Test-facing: a user's status updates, newest first. */
    public static List<JsonObject> statuses(JsonObject user) {
        return STATUSES.getOrDefault(id(user), new CopyOnWriteArrayList<>());
    }

    /** Adds a forum post by a user (as addUser gave it) to a community id, as the app posts it. */
    public static JsonObject addPost(JsonObject user, String communityId, String message) {
        List<String[]> in = new ArrayList<>();
        in.add(community(communityId));
        return addPost(user, in, message);
    }

    /** Adds a comment by a user to a forum post or event id, as the app posts it. */
    public static JsonObject addComment(JsonObject user, String parentId, String message) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", StandInServer.newId());
        comment.addProperty("userId", id(user));
        comment.addProperty("userName", name(user));
        comment.addProperty("message", message);
        comment.addProperty("created", now());
        COMMENTS.computeIfAbsent(parentId, k -> new CopyOnWriteArrayList<>()).add(0, comment);
        JsonObject post = post(parentId);
        if (post != null) post.addProperty("numComments", COMMENTS.get(parentId).size());
        return comment;
    }

    /**
     * Adds a community event by a user, titled, at a venue in Austin, Texas, starting in some days,
     * with the user as its contact (phone 555-0100).
     */
    public static JsonObject addEvent(JsonObject user, String title, String venue, int inDays) {
        Map<String, String> form = new HashMap<>();
        long start = System.currentTimeMillis() / 1000 * 1000 + inDays * 86400000L;
        form.put("title", title);
        form.put("description", title + " at " + venue);
        form.put("startDate", format(new Date(start)));
        form.put("endDate", format(new Date(start + 2 * 3600000L)));
        form.put("contactName", name(user));
        form.put("contactPhone", "555-0100");
        form.put("contactEmail", user.get("userName").getAsString());
        form.put("venue", venue);
        form.put("address1", "1 Main Street");
        form.put("city", "Austin");
        form.put("state", "Texas");
        form.put("postalCode", "73301");
        form.put("country", "United States of America");
        form.put("loc", "{\"Lat\":30.2672,\"Lng\":-97.7431}");
        return addEvent(user, form);
    }

    /** POST v2/event: the wizard's fields as a multipart form (the app sends it with its media flag). */
    private static Object postEvent(StandInServer.Call c) {
        List<String> files = new ArrayList<>();
        Map<String, String> form = StandInServer.multipart(c, files);
        if (!files.isEmpty()) form.put("image", "http://" + c.header("Host") + "/event-images/" + files.get(0));
        for (String key : new String[]{"title", "startDate", "endDate", "venue", "city", "country", "loc"}) {
            if (form.get(key) == null || form.get(key).trim().isEmpty()) return fail("The event needs a " + key + ".");
        }
        Date start = parse(form.get("startDate")), end = parse(form.get("endDate"));
        if (start == null || end == null) return fail("The event's dates are not valid.");
        if (end.before(start)) return fail("The event ends before it starts.");
        form.put("startDate", format(start));
        form.put("endDate", format(end));
        return ok(eventSeenBy(addEvent(c.user, form), id(c.user)));
    }

    private static JsonObject addEvent(JsonObject user, Map<String, String> form) {
        JsonObject event = new JsonObject();
        String id = StandInServer.newId();
        event.addProperty("id", id);
        event.addProperty("UserId", id(user));
        event.addProperty("UserName", name(user));
        String[][] keys = {{"Title", "title"}, {"Description", "description"}, {"StartDate", "startDate"}, {"EndDate", "endDate"},
                {"ContactName", "contactName"}, {"ContactPhone", "contactPhone"}, {"ContactEmail", "contactEmail"},
                {"Venue", "venue"}, {"Address1", "address1"}, {"City", "city"}, {"State", "state"}, {"Zip", "postalCode"},
                {"Country", "country"}, {"ImageURL", "image"}};
        for (String[] k : keys) event.addProperty(k[0], form.get(k[1]));
        event.add("Loc", JsonParser.parseString(form.get("loc")));
        event.addProperty("created", now());
        EVENTS.add(event);
        ATTENDING.put(id, ConcurrentHashMap.newKeySet());
        EVENT_FOLLOWERS.put(id, ConcurrentHashMap.newKeySet());
        return event;
    }

    /** An event as a user sees it: counts, and whether the user attends, likes and follows it. */
    private static JsonObject eventSeenBy(JsonObject event, String me) {
        JsonObject mine = event.deepCopy();
        String id = event.get("id").getAsString();
        mine.addProperty("NumAttendees", String.valueOf(ATTENDING.get(id).size()));
        mine.addProperty("iAttend", ATTENDING.get(id).contains(me));
        mine.addProperty("NumLikes", String.valueOf(likes(event).size()));
        mine.addProperty("iLiked", likes(event).contains(me));
        mine.addProperty("iFollow", EVENT_FOLLOWERS.get(id).contains(me));
        mine.addProperty("NumComments", COMMENTS.getOrDefault(id, new CopyOnWriteArrayList<>()).size());
        return mine;
    }

    /** A post or comment as a user sees it: its like count, whether the user likes it and follows its author. */
    private static JsonObject seenBy(JsonObject item, String me) {
        JsonObject mine = item.deepCopy();
        mine.addProperty("numLikes", likes(item).size());
        mine.addProperty("iLiked", likes(item).contains(me));
        mine.addProperty("iFollow", follows(me).contains(item.get("userId").getAsString()));
        return mine;
    }

    private static Object like(StandInServer.Call c, JsonObject item) {
        if (item == null) return fail("No such message.");
        boolean like = Boolean.parseBoolean(c.str("like"));
        if (like) likes(item).add(id(c.user));
        else likes(item).remove(id(c.user));
        return ok(like ? "Liked." : "Unliked.");
    }

    /** Deletes the user's own comment on one of the posts or events. */
    private static Object deleteComment(StandInServer.Call c, List<JsonObject> parents) {
        for (JsonObject parent : parents) {
            List<JsonObject> comments = COMMENTS.getOrDefault(parent.get("id").getAsString(), new CopyOnWriteArrayList<>());
            for (JsonObject comment : comments) {
                if (!comment.get("id").getAsString().equals(c.args.get(0))) continue;
                if (!id(c.user).equals(comment.get("userId").getAsString())) return fail("You can delete only your own comments.");
                comments.remove(comment);
                if (parent.has("numComments")) parent.addProperty("numComments", comments.size());
                return ok("The comment has been deleted.");
            }
        }
        return fail("No such message.");
    }

    private static Set<String> follows(String userId) {
        return FOLLOWS.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    private static JsonObject post(String id) {
        for (JsonObject post : POSTS) if (post.get("id").getAsString().equals(id)) return post;
        return null;
    }

    private static JsonObject event(String id) {
        for (JsonObject event : EVENTS) if (event.get("id").getAsString().equals(id)) return event;
        return null;
    }

    private static JsonObject comment(String id) {
        for (List<JsonObject> comments : COMMENTS.values()) {
            for (JsonObject comment : comments) if (comment.get("id").getAsString().equals(id)) return comment;
        }
        return null;
    }

    private static JsonObject addPost(JsonObject user, List<String[]> communities, String message) {
        JsonObject post = new JsonObject();
        post.addProperty("id", StandInServer.newId());
        post.addProperty("userId", id(user));
        post.addProperty("userName", name(user));
        post.addProperty("message", message);
        post.addProperty("type", "public");
        post.addProperty("created", now());
        post.addProperty("numComments", 0);
        JsonArray in = new JsonArray();
        for (String[] m : communities) in.add(community(m));
        post.add("communities", in);
        POSTS.add(0, post);
        return post;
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

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The name a user is shown by: the full name, else first and last name, else the user name. */
    private static String name(JsonObject user) {
        if (user.has("fullName") && !user.get("fullName").isJsonNull()) return user.get("fullName").getAsString();
        String first = user.has("firstName") ? user.get("firstName").getAsString() : "";
        String last = user.has("lastName") ? user.get("lastName").getAsString() : "";
        return (first + " " + last).trim().isEmpty() ? user.get("userName").getAsString() : (first + " " + last).trim();
    }

    /** A date the app sent: the server form, or without milliseconds, with a zone offset. */
    private static Date parse(String date) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(date.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String format(Date date) {
        return StandInServer.date(date.toInstant());
    }

    private static String now() {
        return StandInServer.now();
    }
}

/*
 * Builds the REST requests for community forums, events, comments, profiles, nearby places and
 * country and state lookups, all through one shared instance created by getInstance. Each method
 * composes a relative route, sometimes adding path segments or query parameters, and most attach
 * the session token as a header and put body values into a String map. The HTTP method, route,
 * map, headers and callback are then handed to runThread inherited from WebServiceV2, and results
 * reach the caller only through that WebServiceCallback, since every method here returns void.
 * Exceptions thrown while building or dispatching are printed and swallowed.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityWebService extends WebServiceV2 {

    //region variable
    private static CommunityWebService ourInstance;
    //endregion

    //region initializer
    public static CommunityWebService getInstance(Context ctx) {
        // Lazily creates the single shared instance; once it exists, the ctx passed to any later
        // call is ignored, so a caller needing a different context must go through updateContext.
        if (ourInstance == null)
            ourInstance = new CommunityWebService(ctx);
        return ourInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private CommunityWebService(Context ctx) {
        super(ctx);
    }
    //endregion

    //region helper
    public void updateContext(Context ctx) {
        // Replaces the inherited mContext the singleton was first built with, so code that reads
        // mContext after this call sees the new context.
        mContext = ctx;
    }
    //endregion

    //region WebService API
    public void getCommunityListing(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        try {
            // Plain GET with no query string and a null body map, so the session header is the
            // only data sent.
            String route = "v2/community/listing";
            ArrayList<HeaderValue> headers = new ArrayList<>();
            // The header name comes from the sessionToken_tag string resource, so changing that
            // resource renames the header for every authenticated request in this class.
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, callback, route, null, headers);
        } catch (Exception exp) {
            // The exception is only printed; the method returns normally and this code delivers no
            // error through the callback.
            exp.printStackTrace();
        }
    }

    public void getDiagnosis(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String diagnosis_id) {
        String route = "v2/medicalsummary/summary/diagnosis";
        // diagnosis_id is appended unencoded as the id query value, e.g. "7" gives
        // v2/medicalsummary/summary/diagnosis?id=7.
        route = route + "?id=" + diagnosis_id;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void joinOrLeaveCommunity(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String communityId, boolean join) {
        String route = "v2/community/listing/meta";
        // communityId becomes a path segment, e.g. "c1" gives v2/community/listing/meta/c1.
        route = route + "/" + communityId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            // Boolean.toString sends the flag in the body as the text "true" or "false", not as a
            // boolean value.
            params.put("join", Boolean.toString(join));
            runThread(showProgress, HTTPMethod.PUT, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void likeUnlikeMessage(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String messageId, boolean likeUnlike) {
        String route = "v2/community/meta";
        // messageId becomes a path segment, e.g. "m5" gives v2/community/meta/m5, and the like
        // flag travels as "true" or "false" in the body.
        route = route + "/" + messageId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            params.put("like", Boolean.toString(likeUnlike));
            runThread(showProgress, HTTPMethod.PUT, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void followUnfollowUser(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String userId, boolean followUnFollow) {
        String route = "v2/community/follow";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            // Both the follow flag and the target user id go in the PUT body; the route carries no
            // identifier.
            params.put("follow", Boolean.toString(followUnFollow));
            params.put("user", userId);
            runThread(showProgress, HTTPMethod.PUT, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void deleteMessage(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String messageId) {
        String route = "v2/community/comments";
        // Shares the v2/community/comments base with getComments and postForumComment; here the id
        // is a path segment and the request is a DELETE with no body.
        route = route + "/" + messageId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.DELETE, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getComments(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String messageId, int pageNo) {
        String route = "v2/community/comments";
        // Page and message id are query parameters, e.g. messageId "m9" with pageNo 2 gives
        // v2/community/comments?messageId=m9&page=2.
        route = route + "?messageId=" + messageId + "&page=" + pageNo;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void likeUnlikeComment(boolean isEvent, boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String messageId, boolean likeUnlike) {

        // isEvent picks the base: false with messageId "42" gives v2/community/comments/meta/42,
        // true gives v2/event/comments/meta/42.
        String route = !isEvent ? "v2/community/comments/meta" + "/" + messageId : "v2/event/comments/meta" + "/" + messageId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            params.put("like", Boolean.toString(likeUnlike));
            runThread(showProgress, HTTPMethod.PUT, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void postForumComment(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String messageId, String message) {
        String route = "v2/community/comments";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            // Posts to the same path getComments reads from, but sends the message text and parent
            // id in the body rather than the query.
            params.put("message", message);
            params.put("messageId", messageId);
            runThread(showProgress, HTTPMethod.POST, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void postForumPost(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String communityId, String message) {
        String route = "v2/community";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            params.put("message", message);
            // The single communityId is sent under the key "communities".
            params.put("communities", communityId);
            runThread(showProgress, HTTPMethod.POST, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getEvetns(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, int skip, int item, String lattitude, String longitude, String search) {
        String route = "v2/event";
        // item is always appended first so each optional parameter can start with &; a parameter
        // is added only when non-null, e.g. item 10, lattitude "1.5", longitude null, search "run"
        // gives v2/event?item=10&lat=1.5&search=run.
        route = route + "?item=" + item;
        if (lattitude != null)
            route = route + "&lat=" + lattitude;
        if (longitude != null)
            route = route + "&lng=" + longitude;
        if (search != null)
            route = route + "&search=" + search;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void addEvent(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, HashMap<String, String> params) {
        String route = "v2/event";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Uses the runThread overload with a trailing true argument, and passes the caller's
            // params map as given.
            runThread(showProgress, HTTPMethod.POST, eventHandler, route, params, headers, true);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void updateEvent(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String eventId, String like, String follow, String attend) {
        String route = "v2/event";
        route = route + "/meta/" + eventId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            // Only non-null values are put, so with all three null an empty map is still sent with
            // the PUT to v2/event/meta/{eventId}.
            if (like != null)
                params.put("like", like);
            if (follow != null)
                params.put("follow", follow);
            if (attend != null)
                params.put("attend", attend);

            runThread(showProgress, HTTPMethod.PUT, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void postEventComment(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String eventId, String message) {
        String route = "v2/event/comments";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            params.put("message", message);
            // The event id travels in the body under the key "id".
            params.put("id", eventId);
            runThread(showProgress, HTTPMethod.POST, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void deleteEvent(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String eventId) {
        String route = "v2/event";
        // deleteEvent and getEvent build the same v2/event/{eventId} route and differ only in the
        // HTTP method.
        route = route + "/" + eventId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showProgress, HTTPMethod.DELETE, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void deleteEventComment(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String commentId) {
        String route = "v2/event/comments";
        route = route + "/" + commentId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showProgress, HTTPMethod.DELETE, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getEvent(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String eventId) {
        String route = "v2/event";
        route = route + "/" + eventId;
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getCommunityProfileData(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String userId) {
        String route = "v2/community/profile";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void postProfileStatus(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, String message) {
        String route = "v2/community/profile/status";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, String> params = new HashMap<>();
            params.put("message", message);
            runThread(showProgress, HTTPMethod.POST, eventHandler, route, params, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getNearMeData(boolean showProgress, WebServiceCallback eventHandler, String sessionToken, double latitude, double longitude) {
        String route = "v2/nearme";
        // Doubles are concatenated with their default string form, e.g. 12.5 and 77.25 give
        // v2/nearme?lat=12.5&long=77.25&type=oncologists,pharmacies,hospitals; the longitude key
        // here is "long", not the "lng" used by getEvetns.
        route = route + "?lat=" + latitude + "&long=" + longitude + "&type=oncologists,pharmacies,hospitals";
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, headers);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getCountryList(boolean showProgress, WebServiceCallback eventHandler) {
        String route = "lookup/country";
        try {
            // Lookup requests send no session header; an empty list is passed rather than null.
            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, new ArrayList<>());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void getStateList(boolean showProgress, WebServiceCallback eventHandler) {
        String route = "lookup/state";
        try {
            runThread(showProgress, HTTPMethod.GET, eventHandler, route, null, new ArrayList<>());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    //endregion
}

package com.prinevio.ichframework.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.community.model.Community;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A community post, status update or comment, with its like/follow state.
 */
public class CommunityMessage implements Serializable, Cloneable {
    private String id;
    private String _id;
    private String __v;
    private String userId;
    private String userImageURL;
    private String userName;
    private String message;
    private String type;
    private String OP;
    private String OPType;
    private String modified;
    private String created;
    private int numLikes;
    private int numComments;
    private boolean iLiked;
    private boolean iFollow;
    private ArrayList<Community> communities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImageURL() {
        return userImageURL;
    }

    public void setUserImageURL(String userImageURL) {
        this.userImageURL = userImageURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOP(String OP) {
        this.OP = OP;
    }

    public void setOPType(String OPType) {
        this.OPType = OPType;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(int numLikes) {
        this.numLikes = numLikes;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public boolean getiLiked() {
        return iLiked;
    }

    public void setiLiked(boolean iLiked) {
        this.iLiked = iLiked;
    }

    public boolean getiFollow() {
        return iFollow;
    }

    public void setiFollow(boolean iFollow) {
        this.iFollow = iFollow;
    }

    public ArrayList<Community> getCommunities() {
        return communities;
    }

    private static String opt(JSONObject o, String... keys) throws JSONException {
        String value = null;
        for (String key : keys) {
            if (!o.isNull(key)) {
                value = o.getString(key);
            }
        }
        return value;
    }

    private static int optInt(JSONObject o, String... keys) throws JSONException {
        int value = 0;
        for (String key : keys) {
            if (!o.isNull(key)) {
                value = o.getInt(key);
            }
        }
        return value;
    }

    /**
     * Reads a message under either spelling the community services use (userId or UserId...).
     */
    public static CommunityMessage parseCommunityMessage(JSONObject o) throws JSONException {
        CommunityMessage m = new CommunityMessage();
        m.id = opt(o, "id", "Id");
        m._id = opt(o, "_id");
        m.__v = opt(o, "__v");
        m.userId = opt(o, "userId", "UserId");
        m.userImageURL = opt(o, "userImageURL", "UserImageURL");
        m.userName = opt(o, "userName", "UserName");
        m.message = opt(o, "message", "Message");
        m.type = opt(o, "type", "Type");
        m.OP = opt(o, "OP");
        m.OPType = opt(o, "OPType");
        m.modified = opt(o, "modified");
        m.created = opt(o, "created", "date");
        m.numLikes = optInt(o, "numLikes", "NumLikes");
        m.numComments = optInt(o, "numComments", "NumComments");
        m.iLiked = o.optBoolean("iLiked");
        m.iFollow = o.optBoolean("iFollow");
        JSONArray communities = o.optJSONArray("communities");
        if (communities != null) {
            m.communities = new Gson().fromJson(communities.toString(), new TypeToken<ArrayList<Community>>() {
            }.getType());
        }
        return m;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

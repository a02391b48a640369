package com.prinevio.ichframework.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A community event: where and when, who organises it, and the user's follow/like/attend state.
 */
public class CommunityEvent implements Parcelable {
    private String userId;
    private String _id;
    private String __v;
    private String modified;
    private String created;
    private String status;
    private String state;
    private String address1;
    private String address2;
    private String city;
    private String zip;
    private String venue;
    private String description;
    private String title;
    private String userImage;
    private String userName;
    private String imageURL;
    private String id;
    private String country;
    private String contactEmail;
    private String contactName;
    private String contactPhone;
    private String numAttendees;
    private String numLikes;
    private String lat;
    private String lng;
    private Date startDate;
    private Date endDate;
    private int numComments;
    private boolean iFollow;
    private boolean iLiked;
    private boolean iAttend;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getNumAttendees() {
        return numAttendees;
    }

    public void setNumAttendees(String numAttendees) {
        this.numAttendees = numAttendees;
    }

    public String getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(String numLikes) {
        this.numLikes = numLikes;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public boolean getiFollow() {
        return iFollow;
    }

    public void setiFollow(boolean iFollow) {
        this.iFollow = iFollow;
    }

    public boolean getiLiked() {
        return iLiked;
    }

    public void setiLiked(boolean iLiked) {
        this.iLiked = iLiked;
    }

    public boolean getiAttend() {
        return iAttend;
    }

    public void setiAttend(boolean iAttend) {
        this.iAttend = iAttend;
    }

    public static final Creator<CommunityEvent> CREATOR = new Creator<CommunityEvent>() {
        @Override
        public CommunityEvent createFromParcel(Parcel in) {
            return new CommunityEvent(in);
        }

        @Override
        public CommunityEvent[] newArray(int size) {
            return new CommunityEvent[size];
        }
    };

    public CommunityEvent() {
    }

    protected CommunityEvent(Parcel in) {
        userId = in.readString();
        _id = in.readString();
        __v = in.readString();
        modified = in.readString();
        created = in.readString();
        status = in.readString();
        state = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        zip = in.readString();
        venue = in.readString();
        description = in.readString();
        title = in.readString();
        userImage = in.readString();
        userName = in.readString();
        imageURL = in.readString();
        id = in.readString();
        country = in.readString();
        contactEmail = in.readString();
        contactName = in.readString();
        contactPhone = in.readString();
        numAttendees = in.readString();
        numLikes = in.readString();
        lat = in.readString();
        lng = in.readString();
        long start = in.readLong(), end = in.readLong();
        startDate = start == Long.MIN_VALUE ? null : new Date(start);
        endDate = end == Long.MIN_VALUE ? null : new Date(end);
        numComments = in.readInt();
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        iFollow = flags[0];
        iLiked = flags[1];
        iAttend = flags[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(_id);
        dest.writeString(__v);
        dest.writeString(modified);
        dest.writeString(created);
        dest.writeString(status);
        dest.writeString(state);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeString(venue);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(userImage);
        dest.writeString(userName);
        dest.writeString(imageURL);
        dest.writeString(id);
        dest.writeString(country);
        dest.writeString(contactEmail);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(numAttendees);
        dest.writeString(numLikes);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeLong(startDate == null ? Long.MIN_VALUE : startDate.getTime());
        dest.writeLong(endDate == null ? Long.MIN_VALUE : endDate.getTime());
        dest.writeInt(numComments);
        dest.writeBooleanArray(new boolean[]{iFollow, iLiked, iAttend});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static String opt(JSONObject o, String key) throws JSONException {
        return o.isNull(key) ? null : o.getString(key);
    }

    private static Date optDate(JSONObject o, String key) throws JSONException {
        String value = opt(o, key);
        return value == null || value.trim().length() == 0 ? null : MyCommunityUtils.StringToDate(value.trim());
    }

    /**
     * Reads one event under the keys the events service sends (Loc holds Lat and Lng).
     */
    public static CommunityEvent parseCommunityEvent(JSONObject o) throws JSONException {
        CommunityEvent e = new CommunityEvent();
        e.userId = opt(o, "UserId");
        e._id = opt(o, "_id");
        e.__v = opt(o, "__v");
        e.modified = opt(o, "modified");
        e.created = opt(o, "created");
        e.status = opt(o, "Status");
        e.state = opt(o, "State");
        e.address1 = opt(o, "Address1");
        e.address2 = opt(o, "Address2");
        e.city = opt(o, "City");
        e.zip = opt(o, "Zip");
        e.venue = opt(o, "Venue");
        e.description = opt(o, "Description");
        e.title = opt(o, "Title");
        e.userImage = opt(o, "UserImage");
        e.userName = opt(o, "UserName");
        e.imageURL = opt(o, "ImageURL");
        e.id = opt(o, "id");
        e.country = opt(o, "Country");
        e.contactEmail = opt(o, "ContactEmail");
        e.contactName = opt(o, "ContactName");
        e.contactPhone = opt(o, "ContactPhone");
        e.numAttendees = opt(o, "NumAttendees");
        e.numLikes = opt(o, "NumLikes");
        if (!o.isNull("Loc")) {
            JSONObject loc = new JSONObject(o.getString("Loc"));
            e.lat = opt(loc, "Lat");
            e.lng = opt(loc, "Lng");
        }
        e.iFollow = o.optBoolean("iFollow");
        e.iLiked = o.optBoolean("iLiked");
        e.iAttend = o.optBoolean("iAttend");
        e.numComments = o.optInt("NumComments");
        e.startDate = optDate(o, "StartDate");
        e.endDate = optDate(o, "EndDate");
        return e;
    }

    /**
     * Reads the events of a response's "message" array; a response without one gives an empty list.
     */
    public static ArrayList<CommunityEvent> parseCommunityEvetns(JSONObject response) throws JSONException {
        ArrayList<CommunityEvent> events = new ArrayList<>();
        JSONArray array = response.optJSONArray("message");
        for (int i = 0; array != null && i < array.length(); i++) {
            events.add(parseCommunityEvent(array.getJSONObject(i)));
        }
        return events;
    }
}

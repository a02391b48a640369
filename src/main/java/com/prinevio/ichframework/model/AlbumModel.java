/*
 * Describes one album media entry (owner, identifier, three audience flags, creation time, media
 * type and two image URLs) and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel and the private Parcel constructor must stay in lockstep. The strings go out and
 * come back in the order userId, creationTime, thumbnailUrl, bigImageUrl, id, mediaType, followed
 * by the caretaker, friends and patient flags as single bytes. CREATOR is the hook Android uses to
 * rebuild instances from that stream.
 */
package com.prinevio.ichframework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumModel implements Parcelable {

    private String userId;
    private String id;
    private boolean isPatientsMedia;
    private boolean isCareTakersMedia;
    private boolean isFriendsMedia;
    private String creationTime;
    private String mediaType;
    private String thumbnailUrl;
    private String bigImageUrl;

    /**
     * Fills every string with an empty string and every flag with false, so a default instance has
     * no null fields.
     */
    public AlbumModel() {
        userId = "";
        id = "";
        isPatientsMedia = false;
        isCareTakersMedia = false;
        isFriendsMedia = false;
        creationTime = "";
        mediaType = "";
        thumbnailUrl = "";
        bigImageUrl = "";
    }

    /**
     * Stores the arguments exactly as given, so null strings passed here are kept, unlike with the
     * no-argument constructor.
     */
    public AlbumModel(String userId, String id, boolean isPatientsMedia, boolean isCareTakersMedia, boolean isFriendsMedia,
                      String creationTime, String mediaType, String thumbnailUrl, String bigImageUrl) {
        this.userId = userId;
        this.id = id;
        this.isPatientsMedia = isPatientsMedia;
        this.isCareTakersMedia = isCareTakersMedia;
        this.isFriendsMedia = isFriendsMedia;
        this.creationTime = creationTime;
        this.mediaType = mediaType;
        this.thumbnailUrl = thumbnailUrl;
        this.bigImageUrl = bigImageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPatientsMedia() {
        return isPatientsMedia;
    }

    public void setPatientsMedia(boolean patientsMedia) {
        isPatientsMedia = patientsMedia;
    }

    public boolean isCareTakersMedia() {
        return isCareTakersMedia;
    }

    public void setCareTakersMedia(boolean careTakersMedia) {
        isCareTakersMedia = careTakersMedia;
    }

    public boolean isFriendsMedia() {
        return isFriendsMedia;
    }

    public void setFriendsMedia(boolean friendsMedia) {
        isFriendsMedia = friendsMedia;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    @Override
    public int describeContents() {
        // Zero reports that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. Reordering, adding or removing a write
        // without the same change in the Parcel constructor makes every later read land on the
        // wrong field.
        dest.writeString(userId);
        dest.writeString(creationTime);
        dest.writeString(thumbnailUrl);
        dest.writeString(bigImageUrl);
        dest.writeString(id);
        dest.writeString(mediaType);
        // Each boolean is encoded as one byte, 1 for true and 0 for false, and the reader treats
        // exactly 1 as true.
        dest.writeByte((byte)(isCareTakersMedia ? 1 : 0));
        dest.writeByte((byte)(isFriendsMedia? 1 : 0));
        dest.writeByte((byte)(isPatientsMedia ? 1 : 0));
    }

    /**
     * Reads back in the same order writeToParcel wrote. For example, the seventh value read is the
     * caretaker byte, so a stored byte of 1 restores isCareTakersMedia as true.
     */
    private AlbumModel(Parcel parcel){
        this.userId = parcel.readString();
        this.creationTime = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.bigImageUrl = parcel.readString();
        this.id = parcel.readString();
        this.mediaType = parcel.readString();
        this.isCareTakersMedia = parcel.readByte() == 1;
        this.isFriendsMedia= parcel.readByte() == 1;
        this.isPatientsMedia = parcel.readByte() == 1;
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to allocate a typed
     * array of the requested size whose slots start as null.
     */
    public static final Parcelable.Creator<AlbumModel> CREATOR = new Parcelable.Creator<AlbumModel>() {
        @Override
        public AlbumModel[] newArray(int size) {
            return new AlbumModel[size];
        }

        @Override
        public AlbumModel createFromParcel(Parcel source) {
            return new AlbumModel(source);
        }
    };

}

/*
 * Mutable holder for one album item update: a community identifier, a photo identifier, optional
 * tag and user lists, and three audience flags. Every accessor reads or assigns its field
 * directly, with no copying or validation, so the model shares the list instances that callers
 * pass in.
 */
package com.prinevio.ichframework.model;

import java.util.ArrayList;

public class AlbumItemUpdateModel {

    private String communityID;
    /**
     * Starts as null rather than an empty list, so readers must null-check before iterating, and
     * setMediaTags can store null again.
     */
    private ArrayList<String> mediaTags = null;
    /**
     * The three sharing flags default to false, so an instance left unset shares with none of
     * these groups.
     */
    private boolean shareWithFriends = false;
    private boolean shareWithCaretakers = false;
    private boolean shareWithPatients = false;
    /**
     * Has no initializer, so it stays null until setShareWIthUsers is called.
     */
    private ArrayList<String> shareWIthUsers;
    private String photoId;

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public ArrayList<String> getMediaTags() {
        return mediaTags;
    }

    public void setMediaTags(ArrayList<String> mediaTags) {
        this.mediaTags = mediaTags;
    }

    public boolean isShareWithFriends() {
        return shareWithFriends;
    }

    public void setShareWithFriends(boolean shareWithFriends) {
        this.shareWithFriends = shareWithFriends;
    }

    public boolean isShareWithCaretakers() {
        return shareWithCaretakers;
    }

    public void setShareWithCaretakers(boolean shareWithCaretakers) {
        this.shareWithCaretakers = shareWithCaretakers;
    }

    public boolean isShareWithPatients() {
        return shareWithPatients;
    }

    public void setShareWithPatients(boolean shareWithPatients) {
        this.shareWithPatients = shareWithPatients;
    }

    public ArrayList<String> getShareWIthUsers() {
        return shareWIthUsers;
    }

    public void setShareWIthUsers(ArrayList<String> shareWIthUsers) {
        this.shareWIthUsers = shareWIthUsers;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}

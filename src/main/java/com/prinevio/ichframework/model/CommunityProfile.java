/*
 * Holds one community member's profile as plain mutable state: the users they follow, the users
 * who follow them, their status update messages, whether the viewer follows them, and descriptive
 * text fields. Each field has a matching getter and setter with no checks, so nothing here is
 * validated or derived.
 */
package com.prinevio.ichframework.model;

import java.util.List;

public class CommunityProfile {
	private List<CommunityUser> followingUsers;
	private List<CommunityUser> followerUsers;
	private List<CommunityMessage> statusUpdates;
	/**
	 * Read and written through isiFollow and setiFollow, and false until set.
	 */
	private boolean iFollow;
	private String name;
	
	private String imageURL;

	private String cancerInfo;
	/**
	 * Both counts are strings set on their own, and nothing ties them to the sizes of
	 * followingUsers or followerUsers, so a caller that changes one must update the other.
	 */
	private String numFollowing;
	private String numFollowers;
	private String age;
	private String location;
	private String diagnosis;

	public boolean isiFollow() {
		return iFollow;
	}

	public void setiFollow(boolean iFollow) {
		this.iFollow = iFollow;
	}

	/**
	 * Returns the stored list itself, which is null until a setter runs, so edits through it
	 * change this profile.
	 */
	public List<CommunityUser> getFollowingUsers() {
		return followingUsers;
	}


	public void setFollowingUsers(List<CommunityUser> followingUsers) {
		this.followingUsers = followingUsers;
	}

	public List<CommunityUser> getFollowerUsers() {
		return followerUsers;
	}

	public void setFollowerUsers(List<CommunityUser> followerUsers) {
		this.followerUsers = followerUsers;
	}

	public List<CommunityMessage> getStatusUpdates() {
		return statusUpdates;
	}

	public void setStatusUpdates(List<CommunityMessage> statusUpdates) {
		this.statusUpdates = statusUpdates;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getCancerInfo() {
		return cancerInfo;
	}

	public void setCancerInfo(String cancerInfo) {
		this.cancerInfo = cancerInfo;
	}

	public String getNumFollowing() {
		return numFollowing;
	}

	public void setNumFollowing(String numFollowing) {
		this.numFollowing = numFollowing;
	}

	public String getNumFollowers() {
		return numFollowers;
	}

	public void setNumFollowers(String numFollowers) {
		this.numFollowers = numFollowers;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}
	
}

/*
 * Carries one community user's identity, image links, chemo fields, user type, profile completion
 * and care role flags, all as strings set and read through plain accessors. Every field is a
 * String, so instances can go through Java serialization.
 */
package com.prinevio.ichframework.model;

import java.io.Serializable;

public class CommunityUser implements Serializable{

	/**
	 * Fixed at 1L, so a stream written by a build with different fields still passes the version
	 * check instead of being rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String FullName;
	private String FirstName;
	private String LastName;
	private String ImageUrl;
	private String id;
	private String ImageURL_small;
	private String ChemoDays;
	private String ChemoStatus;
	/**
	 * Read and written through getAor and setAor, so the bean property is aor while the field is
	 * mAor.
	 */
	private String mAor;
	private String UserType;
	private String ProfilePercentComplete;
	/**
	 * The care flags, like ChemoDays and ProfilePercentComplete, are strings rather than booleans
	 * or numbers, so callers compare or parse the text themselves.
	 */
	private String isCareProvider;
	private String isCareTaker;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Declared after its setter, which Java allows; userName starts null.
	 */
	private String userName;

	public void setAor(String aor){
		mAor = aor;
	}

	public String getAor(){
		return mAor;
	}

	public String getUserName() {
		return userName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	
	public String getChemoStatus() {
		return ChemoStatus;
	}

	public void setChemoStatus(String chemoStatus) {
		ChemoStatus = chemoStatus;
	}

	public String getChemoDays() {
		return ChemoDays;
	}

	public void setChemoDays(String chemoDays) {
		ChemoDays = chemoDays;
	}

	public String getIsCareProvider() {
		return isCareProvider;
	}

	public void setIsCareProvider(String isCareProvider) {
		this.isCareProvider = isCareProvider;
	}

	public String getIsCareTaker() {
		return isCareTaker;
	}

	public void setIsCareTaker(String isCareTaker) {
		this.isCareTaker = isCareTaker;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getProfilePercentComplete() {
		return ProfilePercentComplete;
	}

	public void setProfilePercentComplete(String profilePercentComplete) {
		ProfilePercentComplete = profilePercentComplete;
	}

	public String getImageURL_small() {
		return ImageURL_small;
	}

	public void setImageURL_small(String imageURL_small) {
		ImageURL_small = imageURL_small;
	}
}

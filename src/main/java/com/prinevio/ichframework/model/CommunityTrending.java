/*
 * Pairs a tag string with an integer count and a separate trending string, each with a plain
 * getter and setter; tagCount starts at zero.
 */
package com.prinevio.ichframework.model;

public class CommunityTrending {
	private String tag;
	private int tagCount;
	private String trending;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTrending() {
		return trending;
	}

	public void setTrending(String trending) {
		this.trending = trending;
	}

	public int getTagCount() {
		return tagCount;
	}

	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}
}

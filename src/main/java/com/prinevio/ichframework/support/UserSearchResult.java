package com.prinevio.ichframework.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the Zendesk search call: {"results": [{"id": ...}]}.
 */
public class UserSearchResult {

    @SerializedName("results")
    private List<SearchResult> userResults;

    public List<SearchResult> getUserResults() {
        return userResults;
    }

    public static class SearchResult {
        private String id;

        public String getId() {
            return id;
        }
    }
}

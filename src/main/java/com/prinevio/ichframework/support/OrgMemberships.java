package com.prinevio.ichframework.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the Zendesk organization_memberships call: {"organization_memberships": [{"id": ...}]}.
 */
public class OrgMemberships {

    @SerializedName("organization_memberships")
    private List<Membership> memberships;

    public List<Membership> getMemberships() {
        return memberships;
    }

    public static class Membership {
        private String id;

        public String getId() {
            return id;
        }
    }
}

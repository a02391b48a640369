package com.prinevio.ichframework.support;

/**
 * Body of the Zendesk users/create_or_update call: {"user": {"name", "email", "organization":
 * {"name"}}}.
 */
public class UserOrgRequest {

    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        private String name;
        private String email;
        private Organization organization;

        public void setName(String name) {
            this.name = name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }
    }

    public static class Organization {
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}

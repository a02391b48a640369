/*
 * Holds one user record as flat text fields plus a nested Photo and a tag array, each with a plain
 * getter and setter. No field is validated, converted or derived. Setters store the argument as
 * given, getters return the stored reference, and every field stays null until something sets it.
 * toString joins all thirty-seven fields, in declaration order, into one line.
 */
package com.prinevio.ichframework.support.view.model.myticketmodel;

public class User {
    /**
     * Like every field except photo and tags, this is a String; nothing in the class parses these
     * values, so any text, including an empty string, is kept exactly as given.
     */
    private String shared;

    /**
     * Time-named fields such as this, created_at and updated_at stay as unparsed text, so any
     * ordering or date arithmetic needs the caller to parse them first.
     */
    private String last_login_at;

    private String role;

    private String notes;

    private String signature;

    private String shared_agent;

    /**
     * Id fields such as this, default_group_id, locale_id and organization_id are Strings, so
     * numeric ids compare as text; with String.compareTo, 10 sorts before 9.
     */
    private String custom_role_id;

    private String moderator;

    private String created_at;

    private String external_id;

    private String locale;

    private String default_group_id;

    private String locale_id;

    private String updated_at;

    private String report_csv;

    private String alias;

    private String details;

    /**
     * equals and hashCode are not overridden, so two User objects carrying the same id are still
     * unequal and hash apart in a set or map.
     */
    private String id;

    private String email;

    private String restricted_agent;

    /**
     * Flag-named fields such as this, verified, active, suspended and chat_only are Strings as
     * well; nothing here turns them into booleans, so callers decide how text like true or TRUE
     * counts.
     */
    private String two_factor_auth_enabled;

    private String role_type;

    private String only_private_comments;

    /**
     * Both this and time_zone are stored independently; nothing keeps the two consistent with each
     * other.
     */
    private String iana_time_zone;

    private String shared_phone_number;

    private String verified;

    /**
     * The only field of another model type; it is null until set, and toString prints it through
     * Photo's own toString.
     */
    private Photo photo;

    private String active;

    private String time_zone;

    private String url;

    private String suspended;

    /**
     * Stored and returned as the same array reference without copying, so changing an element of
     * the returned array changes this object's tags.
     */
    private String[] tags;

    private String phone;

    private String organization_id;

    private String name;

    private String ticket_restriction;

    private String chat_only;

    /**
     * Each getter returns its field directly and each setter overwrites it with no checks, so
     * passing null clears the value.
     */
    public String getShared ()
    {
        return shared;
    }

    public void setShared (String shared)
    {
        this.shared = shared;
    }

    public String getLast_login_at ()
    {
        return last_login_at;
    }

    public void setLast_login_at (String last_login_at)
    {
        this.last_login_at = last_login_at;
    }

    public String getRole ()
    {
        return role;
    }

    public void setRole (String role)
    {
        this.role = role;
    }

    public String getNotes ()
    {
        return notes;
    }

    public void setNotes (String notes)
    {
        this.notes = notes;
    }

    public String getSignature ()
    {
        return signature;
    }

    public void setSignature (String signature)
    {
        this.signature = signature;
    }

    public String getShared_agent ()
    {
        return shared_agent;
    }

    public void setShared_agent (String shared_agent)
    {
        this.shared_agent = shared_agent;
    }

    public String getCustom_role_id ()
    {
        return custom_role_id;
    }

    public void setCustom_role_id (String custom_role_id)
    {
        this.custom_role_id = custom_role_id;
    }

    public String getModerator ()
    {
        return moderator;
    }

    public void setModerator (String moderator)
    {
        this.moderator = moderator;
    }

    public String getCreated_at ()
    {
        return created_at;
    }

    public void setCreated_at (String created_at)
    {
        this.created_at = created_at;
    }

    public String getExternal_id ()
    {
        return external_id;
    }

    public void setExternal_id (String external_id)
    {
        this.external_id = external_id;
    }

    public String getLocale ()
    {
        return locale;
    }

    public void setLocale (String locale)
    {
        this.locale = locale;
    }

    public String getDefault_group_id ()
    {
        return default_group_id;
    }

    public void setDefault_group_id (String default_group_id)
    {
        this.default_group_id = default_group_id;
    }

    public String getLocale_id ()
    {
        return locale_id;
    }

    public void setLocale_id (String locale_id)
    {
        this.locale_id = locale_id;
    }

    public String getUpdated_at ()
    {
        return updated_at;
    }

    public void setUpdated_at (String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getReport_csv ()
    {
        return report_csv;
    }

    public void setReport_csv (String report_csv)
    {
        this.report_csv = report_csv;
    }

    public String getAlias ()
    {
        return alias;
    }

    public void setAlias (String alias)
    {
        this.alias = alias;
    }

    public String getDetails ()
    {
        return details;
    }

    public void setDetails (String details)
    {
        this.details = details;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getEmail ()
    {
        return email;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    public String getRestricted_agent ()
    {
        return restricted_agent;
    }

    public void setRestricted_agent (String restricted_agent)
    {
        this.restricted_agent = restricted_agent;
    }

    public String getTwo_factor_auth_enabled ()
    {
        return two_factor_auth_enabled;
    }

    public void setTwo_factor_auth_enabled (String two_factor_auth_enabled)
    {
        this.two_factor_auth_enabled = two_factor_auth_enabled;
    }

    public String getRole_type ()
    {
        return role_type;
    }

    public void setRole_type (String role_type)
    {
        this.role_type = role_type;
    }

    public String getOnly_private_comments ()
    {
        return only_private_comments;
    }

    public void setOnly_private_comments (String only_private_comments)
    {
        this.only_private_comments = only_private_comments;
    }

    public String getIana_time_zone ()
    {
        return iana_time_zone;
    }

    public void setIana_time_zone (String iana_time_zone)
    {
        this.iana_time_zone = iana_time_zone;
    }

    public String getShared_phone_number ()
    {
        return shared_phone_number;
    }

    public void setShared_phone_number (String shared_phone_number)
    {
        this.shared_phone_number = shared_phone_number;
    }

    public String getVerified ()
    {
        return verified;
    }

    public void setVerified (String verified)
    {
        this.verified = verified;
    }

    /**
     * Returns the same Photo instance that was set, not a copy.
     */
    public Photo getPhoto ()
    {
        return photo;
    }

    public void setPhoto (Photo photo)
    {
        this.photo = photo;
    }

    public String getActive ()
    {
        return active;
    }

    public void setActive (String active)
    {
        this.active = active;
    }

    public String getTime_zone ()
    {
        return time_zone;
    }

    public void setTime_zone (String time_zone)
    {
        this.time_zone = time_zone;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    public String getSuspended ()
    {
        return suspended;
    }

    public void setSuspended (String suspended)
    {
        this.suspended = suspended;
    }

    public String[] getTags ()
    {
        return tags;
    }

    /**
     * A null array is accepted, and toString then prints tags = null.
     */
    public void setTags (String[] tags)
    {
        this.tags = tags;
    }

    public String getPhone ()
    {
        return phone;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    public String getOrganization_id ()
    {
        return organization_id;
    }

    public void setOrganization_id (String organization_id)
    {
        this.organization_id = organization_id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getTicket_restriction ()
    {
        return ticket_restriction;
    }

    public void setTicket_restriction (String ticket_restriction)
    {
        this.ticket_restriction = ticket_restriction;
    }

    public String getChat_only ()
    {
        return chat_only;
    }

    public void setChat_only (String chat_only)
    {
        this.chat_only = chat_only;
    }

    @Override
    public String toString()
    {
        // Strings print as given and unset fields as null; tags prints as the array's identity
        // text (type and hash), not its elements, because arrays inherit Object.toString. The
        // ClassPojo prefix is fixed text, not the class name.
        return "ClassPojo [shared = "+shared+", last_login_at = "+last_login_at+", role = "+role+", notes = "+notes+", signature = "+signature+", shared_agent = "+shared_agent+", custom_role_id = "+custom_role_id+", moderator = "+moderator+", created_at = "+created_at+", external_id = "+external_id+", locale = "+locale+", default_group_id = "+default_group_id+", locale_id = "+locale_id+", updated_at = "+updated_at+", report_csv = "+report_csv+", alias = "+alias+", details = "+details+", id = "+id+", email = "+email+", restricted_agent = "+restricted_agent+", two_factor_auth_enabled = "+two_factor_auth_enabled+", role_type = "+role_type+", only_private_comments = "+only_private_comments+", iana_time_zone = "+iana_time_zone+", shared_phone_number = "+shared_phone_number+", verified = "+verified+", photo = "+photo+", active = "+active+", time_zone = "+time_zone+", url = "+url+", suspended = "+suspended+", tags = "+tags+", phone = "+phone+", organization_id = "+organization_id+", name = "+name+", ticket_restriction = "+ticket_restriction+", chat_only = "+chat_only+"]";
    }
}

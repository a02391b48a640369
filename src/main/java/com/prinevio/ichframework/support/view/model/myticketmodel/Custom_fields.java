package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * A custom ticket field: the Zendesk field id and its value.
 */
public class Custom_fields {

    private String id;
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

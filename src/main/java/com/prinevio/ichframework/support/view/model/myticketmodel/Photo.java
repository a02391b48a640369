package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * The profile picture object of a Zendesk user; the app reads none of its fields.
 */
public class Photo {
}

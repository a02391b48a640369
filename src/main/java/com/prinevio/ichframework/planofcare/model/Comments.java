/*
 * Serializable holder of a comment's created value, id and text, with no accessors.
 */
package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

public class Comments implements Serializable {
    private String created;
    private String _id;
    private String text;
}

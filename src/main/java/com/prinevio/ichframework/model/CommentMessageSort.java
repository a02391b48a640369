package com.prinevio.ichframework.model;

import java.util.Comparator;

/**
 * Orders status messages newest first by their created time (ISO 8601 strings sort as text);
 * a message without one goes last.
 */
public class CommentMessageSort implements Comparator<CommunityMessage> {
    @Override
    public int compare(CommunityMessage first, CommunityMessage second) {
        String a = first.getCreated(), b = second.getCreated();
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return b.compareTo(a);
    }
}

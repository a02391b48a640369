/*
 * One page of templates with paging counters. getMessage returns an empty list in place of null,
 * and isLoadMore tells whether later pages exist.
 */
package com.prinevio.ichframework.inbox.popup;

import java.util.ArrayList;
import java.util.List;

public class MsgTemplateResponse {

    private int totalMessageCount,totalPage,currentPage;
    private List<MsgTemplate> message;

    public int getTotalMessageCount() {
        return totalMessageCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MsgTemplate> getMessage() {
        return message == null ? new ArrayList<>() : message;
    }

    /**
     * With totalPage 3 and currentPage 2 this is true; at currentPage 3 it is false.
     */
    public boolean isLoadMore(){
        return totalPage > currentPage;
    }
}

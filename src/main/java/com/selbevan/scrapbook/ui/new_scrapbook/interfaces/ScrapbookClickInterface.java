/*
 * Callback contract for a scrapbook event list. One call passes a tapped event's message model
 * together with its list fragment, and the other asks to add an event.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.interfaces;

import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookEventListFragment;

public interface ScrapbookClickInterface {
    public void onEventItemClickListener(MessageModel messageModel, ScrapbookEventListFragment scrapbookEventListFragment);

    public void onAddEventClickListener(MessageModel messageModel);
}

/*
 * Callback contract that receives the Attachment item that was clicked.
 */
package com.prinevio.ichframework.planofcare.listener;

import com.prinevio.ichframework.planofcare.model.Attachment;

public interface IAttachmentClickListener {
    void onItemClick(Attachment item);
}

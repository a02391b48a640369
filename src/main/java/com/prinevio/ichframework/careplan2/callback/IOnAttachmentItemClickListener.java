/*
 * Callback that hands a clicked TemplateAttachment to the listener.
 */
package com.prinevio.ichframework.careplan2.callback;

import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;

public interface IOnAttachmentItemClickListener {
    public void itemClick(TemplateAttachment templateAttachment);
}

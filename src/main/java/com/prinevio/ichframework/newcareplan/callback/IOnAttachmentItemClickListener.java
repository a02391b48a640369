/*
 * Declares one callback, itemClick, which receives the TemplateAttachment of an item.
 */
package com.prinevio.ichframework.newcareplan.callback;

import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;

public interface IOnAttachmentItemClickListener {

    void itemClick(TemplateAttachment attachment);
}

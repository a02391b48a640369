package com.prinevio.ichframework.careplan2.template.model;

import com.prinevio.ichframework.planofcare.model.Attachment;

/**
 * A file or link attached to a care plan template, goal or task; it has the fields of a plan of
 * care Attachment (name, url, language, _id).
 */
public class TemplateAttachment extends Attachment {
}

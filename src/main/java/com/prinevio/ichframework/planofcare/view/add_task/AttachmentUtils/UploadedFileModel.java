package com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils;

import com.prinevio.ichframework.planofcare.model.Attachment;

/**
 * A file that is on the server: either uploaded from the attachment picker (name and URL from the
 * upload reply, device language) or one the goal or task already had.
 */
public class UploadedFileModel extends Attachment {
}

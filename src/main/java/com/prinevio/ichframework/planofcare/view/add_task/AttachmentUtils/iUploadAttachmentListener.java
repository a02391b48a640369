/*
 * Receives the attachment list once every pending upload has finished.
 */
package com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils;

import java.util.ArrayList;

public interface iUploadAttachmentListener {
    public void callback(ArrayList<UploadedFileModel> attachmentList);
}

package com.prinevio.ichframework.support.view.model.uploadimage;

/**
 * Answer of the Zendesk uploads call: {"upload": {"token": ...}}; the token is sent with the
 * comment that the file belongs to.
 */
public class UploadIamgeResponse {

    private Upload upload;

    public Upload getUpload() {
        return upload;
    }

    public static class Upload {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

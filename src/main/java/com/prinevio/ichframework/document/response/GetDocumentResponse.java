package com.prinevio.ichframework.document.response;

import com.prinevio.ichframework.document.model.GetDocumentModel;
import java.util.ArrayList;

/**
 * Response of the documents request.
 */
public class GetDocumentResponse {
    private ArrayList<GetDocumentModel> message;

    public ArrayList<GetDocumentModel> getMessage() {
        return message;
    }
}

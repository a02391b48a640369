/*
 * Holds an uploaded image's name and URL as mapped from the upload reply, using filename when name
 * is absent.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import java.io.Serializable;

public class ImageUrl  implements Serializable {
    private String name;
    private String url;

    private String filename;

    public String getUrl() {
        if (url != null) {
            if (name == null) {
                name = filename;
                filename = null;
            }
            // Removes every backslash, e.g. a\/b becomes a/b.
            return url.replaceAll("\\\\", "");
        }
        return null;
    }

    public String getName() {
        if (name == null) {
            name = filename;
        }
        return name;
    }

}

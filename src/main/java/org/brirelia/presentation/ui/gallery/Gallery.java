package org.brirelia.presentation.ui.gallery;

/** One item of an event's gallery: a picture, or a video when its type is "video". */
public class Gallery {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

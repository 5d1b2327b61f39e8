package org.brirelia.presentation.ui.activities.event.fragment.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An additional page of an event: "content" (a title and a text) or a list page. */
public class SimplePage implements Serializable {
    @SerializedName("type") public String type;
    @SerializedName("status_code") public Integer statusCode;
    @SerializedName("data") public Data data;

    public static class Data implements Serializable {
        @SerializedName("title") public String title;
        @SerializedName("content") public String content;
    }
}

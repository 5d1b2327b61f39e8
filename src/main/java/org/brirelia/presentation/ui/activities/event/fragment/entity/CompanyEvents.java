package org.brirelia.presentation.ui.activities.event.fragment.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** An events answer of the API: one page of events. */
public class CompanyEvents {
    @SerializedName("events") public List<Event> events;
}

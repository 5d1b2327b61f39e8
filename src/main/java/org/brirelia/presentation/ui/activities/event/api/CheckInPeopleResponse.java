package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.SerializedName;

/** A person checked in at an event, as the event's people list sends them. */
public class CheckInPeopleResponse {
    @SerializedName("user_id") public long userId;
    @SerializedName("name") public String name;
    @SerializedName("name_all") public String nameAll;
    @SerializedName("company") public String company;
    @SerializedName("position") public String position;
    @SerializedName("menu_name") public String menuName;
    @SerializedName("city") public String city;
    @SerializedName("avatar_url") public String avatarUrl;
    @SerializedName("favorite") public int favorite;
    @SerializedName("help") public String help;
    @SerializedName("status") public String status;
    @SerializedName("event_checkin") public EventCheckIn eventCheckIn;

    public static class EventCheckIn {
        @SerializedName("checkin_text") public String checkinText;
        @SerializedName("interest") public String interest;
    }
}

/*
 * Gson model of one person in an event's people list, including the nested check-in text and
 * interest. It is Serializable so it can be put into an Intent or Bundle.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One person of an event's people list, as the API sends it. */
public class CheckInPeopleResponse implements Serializable {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("name")
    public String name;
    @SerializedName("name_all")
    public String nameAll;
    @SerializedName("company")
    public String company;
    @SerializedName("position")
    public String position;
    @SerializedName("menu_name")
    public String menuName;
    @SerializedName("city")
    public String city;
    @SerializedName("avatar_url")
    public String avatarUrl;
    /**
     * Kept as the raw integer the API sends; a missing key leaves it 0.
     */
    @SerializedName("favorite")
    public int favorite;
    @SerializedName("help")
    public String help;
    @SerializedName("status")
    public String status;
    @SerializedName("event_checkin")
    public EventCheckIn eventCheckIn;

    /**
     * This nested class must be Serializable too, or serializing the outer object fails.
     */
    public static class EventCheckIn implements Serializable {
        @SerializedName("checkin_text")
        public String checkinText;
        @SerializedName("interest")
        public String interest;
    }
}

package org.brirelia.presentation.ui.activities.event.fragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;

import java.io.Serializable;
import java.util.List;

/** An event as the API sends it and the events table stores it. Dates are in seconds. */
@DatabaseTable(tableName = "events")
public class Event implements Parcelable {
    @SerializedName("event_id") @DatabaseField(columnName = "event_id", id = true) public long eventId;
    @SerializedName("id") @DatabaseField public Long id;
    @SerializedName("is_my") @DatabaseField(columnName = "is_my") public boolean isMy;
    @SerializedName("title") @DatabaseField public String name;
    @SerializedName("logo_small") @DatabaseField public String logoSmallUrl;
    @SerializedName("logo_big") @DatabaseField public String logoBigUrl;
    @SerializedName("start_date") @DatabaseField public long startDate;
    @SerializedName("end_date") @DatabaseField public long endDate;
    @SerializedName("time_zone") @DatabaseField public String timeZone;
    @SerializedName("address") @DatabaseField public String address;
    @SerializedName("where") @DatabaseField public String where;
    @SerializedName("category") @DatabaseField public String category;
    @SerializedName("is_owner") @DatabaseField public boolean isOwner;
    @SerializedName("checkin_status") @DatabaseField public String checkinStatus;
    @SerializedName("total_people") @DatabaseField public int totalPeople;
    @SerializedName("friends_count") @DatabaseField public int friendsCount;
    @SerializedName("from_city_count") @DatabaseField public int fromCityCount;
    @SerializedName("is_show_visitors") @DatabaseField public boolean isShowVisitors;
    @SerializedName("description") @DatabaseField public String description;
    @SerializedName("short_description") @DatabaseField public String shortDescription;
    @SerializedName("page_url") @DatabaseField public String pageUrl;
    @SerializedName("hall_id") @DatabaseField public long hallId;
    @SerializedName("count_speakers") @DatabaseField public int count_speakers;
    @SerializedName("tables") @DatabaseField public String tables;
    @SerializedName("options") @DatabaseField public String options;
    @SerializedName("schedule") @DatabaseField(dataType = DataType.SERIALIZABLE) public int[] schedule;
    @SerializedName("map") @DatabaseField(dataType = DataType.SERIALIZABLE) public EventMap map;
    /** Who checked in, sent with the full event; not stored. */
    @SerializedName("check_in_people") public List<CheckInPeopleResponse> checkInPeopleList;

    public static class EventMap implements Serializable {
        @SerializedName("map_lat") public double mapLat;
        @SerializedName("map_lng") public double mapLng;
    }

    public Event() {
    }

    protected Event(Parcel in) {
        eventId = in.readLong();
        id = (Long) in.readValue(Long.class.getClassLoader());
        isMy = in.readInt() == 1;
        name = in.readString();
        logoSmallUrl = in.readString();
        logoBigUrl = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        timeZone = in.readString();
        address = in.readString();
        where = in.readString();
        category = in.readString();
        isOwner = in.readInt() == 1;
        checkinStatus = in.readString();
        totalPeople = in.readInt();
        friendsCount = in.readInt();
        fromCityCount = in.readInt();
        isShowVisitors = in.readInt() == 1;
        description = in.readString();
        shortDescription = in.readString();
        pageUrl = in.readString();
        hallId = in.readLong();
        count_speakers = in.readInt();
        tables = in.readString();
        options = in.readString();
        schedule = in.createIntArray();
        map = (EventMap) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(eventId);
        dest.writeValue(id);
        dest.writeInt(isMy ? 1 : 0);
        dest.writeString(name);
        dest.writeString(logoSmallUrl);
        dest.writeString(logoBigUrl);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(timeZone);
        dest.writeString(address);
        dest.writeString(where);
        dest.writeString(category);
        dest.writeInt(isOwner ? 1 : 0);
        dest.writeString(checkinStatus);
        dest.writeInt(totalPeople);
        dest.writeInt(friendsCount);
        dest.writeInt(fromCityCount);
        dest.writeInt(isShowVisitors ? 1 : 0);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(pageUrl);
        dest.writeLong(hallId);
        dest.writeInt(count_speakers);
        dest.writeString(tables);
        dest.writeString(options);
        dest.writeIntArray(schedule);
        dest.writeSerializable(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}

package org.brirelia.presentation.ui.activities.event.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A poll (survey) of an event, stored with its answers as the API sent them. */
@DatabaseTable(tableName = "polls")
public class Poll {
    @SerializedName("poll_id") @DatabaseField(columnName = "poll_id", id = true) public long pollId;
    @SerializedName("event_id") @DatabaseField(columnName = "event_id") public String eventId;
    @DatabaseField public String answers;
}

/*
 * Maps one location between the API's JSON and the event_locations table; id is the primary key
 * and event_id links the location to its event.
 */
package org.brirelia.presentation.ui.activities.event.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A location (hall, room) of an event. */
@DatabaseTable(tableName = "event_locations")
public class EventLocation {
    @SerializedName("id") @DatabaseField(id = true) public long id;
    @SerializedName("event_id") @DatabaseField(columnName = "event_id") public long eventId;
}

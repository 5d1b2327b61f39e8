/*
 * A bought ticket that Gson reads from the API and ORMLite stores in event_tickets, keyed by the
 * ticket id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A ticket the user bought for an event. */
@DatabaseTable(tableName = "event_tickets")
public class EventTicket implements Serializable {
    @SerializedName("id") @DatabaseField(id = true) public long id;
    @SerializedName("event_id") @DatabaseField(columnName = "event_id") public long eventId;
}

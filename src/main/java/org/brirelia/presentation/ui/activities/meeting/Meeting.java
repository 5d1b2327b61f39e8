package org.brirelia.presentation.ui.activities.meeting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A meeting of the user's, stored; dates in seconds. */
@DatabaseTable(tableName = "meetings")
public class Meeting {
    @DatabaseField(id = true) public long id;
    @DatabaseField(columnName = "event_id") public long eventId;
    @DatabaseField(columnName = "start_date") public long startDate;
}

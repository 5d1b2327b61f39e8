package org.brirelia.presentation.ui.activities.event.fragment.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A sponsor of an event, under its category; SponsorDeserializer reads them. */
@DatabaseTable(tableName = "sponsors")
public class Sponsors {
    @DatabaseField public String companyName;
    @DatabaseField public String nameCategory;
    @DatabaseField public String description;
    @DatabaseField public String image;
    @DatabaseField public String link;
    @DatabaseField(columnName = "event_id") public long eventId;
}

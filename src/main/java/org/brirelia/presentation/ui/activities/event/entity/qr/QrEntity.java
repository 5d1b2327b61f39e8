package org.brirelia.presentation.ui.activities.event.entity.qr;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A QR code of an event, with the user it belongs to. */
@DatabaseTable(tableName = "qrs")
public class QrEntity {
    @DatabaseField(id = true) private Double id;
    @DatabaseField(foreign = true, columnName = "user_id") private User user;

    public User getUser() {
        return user;
    }
}

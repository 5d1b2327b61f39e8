package org.brirelia.presentation.ui.activities.event.entity.qr;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The user a QR code belongs to. */
@DatabaseTable(tableName = "qr_users")
public class User {
    @DatabaseField(id = true) private String id;
}

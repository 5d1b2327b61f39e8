package org.brirelia.presentation.ui.activities.event.api;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An event category of the filter, with whether the user checked it. */
@DatabaseTable(tableName = "categories")
public class Category {
    @DatabaseField(id = true) public String name;
    @DatabaseField(columnName = "is_checked") public boolean isChecked;

    public Category() {
    }

    public Category(String name) {
        this.name = name;
    }
}

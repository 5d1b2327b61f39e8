package org.brirelia.presentation.ui.activities.chat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A chat group of the user, with the number of messages the user has not read yet. */
@DatabaseTable(tableName = "chat_groups")
public class Group {
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField(columnName = "new_message")
    private int newMessage;

    Group() {
    }

    public Group(long id, String name, int newMessage) {
        this.id = id;
        this.name = name;
        this.newMessage = newMessage;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }
}

/*
 * ORMLite entity of a chat user, stored in chat_users with the user id string as primary key.
 * Saving the same id again through createOrUpdate updates the existing row.
 */
package org.brirelia.presentation.ui.activities.chat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A member of the user's chat groups, as the group list gives it. */
@DatabaseTable(tableName = "chat_users")
public class NewChatUser {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(columnName = "first_name")
    private String firstName;
    @DatabaseField(columnName = "last_name")
    private String lastName;
    @DatabaseField(columnName = "avatar_url")
    private String avatarUrl;

    /**
     * ORMLite uses this no-argument constructor to build objects for rows it reads back.
     */
    NewChatUser() {
    }

    public NewChatUser(String id, String firstName, String lastName, String avatarUrl) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarUrl = avatarUrl;
    }
}

package org.brirelia.presentation.ui.activities.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.brirelia.presentation.ui.activities.chat.entity.Group;

/** Reads a group of the group list: id, name and its count of unread messages, new_messages. */
public class ChatGroupDeserialization implements JsonDeserializer<Group> {
    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject group = json.getAsJsonObject();
        int newMessages = group.has("new_messages") ? group.get("new_messages").getAsInt() : 0;
        return new Group(group.get("id").getAsLong(), group.get("name").getAsString(), newMessages);
    }
}

/*
 * Gson deserializer that builds a chat user from a JSON object. It reads the id as a string and
 * treats the name and avatar fields as optional.
 */
package org.brirelia.presentation.ui.activities.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;

/** Reads a user of the group list's "users" object. */
public class ChatUserDeserialization implements JsonDeserializer<NewChatUser> {
    @Override
    public NewChatUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject user = json.getAsJsonObject();
        return new NewChatUser(user.get("id").getAsString(), string(user, "first_name"), string(user, "last_name"),
                string(user, "avatar_url"));
    }

    /**
     * Absent keys and JSON nulls both become null. Without the isJsonNull check, getAsString on a
     * JSON null would throw.
     */
    private static String string(JsonObject user, String name) {
        return user.has(name) && !user.get(name).isJsonNull() ? user.get(name).getAsString() : null;
    }
}

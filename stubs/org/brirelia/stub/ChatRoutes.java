// Part of the API stand-in (see ApiStub): the chat group list. Groups come from the data file's
// "chat_groups" (id, name, user_ids); a group's unread count is the number of its messages (the data
// file's and those posted since) sent by others after the user's own last message in it.
package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stub.ApiStub.Answer;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(ApiStub api) {
        api.route("GET", "/api/v3/message/groups", call -> {
            JsonObject user = Routes.user(api, call);
            if (user == null) {
                return Answer.error(401, "Unauthorized");
            }
            JsonArray groups = new JsonArray();
            JsonObject users = new JsonObject();
            for (JsonElement element : Routes.array(api.data(), "chat_groups")) {
                JsonObject group = element.getAsJsonObject();
                JsonArray members = group.getAsJsonArray("user_ids");
                if (!members.contains(user.get("id"))) {
                    continue;
                }
                int unread = 0;
                for (JsonElement message : Routes.array(api.data(), "messages")) {
                    JsonObject m = message.getAsJsonObject();
                    if (m.get("group_id").getAsLong() == group.get("id").getAsLong()) {
                        unread = m.get("user_id").equals(user.get("id")) ? 0 : unread + 1;
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("id", group.get("id"));
                answer.add("name", group.get("name"));
                answer.addProperty("new_messages", unread);
                groups.add(answer);
                for (JsonElement other : api.data().getAsJsonArray("users")) {
                    JsonObject o = other.getAsJsonObject();
                    if (members.contains(o.get("id"))) {
                        JsonObject member = new JsonObject();
                        for (String key : new String[] {"id", "first_name", "last_name", "avatar_url"}) {
                            member.add(key, o.get(key));
                        }
                        users.add(o.get("id").getAsString(), member);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("groups", groups);
            answer.add("users", users);
            return Answer.ok(answer);
        });
    }
}

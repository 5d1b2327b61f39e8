// Part of the API stand-in (see ApiStub): the endpoints the app calls, each answer computed from the data
// file and from earlier requests. Each area of the app has its own register method.
package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stub.ApiStub.Answer;
import org.brirelia.stub.ApiStub.Call;

final class Routes {
    private Routes() {
    }

    static void register(ApiStub api) {
        push(api);
        chatMessages(api);
        events(api);
        AuthRoutes.register(api);
        GalleryRoutes.register(api);
        ChatRoutes.register(api);
        EventRoutes.register(api);
    }

    /** The user whose token the request carries, or null. */
    static JsonObject user(ApiStub api, Call call) {
        for (JsonElement user : api.data().getAsJsonArray("users")) {
            if (call.token != null && call.token.equals(user.getAsJsonObject().get("token").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static void push(ApiStub api) {
        api.route("POST", "/api/v3/push/register", call -> {
            JsonObject body = call.json();
            array(api.data(), "push_tokens").add(body);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.addProperty("tokens", api.data().getAsJsonArray("push_tokens").size());
            return Answer.ok(answer);
        });
    }

    private static void chatMessages(ApiStub api) {
        // Group chats: messages kept per group id.
        api.route("POST", "/api/v3/message/group", call -> {
            JsonObject user = user(api, call);
            if (user == null) {
                return Answer.error(401, "Unauthorized");
            }
            JsonObject body = call.json();
            JsonObject message = new JsonObject();
            message.addProperty("id", array(api.data(), "messages").size() + 1);
            message.addProperty("group_id", body.get("group_id").getAsLong());
            message.addProperty("user_id", user.get("id").getAsString());
            message.add("message", body.get("message"));
            api.data().getAsJsonArray("messages").add(message);
            return Answer.ok(message);
        });
        api.route("GET", "/api/v3/message/group", call -> {
            if (user(api, call) == null) {
                return Answer.error(401, "Unauthorized");
            }
            String key = call.query.containsKey("group_id") ? "group_id" : "user_id";
            String id = call.query.containsKey(key) ? call.query.get(key) : call.lastSegment();
            JsonArray found = new JsonArray();
            for (JsonElement message : array(api.data(), "messages")) {
                if (message.getAsJsonObject().get(key).getAsString().equals(id)) {
                    found.add(message);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", found);
            return Answer.ok(answer);
        });
        // Company chats: messages kept per chat id.
        api.route("POST", "/api/v3/company/message/add", call -> {
            JsonObject user = user(api, call);
            if (user == null) {
                return Answer.error(401, "Unauthorized");
            }
            JsonObject message = call.json();
            message.addProperty("user_id", user.get("id").getAsString());
            array(api.data(), "company_messages").add(message);
            return Answer.ok(message);
        });
        api.route("GET", "/api/v3/company/message/data", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement message : array(api.data(), "company_messages")) {
                if (message.getAsJsonObject().get("chat_id").getAsString().equals(call.query.get("chat_id"))) {
                    found.add(message);
                }
            }
            return Answer.ok(found);
        });
    }

    private static void events(ApiStub api) {
        // The user's own events, a page at a time.
        api.route("GET", "/api/events", call -> {
            JsonObject user = user(api, call);
            boolean mine = "1".equals(call.query.get("is_my"));
            if (mine && user == null) {
                return Answer.error(401, "Unauthorized");
            }
            JsonArray found = new JsonArray();
            for (JsonElement event : array(api.data(), "events")) {
                JsonArray visitors = array(event.getAsJsonObject(), "visitor_ids");
                if (!mine || visitors.contains(user.get("id"))) {
                    found.add(event);
                }
            }
            int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
                page.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("events", page);
            answer.addProperty("total", found.size());
            return Answer.ok(answer);
        });
    }
}

// Part of the API stand-in (see ApiStub): an event's details screen. Per-event data beyond the "events"
// list sits in "event_details" under the event's id; check-ins change the event's "visitor_ids".
package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stub.ApiStub.Answer;
import org.brirelia.stub.ApiStub.Call;

public final class EventRoutes {
    private EventRoutes() {
    }

    static void register(ApiStub api) {
        api.route("GET", "/api/v3/event/", call -> {
            String[] parts = call.path.substring("/api/v3/event/".length()).split("/");
            JsonObject event = event(api, parts[0]);
            if (event == null) {
                return Answer.error(404, "No event " + parts[0]);
            }
            JsonObject details = details(api, parts[0]);
            if (parts.length == 1) {
                return Answer.ok(full(api, call, event, details));
            }
            switch (parts[1]) {
                case "people":
                    return Answer.ok(people(api, event, call));
                case "locations":
                    return Answer.ok(Routes.array(details, "locations"));
                case "sponsors":
                    return Answer.ok(Routes.array(details, "sponsors"));
                case "page":
                    JsonObject pages = details.has("pages") ? details.getAsJsonObject("pages") : new JsonObject();
                    return pages.has(parts[2]) ? Answer.ok(pages.get(parts[2])) : Answer.error(404, "No page " + parts[2]);
                default:
                    return Answer.error(404, "Not found: " + call.path);
            }
        });
        api.route("POST", "/api/v3/event/checkin", call -> checkIn(api, call, true));
        api.route("POST", "/api/v3/event/checkin/remove", call -> checkIn(api, call, false));
        api.route("POST", "/api/v3/event/push", call -> {
            JsonObject user = Routes.user(api, call);
            JsonObject body = call.json();
            JsonObject event = event(api, body.get("event_id").getAsString());
            if (user == null || event == null || !user.get("id").equals(details(api, body.get("event_id").getAsString()).get("owner_id"))) {
                return Answer.error(403, "Only the event's owner sends pushes");
            }
            Routes.array(api.data(), "pushes").add(body);
            JsonArray sent = new JsonArray();
            sent.add(body);
            return Answer.ok(sent);
        });
        api.route("GET", "/api/v3/tickets/my", call -> {
            JsonObject user = Routes.user(api, call);
            JsonArray found = new JsonArray();
            for (JsonElement ticket : Routes.array(api.data(), "tickets")) {
                JsonObject t = ticket.getAsJsonObject();
                if (user != null && t.get("user_id").equals(user.get("id"))
                        && t.get("event_id").getAsString().equals(call.query.get("event_id"))) {
                    found.add(t);
                }
            }
            return Answer.ok(found);
        });
        // The ticket office's sale of an event: status 0 none, 1 selling, 2 sold out, 3 stopped, 4 soon.
        api.route("POST", "/api/v3/sale", call -> {
            JsonObject details = details(api, call.json().get("event_id").getAsString());
            if (!details.has("sale")) {
                JsonObject none = new JsonObject();
                none.addProperty("status", 0);
                none.add("tickets", new JsonArray());
                none.add("coupons", new JsonArray());
                return Answer.ok(none);
            }
            return Answer.ok(details.get("sale"));
        });
        api.route("GET", "/api/v3/taxi/count", call -> {
            int count = 0;
            for (JsonElement trip : Routes.array(api.data(), "taxi_trips")) {
                JsonObject t = trip.getAsJsonObject();
                if (t.get("object_id").getAsString().equals(call.query.get("object_id"))
                        && t.get("object_type").getAsString().equals(call.query.get("object_type"))) {
                    count++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count);
            return Answer.ok(answer);
        });
        api.route("GET", "/api/v3/polls", call -> {
            String[] parts = call.path.split("/");
            JsonArray polls = Routes.array(details(api, call.query.get("event_id")), "polls");
            if (parts.length < 6) {
                JsonArray list = new JsonArray();
                for (JsonElement poll : polls) {
                    JsonObject p = poll.deepCopy().getAsJsonObject();
                    p.remove("answers");
                    list.add(p);
                }
                return Answer.ok(list);
            }
            for (JsonElement poll : polls) {
                if (poll.getAsJsonObject().get("poll_id").getAsString().equals(parts[4])) {
                    return Answer.ok(Routes.array(poll.getAsJsonObject(), "answers"));
                }
            }
            return Answer.error(404, "No poll " + parts[4]);
        });
    }

    public static JsonObject event(ApiStub api, String id) {
        for (JsonElement event : Routes.array(api.data(), "events")) {
            if (event.getAsJsonObject().get("id").getAsString().equals(id)) {
                return event.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject details(ApiStub api, String id) {
        JsonObject all = api.data().has("event_details") ? api.data().getAsJsonObject("event_details") : new JsonObject();
        return all.has(id) ? all.getAsJsonObject(id) : new JsonObject();
    }

    /** The event with its details and what the asking user sees of it. */
    private static JsonObject full(ApiStub api, Call call, JsonObject event, JsonObject details) {
        JsonObject full = event.deepCopy();
        for (String key : details.keySet()) {
            if (!key.matches("locations|sponsors|pages|sale|polls")) {
                full.add(key, details.get(key));
            }
        }
        JsonArray visitors = Routes.array(event, "visitor_ids");
        JsonObject user = Routes.user(api, call);
        boolean mine = user != null && visitors.contains(user.get("id"));
        full.add("event_id", event.get("id"));
        full.addProperty("total_people", visitors.size());
        full.addProperty("is_my", mine);
        full.addProperty("checkin_status", mine ? "1" : "0");
        full.addProperty("is_owner", user != null && user.get("id").equals(details.get("owner_id")));
        return full;
    }

    private static JsonArray people(ApiStub api, JsonObject event, Call call) {
        JsonArray people = new JsonArray();
        for (JsonElement user : Routes.array(api.data(), "users")) {
            JsonObject u = user.getAsJsonObject();
            if (Routes.array(event, "visitor_ids").contains(u.get("id"))) {
                JsonObject person = new JsonObject();
                String name = u.get("first_name").getAsString() + " " + u.get("last_name").getAsString();
                person.add("user_id", u.get("id"));
                person.addProperty("name", name);
                person.addProperty("name_all", name);
                person.add("company", u.get("company"));
                person.add("position", u.get("position"));
                person.add("avatar_url", u.get("avatar_url"));
                people.add(person);
            }
        }
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(people.size(), offset + limit); i++) {
            page.add(people.get(i));
        }
        return page;
    }

    /** Checks the user in (answering a new trip_id and checkin_id) or out of the event. */
    private static Answer checkIn(ApiStub api, Call call, boolean in) {
        JsonObject user = Routes.user(api, call);
        if (user == null) {
            return Answer.error(401, "Unauthorized");
        }
        JsonObject event = event(api, call.json().get("event_id").getAsString());
        if (event == null) {
            return Answer.error(404, "No event");
        }
        JsonArray visitors = Routes.array(event, "visitor_ids");
        visitors.remove(user.get("id"));
        JsonObject answer = new JsonObject();
        if (in) {
            visitors.add(user.get("id"));
            JsonArray checkIns = Routes.array(api.data(), "check_ins");
            JsonObject checkIn = call.json();
            checkIn.add("user_id", user.get("id"));
            checkIns.add(checkIn);
            answer.addProperty("trip_id", 500 + checkIns.size());
            answer.addProperty("checkin_id", checkIns.size());
        }
        answer.addProperty("total_people", visitors.size());
        return Answer.ok(answer);
    }
}

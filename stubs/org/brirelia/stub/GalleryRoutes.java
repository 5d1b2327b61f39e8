// Part of the API stand-in (see ApiStub): an event's gallery, the items of the data file's "gallery" whose
// event_id is the one the path ends in.
package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.brirelia.stub.ApiStub.Answer;

final class GalleryRoutes {
    private GalleryRoutes() {
    }

    static void register(ApiStub api) {
        api.route("GET", "/api/v3/gallery/", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement item : Routes.array(api.data(), "gallery")) {
                if (item.getAsJsonObject().get("event_id").getAsString().equals(call.lastSegment())) {
                    found.add(item);
                }
            }
            return Answer.ok(found);
        });
    }
}

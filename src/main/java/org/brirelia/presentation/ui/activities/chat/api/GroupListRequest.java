package org.brirelia.presentation.ui.activities.chat.api;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JsonObjectRequest;

/** The user's chat groups with their unread counts: {"groups": [...], "users": {id: user}}. */
public class GroupListRequest extends JsonObjectRequest {
    public GroupListRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api.example/api/v3/message/groups", listener, errorListener);
    }
}

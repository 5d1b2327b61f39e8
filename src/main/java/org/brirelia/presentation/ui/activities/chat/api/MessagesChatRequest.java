/*
 * Builds an authenticated GET for a chat's messages and hands the JSON object reply to the
 * caller's listener. One endpoint serves both user and group chats, and the query key alone
 * decides which kind is asked for.
 */
package org.brirelia.presentation.ui.activities.chat.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class MessagesChatRequest extends JsonObjectRequest {
    private static final String USER_ID = "user_id";
    private static final String GROUP_ID = "group_id";

    /**
     * Taking the id first selects the user_id key; the other constructor differs only in argument
     * order.
     */
    public MessagesChatRequest(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(getUrl(USER_ID, id), null, listener, errorListener);
    }

    /**
     * Taking the listener first selects group_id, so id 12 gives a URL ending in ?group_id=12.
     */
    public MessagesChatRequest(Response.Listener<JSONObject> listener, long id, Response.ErrorListener errorListener) {
        super(getUrl(GROUP_ID, id), null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call holds only the USER-AUTH token, read from AppPreferences when
        // Volley asks for headers.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        return params;
    }

    public static String getUrl(String body, long id){
        return String.format("https://api.example/api/v3/message/group?%s=%d", body, id);
    }

    @Override
    public int getMethod(){
        return Request.Method.GET;
    }
}

/*
 * Builds group chat requests that carry the USER-AUTH token header, with the HTTP method chosen by
 * the caller. One constructor sends a Gson-built message body to the group endpoint. The other
 * sends no JSON object and targets a path that ends in a single id.
 */
package org.brirelia.presentation.ui.activities.chat.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class SendMessageRequest extends JsonObjectRequest {
    private static final String MESSAGE = "message";
    private static final String GROUP_ID = "group_id";
    private static final String MESSAGE_ID = "message_id";

    public SendMessageRequest(int method, String message, long id, int appId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body comes from getRequest; if that returns null, the superclass receives a null
        // body.
        super(method, "https://api.example/api/v3/message/group", getRequest(message, id, appId), listener, errorListener);
    }

    /**
     * Passes no JSON object and uses the URL that getUrl builds from the id.
     */
    public SendMessageRequest(int method, long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, getUrl(id), listener, errorListener);
    }

    public static JSONObject getRequest(String message, long id, int appId){
        Message msg = new Message();
        msg.setMessage(message);
        msg.setGroupId(id);
        msg.setAppId(appId);
        String mJsonRequest = new Gson().toJson(msg);
        try {
            Log.e(SendMessageRequest.class.getSimpleName(), "request : " + new JSONObject(mJsonRequest).toString());
            return new JSONObject(mJsonRequest);
        } catch (JSONException e) {
            // A parse failure prints the trace and leads to the null return below.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Replaces Volley's default header map with only the token, which is read again on each
        // call.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        return params;
    }

    /**
     * For example, id 12 gives .../message/group/12.
     */
    public static String getUrl(long id){
        return "https://api.example/api/v3/message/group/" + id;
    }

    public static class Message{
        @SerializedName(MESSAGE)
        @Expose(serialize = true)
        public String message;
        @SerializedName(GROUP_ID)
        @Expose(serialize = true)
        public long groupId;
        public int appId;

        public void setAppId(int appId){
            this.appId = appId;
        }

        public void setMessage(String message){
            this.message = message;
        }

        public void setGroupId(long id){
            this.groupId = id;
        }
    }
}

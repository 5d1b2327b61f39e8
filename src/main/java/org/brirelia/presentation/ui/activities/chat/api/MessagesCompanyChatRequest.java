/*
 * Fetches one company chat's messages with an authenticated GET and expects a JSON array reply.
 * The company id in the query is a fixed value; only the chat id comes from the caller.
 */
package org.brirelia.presentation.ui.activities.chat.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class MessagesCompanyChatRequest extends JsonArrayRequest {
    public MessagesCompanyChatRequest(int id, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(getUrl(id), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call holds only the USER-AUTH token, read from AppPreferences at
        // send time.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        return params;
    }

    /**
     * For example getUrl(4) ends in company_id=7277&chat_id=4.
     */
    public static String getUrl(int id){
        int companyId = 7277;
        return String.format("https://api.example/api/v3/company/message/data?company_id=%d&chat_id=%d", companyId, id);
    }

    @Override
    public int getMethod(){
        return Request.Method.GET;
    }
}

/*
 * Sends a chat message to a company chat. getRequest fills a Message object, Gson turns it into
 * JSON, and the constructor sends that JSON to the fixed add endpoint with the caller's HTTP
 * method and a USER-AUTH header. The company id put into every body is the same fixed string.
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

public class SendCompanyMessageRequest extends JsonObjectRequest {
    private static final String MESSAGE = "message";
    private static final String COMPANY_ID = "company_id";
    private static final String CHAT_ID = "chat_id";

    /**
     * The body is built before the superclass is called, so a null from getRequest is passed on as
     * a null JSON body.
     */
    public SendCompanyMessageRequest(int method, String message, int appId, int chat_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, "https://api.example/api/v3/company/message/add", getRequest(message, appId, chat_id), listener, errorListener);
    }

    /**
     * For example getRequest("hi", 3, 9) gives the keys message "hi", company_id "7277" as a
     * string, chat_id 9 and appId 3.
     */
    public static JSONObject getRequest(String message, int appId, int chat_id){
        Message msg = new Message();
        msg.setMessage(message);
        msg.setAppId(appId);
        msg.setCompanyId("7277");
        msg.setChatId(chat_id);
        // A plain Gson instance ignores @Expose, so appId, which has no @SerializedName, is
        // written under its own field name, appId.
        String mJsonRequest = new Gson().toJson(msg);
        try {
            Log.e(SendCompanyMessageRequest.class.getSimpleName(), "request : " + new JSONObject(mJsonRequest).toString());
            return new JSONObject(mJsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        return params;
    }


    public static class Message{
        @SerializedName(MESSAGE)
        @Expose(serialize = true)
        public String message;
        @SerializedName(COMPANY_ID)
        @Expose(serialize = true)
        public String companyId;
        @SerializedName(CHAT_ID)
        @Expose(serialize = true)
        public int chat_id;
        public int appId;

        public void setAppId(int appId){
            this.appId = appId;
        }

        public void setMessage(String message){
            this.message = message;
        }

        public void setCompanyId(String companyId){
            this.companyId = companyId;
        }

        public void setChatId(int chatId){
            this.chat_id = chatId;
        }
    }
}

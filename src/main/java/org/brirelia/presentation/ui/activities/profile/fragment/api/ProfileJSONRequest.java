/*
 * Volley JSON request for a user's profile as seen from a company: the user id goes in the URL
 * path and the company id in its query.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.api;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JsonObjectRequest;

/** The profile of a user, as seen from a company. */
public class ProfileJSONRequest extends JsonObjectRequest {

    public ProfileJSONRequest(Context context, String userId, String companyId,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(getUrl(userId, companyId), listener, errorListener);
    }

    private static String getUrl(String userId, String companyId) {
        // Ids are appended as given, so user 7 and company 3 end the URL with
        // profile/7?company_id=3.
        return "https://api.example/api/v3/user/profile/" + userId + "?company_id=" + companyId;
    }
}

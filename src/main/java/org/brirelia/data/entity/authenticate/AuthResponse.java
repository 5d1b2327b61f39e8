/*
 * Gson model of the sign-in answer. Gson fills each field by reflection from the JSON name in its
 * annotation, and any key missing from the answer leaves its field null. The nested Data carries
 * the session token, the user id as a string and the user's names.
 */
package org.brirelia.data.entity.authenticate;

import com.google.gson.annotations.SerializedName;

/** The sign-in answer: {"data": {...}} with the session of the signed-in user. */
public class AuthResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("token")
        private String token;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}

// Part of the API stand-in (see ApiStub): email sign-in and the user profile, answered from the "users" of the
// data file. Sign-in checks what EmailLoginFragment sends: the md5 of the password and the secret
// md5("eventapp" + email + md5(password)), both computed from the account found by its email (emails match
// in any letter case).
package org.brirelia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.brirelia.stub.ApiStub.Answer;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(ApiStub api) {
        api.route("POST", "/api/user/auth-email", call -> {
            JsonObject body = call.json();
            JsonObject user = find(api, "email", body.get("email").getAsString());
            if (user == null) {
                return Answer.error(404, "User not found");
            }
            String password = md5(user.get("password").getAsString());
            if (!password.equals(body.get("password").getAsString())) {
                return Answer.error(401, "Wrong password");
            }
            if (!md5("eventapp" + user.get("email").getAsString() + password).equals(body.get("secret").getAsString())) {
                return Answer.error(403, "Secret not valid");
            }
            JsonObject data = new JsonObject();
            data.add("token", user.get("token"));
            data.add("user_id", user.get("id"));
            data.add("first_name", user.get("first_name"));
            data.add("last_name", user.get("last_name"));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return Answer.ok(answer);
        });
        api.route("GET", "/api/v3/user/profile/", call -> {
            if (Routes.user(api, call) == null) {
                return Answer.error(401, "Unauthorized");
            }
            JsonObject user = find(api, "id", call.lastSegment());
            if (user == null) {
                return Answer.error(404, "User not found");
            }
            JsonObject profile = new JsonObject();
            for (String key : new String[] {"id", "first_name", "last_name", "avatar_url", "position", "company"}) {
                profile.add(key, user.get(key));
            }
            return Answer.ok(profile);
        });
    }

    private static JsonObject find(ApiStub api, String key, String value) {
        for (JsonElement user : api.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

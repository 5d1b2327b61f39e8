/*
 * Plain fields that Gson writes under the snake_case names given by SerializedName, which together
 * form the body of the email sign-in request.
 */
package org.brirelia.presentation.ui.auth;

import com.google.gson.annotations.SerializedName;

/** Body of the email sign-in request. */
public class RegisterRequest {
    public static final String DEVICE_TYPE_ANDROID = "android";

    @SerializedName("secret")
    public String secret;
    @SerializedName("device_type")
    public String deviceType;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;
}

/*
 * Serializable user profile that Gson fills from the JSON keys id, first_name, last_name,
 * avatar_url, position and company. Being Serializable lets it travel in a Bundle or an Intent
 * extra. Every field has a getter, and every field except avatarUrl has a setter.
 */
package org.brirelia.presentation.ui.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Has no setter, so only deserialization assigns it.
     */
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("position")
    private String position;
    @SerializedName("company")
    private String company;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}

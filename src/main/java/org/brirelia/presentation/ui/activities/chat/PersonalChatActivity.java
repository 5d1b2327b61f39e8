package org.brirelia.presentation.ui.activities.chat;

import androidx.appcompat.app.AppCompatActivity;

/** The chat of one group, opened from the group list with its id and name. */
public class PersonalChatActivity extends AppCompatActivity {
    public static final String GROUP_ID_KEY = "group_id";
    public static final String PROFILE_NAME_KEY = "profile_name";
}

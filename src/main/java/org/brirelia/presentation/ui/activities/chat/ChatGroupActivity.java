/*
 * Lists the user's chat groups and opens a chosen group's chat. On creation it fills the adapter
 * from groups stored in the local database and then asks the server for the list. A successful
 * response replaces the list and saves the groups and users on a background thread. An empty
 * server list shows a dialog that closes the screen. An optional username extra shows a birthday
 * congratulation above the list.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.chat.adapters.ChatGroupAdapter;
import org.brirelia.presentation.ui.activities.chat.api.GroupListRequest;
import org.brirelia.presentation.ui.activities.chat.entity.Group;
import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.views.DividerItemDecoration;

public class ChatGroupActivity extends AppCompatActivity implements ChatGroupAdapter.OnGroupClick {

    /**
     * Set in initView; stays null until onCreate has run it.
     */
    RecyclerView recyclerView;

    private ChatGroupAdapter mAdapter;
    private AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The shared chat layout's message input is hidden, because this screen only lists groups.
        findViewById(R.id.send_message_container).setVisibility(View.GONE);
        initToolbar();
        initView();
        // Stored groups are shown first so the list appears before the server replies; the
        // response later replaces them.
        getGroupFromBd();
        makeRequest();

        //for Birthday
        if (getIntent().hasExtra("username")) {
            // The name is formatted into the congratulation string, and the birthday view is made
            // visible only when the extra is present.
            String userName = getIntent().getStringExtra("username");
            String text = String.format(getResources().getString(R.string.chat_congratulation_text), userName);
            TextView textView = findViewById(R.id.congratulation_text);
            textView.setText(text);
            findViewById(R.id.BirthdayView).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        // Home finishes the screen but is still passed on, and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    public void backStack() {
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(book.forum.R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(getString(R.string.my_messages));
                Resources resources = getResources();
                // The arrow is tinted white with SRC_ATOP; if the drawable is null, the default up
                // indicator stays.
                Drawable abDrawable = resources.getDrawable(R.drawable.ic_arrow_white);
                if (abDrawable != null) {
                    abDrawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(abDrawable);
                }
            }
        }
    }

    private void initView() {

        recyclerView = findViewById(book.forum.R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mAdapter = new ChatGroupAdapter(this);
        mAdapter.setGroupClick(this);
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void makeRequest() {
        RequestQueueUtil.addRequest(this, new GroupListRequest(getGroupSuccessListener(), getErrorListener()));
    }

    private void getGroupFromBd() {
        try {
            // The helper is released in finally, so every getHelper call is paired with
            // releaseHelper even on SQLException. A null or empty result leaves the adapter
            // untouched.
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            Dao<Group, ?> dao = dbHelper.getDao(Group.class);
            List<Group> groups = dao.queryBuilder().query();
            if (groups != null && groups.size() != 0) {
                mAdapter.setGroupList(groups);
            }
        } catch (SQLException e) {
            L.e(e.toString());
        } finally {
            OpenHelperManager.releaseHelper();
        }

    }

    private Response.Listener<JSONObject> getGroupSuccessListener() {
        return response -> {
            Log.e(ChatGroupActivity.class.getSimpleName(), "response : " + response);
            // A null or empty JSON object is ignored and the stored list stays on screen.
            if (response != null && response.length() != 0) {
                try {
                    // A missing "groups" array throws JSONException, which is caught below, so the
                    // list loaded from the database remains.
                    String groupResponse = response.getJSONArray("groups").toString();
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(Group.class, new ChatGroupDeserialization());
                    Gson gson = builder.create();
                    List<Group> groups = gson.fromJson(groupResponse, new TypeToken<List<Group>>() {

                    }.getType());
                    if (groups.size() == 0) {
                        // An empty list opens a dialog that cannot be dismissed by back, and its
                        // OK button finishes the screen. If the window token is gone, show()
                        // throws BadTokenException and the listener returns before updating the
                        // list or saving anything.
                        AlertDialog.Builder build = new AlertDialog.Builder(this);
                        build.setMessage(getResources().getString(R.string.chat_not_have_groups))
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> {
                                    finish();
                                    if (alert != null) {
                                        alert.dismiss();
                                    }
                                });
                        try {
                            build.create().show();
                        } catch (WindowManager.BadTokenException e) {
                            L.e(e.getMessage());
                            return;
                        }
                    }
                    // Even an empty list replaces the adapter content, which clears the groups
                    // shown from the database.
                    mAdapter.setGroupList(groups);

                    String usersResponse = response.getJSONObject("users").toString();
                    // The same builder is reused, so this Gson has both deserializers registered;
                    // users are parsed into a map keyed by string.
                    builder.registerTypeAdapter(NewChatUser.class, new ChatUserDeserialization());
                    gson = builder.create();
                    Map<String, NewChatUser> users = gson.fromJson(usersResponse, new TypeToken<Map<String, NewChatUser>>() {
                    }.getType());

                    // Both saves go to the same single-thread executor, so they run off the main
                    // thread one after the other, with groups saved first.
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(new SaveGroupRunnable(groups, this));
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(new SaveUserRunnable(users, this));

                } catch (JSONException e) {
                    L.e(e.toString());
                }

            }
        };
    }


    protected Response.ErrorListener getErrorListener() {
        return (error) -> {

            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                // When the server did answer, its raw body is logged, decoded with the platform
                // default charset.
                L.e(new String(networkResponse.data));
            }

            if (error.getMessage() != null) {
                L.d(error.getMessage());
                // Only a host-lookup failure shows the no-connection toast; other errors are only
                // logged.
                if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                    Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    @Override
    public void onGroupClick(Group group) {
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.putExtra(PersonalChatActivity.GROUP_ID_KEY, group.getId());
        intent.putExtra(PersonalChatActivity.PROFILE_NAME_KEY, group.getName());
        // The unread count is cleared in memory and the list redrawn before the chat opens, so the
        // group shows as read on return; the change is not saved here.
        group.setNewMessage(0);
        mAdapter.notifyDataSetChanged();
        startActivity(intent);
    }
}

/*
 * Binds a list of chat groups to RecyclerView rows. Each row shows the group name and an unread
 * counter that is hidden at zero, and a tap is passed to the listener set through setGroupClick.
 * setGroupList swaps in a new list and tells the view to rebind all rows.
 */
package org.brirelia.presentation.ui.activities.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.chat.entity.Group;

/** Rows of chat groups: the name and, while there are any, the count of unread messages. */
public class ChatGroupAdapter extends RecyclerView.Adapter<ChatGroupAdapter.GroupHolder> {

    public interface OnGroupClick {
        void onGroupClick(Group group);
    }

    private final LayoutInflater inflater;
    /**
     * Starts empty so getItemCount works before the first setGroupList. The list passed in is kept
     * as is, not copied, so changing it later needs another notify call.
     */
    private List<Group> groups = new ArrayList<>();
    private OnGroupClick groupClick;

    public ChatGroupAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setGroupClick(OnGroupClick groupClick) {
        this.groupClick = groupClick;
    }

    public void setGroupList(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(R.layout.item_chat_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        Group group = groups.get(position);
        holder.name.setText(group.getName());
        holder.unread.setText(String.valueOf(group.getNewMessage()));
        // A count of zero or less hides the badge with GONE, so the row keeps no empty space. For
        // example, 3 shows "3" and 0 hides the badge.
        holder.unread.setVisibility(group.getNewMessage() > 0 ? View.VISIBLE : View.GONE);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (groupClick != null) {
                groupClick.onGroupClick(group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView unread;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.chat_group_name);
            unread = itemView.findViewById(R.id.chat_group_unread);
        }
    }
}

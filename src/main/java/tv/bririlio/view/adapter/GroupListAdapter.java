/*
 * Shows the drawer's groups as name rows and reports a click as the row index to the ItemEvents
 * callback. The row whose group id equals the id given to setCurrent gets the theme colour.
 * setGroupList and setCurrent only change state; the owner must call notifyDataSetChanged for the
 * rows to redraw.
 */
package tv.bririlio.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.R;
import tv.bririlio.model.Group;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    public interface ItemEvents {
        void onClick(int pos);
    }

    ArrayList<Group> groupList;
    ItemEvents itemEvents;
    /**
     * -1 means no current group yet, so no row is highlighted until setCurrent is called, unless a
     * group has id -1.
     */
    int currentGroupId = -1;

    public GroupListAdapter(ItemEvents events) {
        itemEvents = events;
        groupList = new ArrayList<>(12);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_group, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final Group gr = groupList.get(i);
        holder.groupName.setText(gr.getName());

        // The click reports the position this row was bound at, not a group id.
        final int index = i;
        // Both branches set a background because a recycled row may still carry another group's
        // highlight.
        if (currentGroupId == gr.getId()) {
            holder.itemView.setBackgroundResource(R.color.mobiletvtheme_color);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.channel_focu_view);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemEvents.onClick(index);
            }
        });
    }

    public void setGroupList(List<Group> list) {
        groupList.clear();
        groupList.addAll(list);
    }

    public void setCurrent(int groupId) {
        currentGroupId = groupId;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller, as in the
     * drawer's selectItem, alter what the adapter shows.
     */
    public ArrayList<Group> getGroupList() {
        return groupList;
    }

    @Override
    public int getItemCount() {
        return groupList.size();

    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not follow a group if the list is reordered.
        return i;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView groupName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.group_name);
        }
    }
}

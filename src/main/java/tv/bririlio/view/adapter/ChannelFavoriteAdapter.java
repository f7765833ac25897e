/*
 * Shows each channel as a Switch labelled with its number and name, checked when the channel is a
 * favorite, and reports each toggle to a listener by list position. The adapter keeps its own copy
 * of the list and never sets the favorite flag itself, so a toggle takes effect only through the
 * listener registered with setCheckListener.
 */
package tv.bririlio.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.R;
import tv.bririlio.model.Channel;

public class ChannelFavoriteAdapter extends BaseAdapter {

    public interface Listener{
        void itemChecked(int pos,boolean check);
    }

    private Listener listener;
    ArrayList<Channel> list = new ArrayList<>(2);
    public void setCheckListener(Listener listener){
        this.listener = listener;
    }

    /**
     * The items are copied into the adapter's own list. Observers are not notified here, so a view
     * already showing this adapter redraws only when the caller notifies it.
     */
    public void setChannelList(List<Channel> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_favorite_item,parent,false);
            // The Switch is cached on the row as a tag keyed by its own id, so a recycled row
            // skips findViewById.
            convertView.setTag(R.id.channel_switch,convertView.findViewById(R.id.channel_switch));
        }
        Channel ch = list.get(position);
        Switch sw = (Switch) convertView.getTag(R.id.channel_switch);
        // The old listener is removed before setChecked. Otherwise, setting the state of a
        // recycled switch would fire the previous row's callback and report a change the user
        // never made.
        sw.setOnCheckedChangeListener(null);
        sw.setText(ch.getNumber()+". "+ch.getName());
        sw.setChecked(ch.isFavorite());
        // The position is carried on the switch's tag, so the callback reports the row this view
        // is bound to now, not the one it was first created for.
        sw.setTag(new Integer(position));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer pos = (Integer) buttonView.getTag();
                if(listener!=null){
                    listener.itemChecked(pos,isChecked);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from Channel.getId, so an id stays with its channel when the list is replaced.
        return true;
    }
}

/*
 * Displays ChannelPreview items through data binding, choosing a TV or mobile row layout from the
 * interface type in MobileTvSettings. setChannelList replaces the contents and redraws everything.
 * updateChannels and updateChannelsThumbs instead push new values into each preview's LiveData;
 * each binding gets the fragment's view lifecycle owner, which data binding needs to follow
 * LiveData, so no rebind happens. Clicks and focus changes go to an AdapterListener. It is called
 * without a null check, so setListener must run before rows can be clicked or focused.
 */
package tv.bririlio.view.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.databinding.ChannelViewBinding;
import tv.bririlio.databinding.ChannelViewTvBinding;
import tv.bririlio.model.Channel;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    private boolean isFavorite = false;

    private MobileTvSettings settings = MobileTvSettings.getInstance();
    private ArrayList<ChannelPreview> channels = new ArrayList<>();
    Fragment parentFragment;

    public ChannelListAdapter(Fragment fr) {
        parentFragment = fr;
    }

    public void setChannelList(ArrayList<ChannelPreview> list) {
        channels.clear();
        channels.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Each preview re-reads the programme text from the Channel it was built with. The list itself
     * is unchanged, so no notify call is made.
     */
    public void updateChannels(List<Channel> chList) {
        for (ChannelPreview preview : channels) {
                preview.update();

        }
    }

    /**
     * Each preview decides on its own whether its thumbnail is old enough to reload; see
     * ChannelPreview.updateThumbs.
     */
    public void updateChannelsThumbs(List<Channel> chList) {
        Log.e("pl", "updateChannelsThumbs " + channels.size());
        for (ChannelPreview preview : channels) {
            preview.updateThumbs();
        }
    }

    private AdapterListener listener;

    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        ChannelViewHolder channelViewHolder;
        // The interface type is read each time a holder is created. A settings change therefore
        // affects only rows created afterwards, and existing holders keep their layout.
        if (settings.getTypeInterface().equals("tv")) {
            ChannelViewTvBinding channelViewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.channel_view_tv, viewGroup, false);
            // getViewLifecycleOwner throws when the fragment has no view, so holders can only be
            // created while the fragment's view exists.
            channelViewBinding.setLifecycleOwner(parentFragment.getViewLifecycleOwner());
            channelViewHolder = new ChannelViewHolder(channelViewBinding);
        } else {
            ChannelViewBinding mobileBinding = DataBindingUtil.inflate(layoutInflater, R.layout.channel_view, viewGroup, false);
            mobileBinding.setLifecycleOwner(parentFragment.getViewLifecycleOwner());
            channelViewHolder = new ChannelViewHolder(mobileBinding);
        }

        return channelViewHolder;
    }

    public ChannelPreview getItem(int pos) {
        return channels.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder channelViewHolder, int i) {
        ChannelPreview ch = channels.get(i);
        channelViewHolder.bind(ch);
        // Listeners are set again on every bind because holders are reused for other positions. ch
        // and i are captured from this bind, so the focus callback reports the position this row
        // was bound at.
        channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ch.channel);
            }
        });
        channelViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocus(ch.channel, v, hasFocus, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public interface AdapterListener {
        void onClick(Channel channel);

        void onFocus(Channel channel, View view, boolean hasFocus, int pos);
    }

    /**
     * Exactly one binding is non-null, set by whichever constructor ran, and bind tests the TV one
     * first.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        ChannelViewTvBinding tvBinding;
        ChannelViewBinding mobileBinding;

        ChannelViewHolder(ChannelViewTvBinding channelViewBinding) {
            super(channelViewBinding.getRoot());
            tvBinding = channelViewBinding;
        }

        ChannelViewHolder(ChannelViewBinding channelViewBinding) {
            super(channelViewBinding.getRoot());
            mobileBinding = channelViewBinding;
        }

        void bind(ChannelPreview channel) {
            if (tvBinding != null) {
                tvBinding.setChannelPreview(channel);
            } else {
                mobileBinding.setChannelPreview(channel);
            }
        }

    }
}

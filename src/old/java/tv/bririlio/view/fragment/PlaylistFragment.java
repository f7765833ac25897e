/*
 * Shows the current group of a ChannelList as a grid of channel previews and passes taps to the
 * hosting PlaylistActivity. updateData stores the list, rebuilds the adapter's items and moves
 * focus to the current channel. The other two refresh methods reuse that stored list.
 * adapterNotifyDataSetChanged does nothing until updateData has run, while updateChannelThumbs
 * reads the list unchecked. The adapter is created once in onCreate and the instance is retained,
 * so it survives configuration changes while the view and binding are recreated.
 */
package tv.bririlio.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.bririlio.R;
import tv.bririlio.databinding.FragmentPlaylistBinding;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.view.PlaylistLayoutManager;
import tv.bririlio.view.activity.PlaylistActivity;
import tv.bririlio.view.adapter.ChannelListAdapter;
import tv.bririlio.view.adapter.ChannelPreview;

public class PlaylistFragment extends Fragment implements PlaylistBaseFragment {


  private FragmentPlaylistBinding binding;

  private ChannelList channelList;


  public ChannelListAdapter channelListAdapter;

  /**
   * Adapter position of the item that last gained focus. It is written in onFocus.
   */
  private int focused = 0;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    channelListAdapter = new ChannelListAdapter(this);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    int orientation = getActivity().getResources().getConfiguration().orientation;
    // Portrait shows 3 columns; any other orientation shows 5.
    int columnsCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 5;

    binding.gridView.setLayoutManager(new PlaylistLayoutManager(getActivity(), columnsCount));

    // Every item gets the same offset on all four sides, so two neighbours are separated by twice
    // mobile_item_space.
    binding.gridView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.mobile_item_space));

    binding.gridView.setAdapter(channelListAdapter);
    channelListAdapter.setListener(new ChannelListAdapter.AdapterListener() {


      @Override
      public void onClick(Channel channel) {
        // Assumes the host is PlaylistActivity; any other host throws ClassCastException on tap.
        PlaylistActivity playlistActivity = (PlaylistActivity) getActivity();
        playlistActivity.clickChannelItem(channel.getId());
      }

      @Override
      public void onFocus(Channel channel, View view, boolean hasFocus, int position) {



        // The highlight is a separate focus_view child that follows focus. Losing focus hides it
        // but leaves focused unchanged.
        if (hasFocus) {
          view.findViewById(R.id.focus_view).setVisibility(View.VISIBLE);
          focused = position;
        } else {
          view.findViewById(R.id.focus_view).setVisibility(View.GONE);
        }

      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();

  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }


  @Override
  public void updateData(ChannelList channelList ) {

    this.channelList = channelList;

    ArrayList<ChannelPreview> channels = new ArrayList<>();

    ArrayList<Channel> currentGroupOfChannels = channelList.getCurrentGroupOfChannels();

    for (Channel channel : currentGroupOfChannels) {
      channels.add(new ChannelPreview(channel));
    }

    channelListAdapter.setChannelList(channels);
    channelListAdapter.notifyDataSetChanged();
    focusDefaultChannel();
  }


  /**
   * Focuses the current channel within its group, or item 0 when there is none. For group [A, B,
   * C] with current channel B, the index is 1. An empty group leaves focus unchanged. A current
   * channel outside the group gives indexOf -1, which is passed on as is.
   */
  private void focusDefaultChannel() {
    if (channelList == null) return;
    Channel currentChannel = channelList.getCurrentChannel();
    ArrayList<Channel> currentGroupOfChannels = channelList.getCurrentGroupOfChannels();

    if (currentGroupOfChannels.size() == 0) return;

    int index = 0;
    if (currentChannel != null) {
      index = currentGroupOfChannels.indexOf(currentChannel);
    }

    // The cast holds because onViewCreated installs a PlaylistLayoutManager.
    PlaylistLayoutManager layoutManager = (PlaylistLayoutManager) binding.gridView.getLayoutManager();
    layoutManager.focusItem(index);
  }

  @Override
  public void adapterNotifyDataSetChanged() {
    // Gives the adapter the current group directly. With no stored list, nothing happens.
    if (channelList != null) channelListAdapter.updateChannels(channelList.getCurrentGroupOfChannels());
  }

  @Override
  public void updateChannelThumbs() {
    channelListAdapter.updateChannelsThumbs(channelList.getCurrentGroupOfChannels());
  }


  /**
   * Inner non-static class, so each instance holds a reference to the enclosing fragment.
   */
  public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
      mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
      // getDimensionPixelSize converts the dimension resource to whole pixels.
      this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      // Overwrites the offsets set by super with the same value on every side.
      outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
  }



}

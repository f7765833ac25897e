/*
 * Shows the channels of the current group as a focusable grid, fed by a PlayListViewModel shared
 * at Activity scope. LiveData observers keep the grid, toolbar title and error text in step with
 * the view model. Each new channel list is wrapped as ChannelPreview items, and the current
 * channel is then focused. A navigation drawer child fragment is toggled from the toolbar button
 * or the MENU key, and back closes it first. The grid has 3 columns in portrait and 5 in
 * landscape, set when the view is created and again on configuration changes.
 */
package tv.bririlio.features.playlist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.R;
import tv.bririlio.databinding.FragmentPlaylistBinding;
import tv.bririlio.model.Channel;
import tv.bririlio.model.Group;
import tv.bririlio.view.PlaylistLayoutManager;
import tv.bririlio.view.activity.PlaylistActivity;
import tv.bririlio.view.adapter.ChannelListAdapter;
import tv.bririlio.view.adapter.ChannelPreview;
import tv.bririlio.view.fragment.FragmentUserInteraction;
import tv.bririlio.view.fragment.NavigationDrawerFragment;

public class PlaylistFragment extends Fragment implements FragmentUserInteraction {

    /**
     * Created once in onCreate; because the instance is retained, the same adapter is reattached
     * to each new grid view.
     */
    public ChannelListAdapter channelListAdapter;
    private FragmentPlaylistBinding binding;

    /**
     * Gives every item the same padding on all four sides, so two neighbours sit twice the offset
     * apart. For example, an 8 px offset leaves 16 px between items and 8 px at the grid edges.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private PlayListViewModel viewModel;

    /**
     * Adapter position of the item that last gained focus, updated by the adapter listener.
     */
    private int focused = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps this fragment and its adapter across configuration changes
        // while the views are rebuilt.
        setRetainInstance(true);

        channelListAdapter = new ChannelListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Scoped to the Activity, so this fragment shares the view model instance with anything
        // else that uses the same Activity.
        viewModel = new ViewModelProvider(getActivity()).get(PlayListViewModel.class);

        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newColCount;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            newColCount = 3;
        } else {
            newColCount = 5;
        }

        // Only a PlaylistLayoutManager is updated; the check also skips the change when no layout
        // manager is set.
        RecyclerView.LayoutManager layoutManager = binding.gridView.getLayoutManager();
        if (layoutManager instanceof PlaylistLayoutManager) {
            ((PlaylistLayoutManager) layoutManager).setSpanCount(newColCount);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbarTitle.setText(R.string.app_name);


        binding.toolbarMenu.setOnClickListener((v) -> {
            toggleDrawer();
        });
        // Keeps the menu button out of key focus; the drawer stays reachable by clicking the
        // button or pressing MENU.
        binding.toolbarMenu.setFocusable(false);


        // Expects the drawer fragment declared in this fragment's layout under navigation_drawer;
        // setUp binds it to the binding's DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getChildFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, binding.drawerLayout);

        int spanCount;
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 3;
        } else {
            spanCount = 5;
        }

        binding.gridView.setLayoutManager(new PlaylistLayoutManager(getActivity(), spanCount));
        binding.gridView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.mobile_item_space));

        binding.gridView.setItemViewCacheSize(30);
        binding.gridView.getRecycledViewPool().getRecycledViewCount(5);
        binding.gridView.setHasFixedSize(true);

        binding.gridView.setAdapter(channelListAdapter);

        channelListAdapter.setListener(new ChannelListAdapter.AdapterListener() {
            @Override
            public void onClick(Channel channel) {
                viewModel.clickChannel(channel);
            }

            @Override
            public void onFocus(Channel channel, View view, boolean hasFocus, int position) {
                // Only focus gains are recorded, so losing focus never clears the stored position.
                if (hasFocus) focused = position;
            }
        });


        viewModel.getLoadingError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // The error is shown only when it is non-empty and no channels were loaded at all;
                // the text is set either way.
                if (!error.isEmpty() && viewModel.getAllChannelsList().isEmpty()) {
                    binding.errorText.setVisibility(View.VISIBLE);
                } else {
                    binding.errorText.setVisibility(View.GONE);
                }

                binding.errorText.setText(error);
            }
        });

        viewModel.isPlaylistLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
            }
        });

        viewModel.getCurrentGroupId().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer groupId) {
                // An id with no matching group blanks the title rather than keeping the previous
                // one.
                Group group = viewModel.getGroupById(groupId);
                if (group != null) {
                    binding.toolbarTitle.setText(group.getName());
                } else {
                    binding.toolbarTitle.setText("");
                }

            }
        });

        viewModel.getChannelsList().observe(getViewLifecycleOwner(), new Observer<List<Channel>>() {
            @Override
            public void onChanged(List<Channel> channels) {

                ArrayList<ChannelPreview> channelPreviewList = new ArrayList<>();
                for (Channel channel : channels) {
                    channelPreviewList.add(new ChannelPreview(channel));
                }

                // Replaces the whole list and redraws every item, then moves focus back to the
                // current channel.
                channelListAdapter.setChannelList(channelPreviewList);
                channelListAdapter.notifyDataSetChanged();

                focusDefaultChannel();
            }
        });
    }

    void toggleDrawer() {
        mNavigationDrawerFragment.toggleDrawer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes thumbnails for whatever channel list the view model holds now. The host must
        // be a PlaylistActivity for the cast that follows.
        channelListAdapter.updateChannelsThumbs(viewModel.getChannelsList().getValue());
        ((PlaylistActivity) getActivity()).removeImmersiveMode();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing until a current channel id exists, or when that channel has no index in the
     * current group (a negative result). Otherwise it asks the layout manager to focus that grid
     * position.
     */
    private void focusDefaultChannel() {
        Integer channelId = viewModel.getCurrentChannelId().getValue();
        if (channelId == null) {
            return;
        }

        int channelIndex = viewModel.getGroupChannelIndex(channelId);

        if (channelIndex >= 0) {
            ((PlaylistLayoutManager) binding.gridView.getLayoutManager()).focusItem(channelIndex);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when it consumed back by closing an open drawer, and false to let the host
        // handle it.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // MENU is consumed on both key down and key up but toggles only on up, so one press
        // toggles the drawer once.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                toggleDrawer();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onUserInteraction() {

    }
}

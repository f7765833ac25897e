/*
 * Fills a navigation drawer with the playlist's channel groups and three action entries:
 * favorites, video config and video quality. Every choice is forwarded to the host activity
 * through NavigationDrawerCallbacks. onViewCreated observes the activity-scoped PlayListViewModel
 * and AuthManager. This keeps the group adapter's list and highlighted id in step with the
 * ViewModel, and adds the login label to the header while logged in. The host must implement the
 * callbacks and call setUp after this fragment's view exists. That call attaches the DrawerLayout
 * and toggle that toggleDrawer, closeDrawer and the menu handling depend on.
 */
package tv.bririlio.view.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.R;
import tv.bririlio.features.auth.AuthManager;
import tv.bririlio.features.playlist.PlayListViewModel;
import tv.bririlio.model.Group;
import tv.bririlio.view.adapter.GroupListAdapter;

public class NavigationDrawerFragment extends Fragment implements GroupListAdapter.ItemEvents {

    /**
     * The selected row is saved under this key in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerListView;
    private View mFragmentContainerView;
    private PlayListViewModel playListViewModel;

    /**
     * Row index of the last chosen group, starting at 1. onDrawerOpened uses it to focus a row,
     * and selectItem uses it to mark a group current.
     */
    private int mCurrentSelectedPosition = 1;
    private GroupListAdapter groupListAdapter;
    private View config;
    private TextView groupTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the adapter and selection across configuration changes.
        // onCreate then does not run again, so the saved-state branch applies only when the
        // fragment is truly recreated.
        setRetainInstance(true);
        // The flag is written to the default shared preferences each time the fragment is created;
        // apply saves it in the background.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // The adapter is created before onCreateView and lives as long as the retained fragment. A
        // recreated view therefore re-attaches the same adapter and its data.
        groupListAdapter = new GroupListAdapter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.drawer_playlist, container, false);
        groupTitle = convertView.findViewById(R.id.group_title);
        mDrawerListView = convertView.findViewById(R.id.listView);
        mDrawerListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDrawerListView.setAdapter(groupListAdapter);
        // Each action entry calls the host and then closes the drawer only if setUp has supplied a
        // DrawerLayout. mCallbacks is used unchecked, so these clicks assume the fragment is
        // attached.
        convertView.findViewById(R.id.manage_preference_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.showFavoriteDialog();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        config = convertView.findViewById(R.id.video_config);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.showVideoConfig();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        convertView.findViewById(R.id.video_quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.showVideoQuality();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        return convertView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the activity shares one ViewModel instance with the activity and its other
        // fragments.
        playListViewModel = new ViewModelProvider(getActivity()).get(PlayListViewModel.class);

        AuthManager authManager =  new ViewModelProvider(getActivity()).get(AuthManager.class);
        // Observing with the view lifecycle owner ends updates when the view is destroyed. A
        // retained fragment that builds a new view therefore does not pile up observers.
        authManager.isLoginStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean authed) {
                String groupText = MobileTvApplication.instance.getString(R.string.group_menu_header);
                if (authed){
                    groupText = groupText + " (" + MobileTvApplication.instance.getString(R.string.login_title) + ")";
                }
                groupTitle.setText(groupText);
            }
        });

        playListViewModel.getGroupsList().observe(getViewLifecycleOwner(), new Observer<List<Group>>() {
            @Override
            public void onChanged(List<Group> groups) {
                // The current id is read before the list is swapped, so one redraw shows the new
                // groups with the right highlight. Both observers end with notifyDataSetChanged
                // because the adapter's setters do not redraw.
                Integer currentID = playListViewModel.getCurrentGroupId().getValue();
                groupListAdapter.setGroupList(groups);
                if (currentID != null) {
                    groupListAdapter.setCurrent(currentID);
                }
                groupListAdapter.notifyDataSetChanged();
            }
        });
        playListViewModel.getCurrentGroupId().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer currentGroupId) {
                // A null id leaves the previous highlight in place.
                if (currentGroupId == null) {
                    return;
                }
                groupListAdapter.setCurrent(currentGroupId);
                groupListAdapter.notifyDataSetChanged();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // getView returns the root built in onCreateView, so setUp must run after the view exists.
        // This root is the drawer panel passed to every open and close call.
        mFragmentContainerView = getView();
        mDrawerLayout = drawerLayout;
        // The toggle links the drawer's state to the action bar's home indicator; the two string
        // resources describe the open and closed states.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // getChildAt indexes the rows currently laid out, which match adapter positions
                // only while the list is at its top. A null result means no such row, and focus is
                // left where it is.
                View view = mDrawerListView.getChildAt(mCurrentSelectedPosition);
                if (view != null) {
                    view.requestFocus();
                }
            }
        };

        // syncState is posted so it runs after the layout has settled its open or closed state,
        // letting the indicator match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // setDrawerListener replaces any earlier drawer listener rather than adding one.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Reached from a row click through onClick. The position is stored, the drawer closes and the
     * host is told. Then every Group in the adapter's own list has its current flag cleared and
     * only the chosen one is set; for example, clicking row 2 of 5 leaves only group 2 flagged. A
     * position outside the list throws at list.get. The row highlight itself follows the id given
     * to the adapter's setCurrent by the observers in onViewCreated.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }

        ArrayList<Group> list = groupListAdapter.getGroupList();
        for (Group gr : list) {
            gr.setCurrent(false);
        }
        list.get(mCurrentSelectedPosition).setCurrent(true);
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a clear message when the host activity does not implement the
        // callbacks.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the old activity; selectItem
        // checks for this null.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is assigned only in setUp, so this method and onOptionsItemSelected need
        // setUp to have run first.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the home button; when it opens or closes the drawer,
        // the item counts as handled.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(int pos) {
        selectItem(pos);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);

        void showFavoriteDialog();

        void showVideoConfig();

        void showVideoQuality();
    }
}

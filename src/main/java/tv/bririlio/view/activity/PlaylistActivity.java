/*
 * Main screen activity that hosts the playlist and video fragments in R.id.container on top of
 * FullScreenActivity. onCreate keeps the screen on, records the screen size and obtains the
 * playlist view model and auth manager, then reloads the channel list on every login or logout.
 * onStart and onStop pair the application's createParomThread and destroyParomThread with starting
 * and stopping the view model. Back presses, key events and user interaction go first to the
 * current fragment if it implements FragmentUserInteraction.
 */
package tv.bririlio.view.activity;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.Updater;
import tv.bririlio.dialog.ConfigureDialog;
import tv.bririlio.dialog.ManageFavoriteListDialog;
import tv.bririlio.dialog.SettingsListener;
import tv.bririlio.dialog.VideoQualityDialog;
import tv.bririlio.features.auth.AuthEvents;
import tv.bririlio.features.auth.AuthManager;
import tv.bririlio.features.playlist.PlayListViewModel;
import tv.bririlio.features.playlist.PlaylistFragment;
import tv.bririlio.features.playlist.PlaylistView;
import tv.bririlio.features.video.VideoFragment;
import tv.bririlio.view.fragment.FragmentUserInteraction;
import tv.bririlio.view.fragment.NavigationDrawerFragment;

/**
 * Главная активить приложения, вмещает в себя необходемый набор фрагментов
 */
public class PlaylistActivity extends FullScreenActivity
        implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        PlaylistView {

    private static  final String TAG = "PlaylistActivity";
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private Long lastTimeExit = 0L;

    private PlayListViewModel playListViewModel;
    private AuthManager authManager;
    private AuthEvents authEvents;

    private MobileTvSettings settings = MobileTvSettings.getInstance();
    private ProgressDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Stores the default display's size in pixels on the application instance for other code
        // to read.
        MobileTvApplication.instance.screenSize = size;

        // Both view models are scoped to this activity through ViewModelProvider, so they survive
        // configuration changes, including the recreate in showVideoConfig.
        playListViewModel = new ViewModelProvider(this).get(PlayListViewModel.class);
        authManager = new ViewModelProvider(this).get(AuthManager.class);

        playListViewModel.setAuthStatus(authManager);

        // The listener is kept in authEvents so that onDestroy can remove this exact object.
        authManager.addListener(authEvents = new AuthEvents() {
            @Override
            public void onLogout() {
                playListViewModel.loadChannelList();
            }

            @Override
            public void onLogin() {
                playListViewModel.loadChannelList();
            }
        });

        // Uses setFragment without the back stack, so the playlist is the bottom page. On
        // recreation, the fragment already registered under its tag is reused.
        openPlaylistPage();

        Log.e("p2p_activity", "onCreate");
    }

    @Override
    public void onStart() {
        // Created before super.onStart, which starts the fragments, so the thread already exists
        // when they start.
        MobileTvApplication.instance.createParomThread();
        super.onStart();
        playListViewModel.start(this);
        Log.e("p2p_activity", "onStart");
    }

    @Override
    public void onStop() {
        // super.onStop stops the fragments first, and the thread is destroyed only after the view
        // model stops.
        super.onStop();
        playListViewModel.stop();
        MobileTvApplication.instance.destroyParomThread();
        Log.e("p2p_activity", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The retained AuthManager outlives this activity, so its listener goes with it.
        authManager.removeListener(authEvents);

        Log.e("p2p_activity", "onDestroy");
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof FragmentUserInteraction) {
            // A fragment that returns true has consumed Back, and the exit check is skipped.
            if (((FragmentUserInteraction) fragment).onBackPressed()) {
                return;
            }
        }

        if (System.currentTimeMillis() - lastTimeExit < 5000) {
            // A second press within 5000 ms reaches here. For example, presses at 0 ms and 3000 ms
            // pass the check, while a press at 6000 ms shows the hint again and restarts the
            // window. The default handling pops a back stack entry left by pushFragment before it
            // would finish the activity.
            super.onBackPressed();
        } else {
            // The message asks the user to press Back again to exit.
            Toast.makeText(this, "Для выхода из приложения нажмите кнопку \"Назад\" еще раз", Toast.LENGTH_SHORT).show();
            lastTimeExit = System.currentTimeMillis();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        playListViewModel.changeGroup(position);
    }

    @Override
    public void showFavoriteDialog() {
        new ManageFavoriteListDialog(this, playListViewModel.getAllChannelsList(),
                new ManageFavoriteListDialog.ManageFavoriteListListener() {
                    @Override
                    public void favoriteListWasChanged() {
                        // Favorite flags are refreshed first. The favorites group (-2) is then
                        // rebuilt only when it is the one on screen, because its membership has
                        // just changed. getValue can be null before the first value is set, hence
                        // the check.
                        playListViewModel.updateFavoriteStatus();
                        Integer groupId = playListViewModel.getCurrentGroupId().getValue();
                        // -2 - группа избранного
                        if (groupId != null && groupId == -2) {
                            playListViewModel.updateGroupChannels();
                        }
                    }
                }).show();

    }

    @Override
    public void showVideoConfig() {
        new ConfigureDialog(this, authManager)
                .setListener(new SettingsListener() {
                    @Override
                    public void onRestartApp() {
                        // Recreating the activity reloads everything with the new configuration,
                        // while the retained view models carry over.
                        recreate();
                    }
                })
                .show();
    }

    @Override
    public void showVideoQuality() {
        new VideoQualityDialog(this)
                .show();
    }

    private void openPlaylistPage() {
        setFragment(R.id.container, new PlaylistFragment(), "playlist_fragment");
    }

    public void toVideoPage() {
        // Added to the back stack, so Back from the video page returns to the playlist once the
        // fragment and the double-press check let it through.
        pushFragment(R.id.container, new VideoFragment(), "video_fragment");
    }

    public void updateApk() {
        Updater.Companion.startUpdateApk(this);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof FragmentUserInteraction) {
            ((FragmentUserInteraction) fragment).onUserInteraction();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof FragmentUserInteraction) {
            // A fragment returning true consumes the key, and normal dispatch is skipped.
            if (((FragmentUserInteraction) fragment).dispatchKeyEvent(event)) return true;
        }
        return super.dispatchKeyEvent(event);
    }

}

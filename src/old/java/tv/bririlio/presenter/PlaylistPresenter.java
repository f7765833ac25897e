/*
 * Drives playlist loading and display for a PlaylistView around a shared ChannelList. start
 * launches two single-thread timers: one reloads the playlist from the server at the list's update
 * interval, the other refreshes programme progress every 30 seconds; stop shuts both down and
 * dismisses any error dialog, and destroy disposes the pending request. Each load runs on an IO
 * thread and delivers to the main thread, where the result either prompts an app update, is parsed
 * into the ChannelList, or produces a blocking error dialog offering retry or exit. Channel clicks
 * resolve to an id stored in the ChannelList before the view navigates to video.
 */
package tv.bririlio.presenter;

import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.http.HttpApi;
import tv.bririlio.http.json.PlaylistJson;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.model.Group;
import tv.bririlio.view.PlaylistView;

public class PlaylistPresenter implements Presenter {
    private final static String TAG = "PlaylistPresenter";
    private PlaylistView playlistView;
    private ChannelList channelList;
    private Disposable playlistLoader;
    private AlertDialog dialogErrorLoadPlaylist;
    /**
     * Each timer is replaced on every start; the old one is shut down first so only one of each
     * runs.
     */
    private ScheduledExecutorService timer_loadChannelList, timer_updateProgress;
    private MobileTvSettings settings;

    public PlaylistPresenter(ChannelList channelList) {
        this.settings =  new MobileTvSettings();
        this.channelList = channelList;
    }

    public void setView(Object view) {
        this.playlistView = (PlaylistView) view;
    }

    public void start() {
        startTimerLoadChannelList();
        startTimerUpdateProgress();
    }

    public void stop() {
        stopTimerUpdatePlaylist();
        stopTimerUpdateProgress();
        if (dialogErrorLoadPlaylist != null) {
            dialogErrorLoadPlaylist.dismiss();
        }
    }

    public void destroy() {
        if(playlistLoader != null) {
            playlistLoader.dispose();
        }
    }

    private void stopTimerUpdateProgress() {
        if(timer_updateProgress != null) {
            timer_updateProgress.shutdownNow();
        }
    }

    /**
     * Refreshes once right away on the calling thread, then every 30 seconds on the timer's own
     * thread.
     */
    private void startTimerUpdateProgress() {
        this.stopTimerUpdateProgress();
        timer_updateProgress = Executors.newSingleThreadScheduledExecutor();
        this.channelList.updateTvProgramProgress();
        if(playlistView != null) {playlistView.reloadPlaylistData();}

        // The view callback runs on the executor thread, not the main thread.
        timer_updateProgress.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                channelList.updateTvProgramProgress();
                if(playlistView != null) {playlistView.reloadPlaylistData();}
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    private void stopTimerUpdatePlaylist() {
        if(timer_loadChannelList != null) {
            timer_loadChannelList.shutdownNow();
        }
    }

    /**
     * Loads after 1 second unless a load succeeded within the last interval, in which case it
     * waits out the remainder.
     */
    private void startTimerLoadChannelList() {
        stopTimerUpdatePlaylist();
        long delay = 1;
        if (channelList.getLastTimeUpdatePlaylist() > 0 && System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist() < channelList.getUpdateInterval()*1000) {
            // E.g. interval 3600 s and 600000 ms since the last load gives a delay of 3600 - 600 =
            // 3000 s.
            delay = channelList.getUpdateInterval() - (System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist())/1000;
        }
        timer_loadChannelList = Executors.newSingleThreadScheduledExecutor();

        // The period is read once here, so a changed interval from the server takes effect only on
        // the next start.
        timer_loadChannelList.scheduleAtFixedRate(new Runnable() {
            public void run() {
                loadChannelList();
            }
        }, delay, channelList.getUpdateInterval(), TimeUnit.SECONDS);
    }

    /**
     * Called from the load timer's thread and from the retry button; each call replaces
     * playlistLoader, so destroy disposes only the latest request.
     */
    public void loadChannelList() {
        if(playlistView != null) {playlistView.showLoader();}
        playlistLoader = HttpApi.Companion.getInstance().loadPlaylist(28, "3", Build.MODEL, settings.getLang())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlaylistJson>() {
                    @Override
                    public void accept(PlaylistJson playlistJson) throws Exception {
                        // send response to view
                        if (playlistView != null && playlistView.isAdded()) {
                            playlistView.hideLoader();
                            // A newer server version code skips parsing entirely, so the
                            // ChannelList keeps its old data and last-update time.
                            if (playlistJson.getVersion_code() > settings.getAppVersion()) {
                                playlistView.updateApk();
                            } else {
                                channelList.parseJson(playlistJson);
                                if(playlistView.isAdded()) {
                                    playlistView.updateViewsFromModel();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {

                        error.printStackTrace();
                        if (playlistView != null && playlistView.isAdded()) {
                            playlistView.hideLoader();
                            String msgError = error.getMessage();
                            // Compares class names so only these two exact types get localized
                            // messages; everything else shows the raw exception message.
                            if (error.getClass().getName().equals("java.util.concurrent.CancellationException")) {
                                msgError = playlistView.getActivityContext().getString(R.string.server_api_error_message_cancel_load);
                            } else if (error.getClass().getName().equals("java.net.UnknownHostException")) {
                                msgError = playlistView.getActivityContext().getString(R.string.dialog_message_no_internet);
                            }
                            // Forgetting the last update makes the next start load after 1 second
                            // rather than after the interval.
                            channelList.resetLastTimeUpdate();
                            // Non-cancelable, so the user must pick exit or retry; retry runs a
                            // fresh load outside the timer schedule.
                            dialogErrorLoadPlaylist = new AlertDialog.Builder(playlistView.getActivityContext())
                                    .setTitle(R.string.dialog_error_header)
                                    .setCancelable(false)
                                    .setMessage("Error load playlist " + msgError)
                                    .setNegativeButton(R.string.dialog_exit_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            playlistView.exitApp();
                                        }
                                    }).setPositiveButton(R.string.dialog_button_restart, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            loadChannelList();
                                        }
                                    }).show();
                        }
                    }
                });
    }

    /**
     * A number or position that matches no channel yields null, which clickChannel ignores.
     */
    public void clickChannelByNumber(int numberChannel) {
        Channel ch = channelList.getChannelByNumber(numberChannel);
        this.clickChannel(ch);
    }

    public void clickChannelByPos(int posChannel) {
        Channel ch = channelList.getChannelByPosition(posChannel);
        this.clickChannel(ch);
    }
    /**
     * The id is stored even when no view is attached, so a later screen can still read the
     * selection.
     */
    public void clickChannelById(int id) {
        channelList.setCurrentChannelId(id);
        if (playlistView != null) {
            playlistView.toVideoPage();
        }
    }

    public void clickChannel(Channel channel) {
        if (channel == null) return;

        clickChannelById(channel.getId());
    }

    public ArrayList<Group> getGroupList() {
        return channelList.getGroupList();
    }

    /**
     * gPosition indexes the current group list, so an out-of-range value throws from get; the
     * chosen id is both applied and saved to settings.
     */
    public void changeGroup(int gPosition) {
        int gId = channelList.getGroupList().get(gPosition).getId();
        channelList.setCurrentGroupId(gId);
        settings.setLastGroup(gId);
    }

    public ChannelList getChannelList() {
        return channelList;
    }
}

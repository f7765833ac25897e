/*
 * Runs a video screen. It plays the current channel on a local StreamPlayer or on a Chromecast
 * session, keeps the info panel in step with the programme guide, and reports the watched channel
 * over a socket that is pinged at intervals. setView and create must run before start. start reads
 * the channel list from the view, starts the info refresh and the periodic playlist reload, and
 * hands the player this object as its event listener. A channel change goes through toChannel or
 * playChannel, which reopen the channel socket, refresh the panel, start playback and then ask the
 * server about the channel. The shared isPlayChromeCast flag on the application instance chooses
 * the output everywhere.
 */
package tv.bririlio.presenter;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;

import com.a.ds.MainActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.http.HttpApi;
import tv.bririlio.http.json.CheckChannelResponse;
import tv.bririlio.http.json.PlaylistJson;
import tv.bririlio.model.BemSocket;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.model.Stream;
import tv.bririlio.video_player.ChromeCastPlayer;
import tv.bririlio.video_player.StreamPlayer;
import tv.bririlio.video_player.VideoPlayerEventListener;
import tv.bririlio.view.VideoView;

/**
 * Презентер для видео-плеера (видео+список каналов)
 */

public class VideoPresenter implements Presenter, VideoPlayerEventListener {
    private String TAG = "VideoPresenter";

    private VideoView videoView;
    private ChannelList channelList;
    /**
     * One-shot timer that hides the info panel; timer_startHideMenu replaces it each time it runs.
     */
    private Timer timer_hideMenu;
    /**
     * A shut-down executor cannot be reused, so each start method below builds a new one.
     */
    private ScheduledExecutorService timer_loadChannelList;
    private ScheduledExecutorService updateChannelInfoTimer;
    private ScheduledExecutorService ping;
    /**
     * Handle of the in-flight channel status request; it is disposed before a new request and in
     * stop.
     */
    private Disposable checkChannelLoader;
    private Disposable playlistLoader;
    private StreamPlayer streamPlayer;
    /**
     * Built with the presenter, so start can query the Chromecast session before any channel
     * plays.
     */
    private ChromeCastPlayer chromeCastPlayer = new ChromeCastPlayer();
    /**
     * Pending 3-second retry from showPlayerError; stop disposes it so no restart fires later.
     */
    private Disposable restartDisp;

    private MobileTvSettings settings = new MobileTvSettings();
    private BemSocket bemSocket = new BemSocket();

    @Override
    public void setView(Object view) {
        // The cast is unchecked, so passing anything other than a VideoView throws
        // ClassCastException.
        videoView = (VideoView) view;
    }

    /**
     * Must run before start and stop, which call streamPlayer without a null check.
     */
    public void create(Context context, SurfaceView surfaceView) {
        streamPlayer = new StreamPlayer(context);
        streamPlayer.setVideoView(surfaceView);
    }

    @Override
    public void start() {
        // A stale flag with no live session is cleared, so playback falls back to the local player
        // and the cast view is hidden.
        if(MobileTvApplication.instance.isPlayChromeCast) {
            if(!chromeCastPlayer.isSessionActive()) {
                MobileTvApplication.instance.isPlayChromeCast = false;
            }
        }
        videoView.showChromeCastView(MobileTvApplication.instance.isPlayChromeCast);

        // The list belongs to the view and is read again on every start.
        channelList = videoView.getChannelList();

        videoView.showInfoPanel();
        // The refresh runs at once (delay 0) and then every 30 s.
        startTimerUpdateChannelInfo();

        streamPlayer.onStart(this);

        startTimerLoadChannelList();
    }

    private void startPing() {
        stopPing();
        // Timings are a first ping at once, then one every 4 minutes, until stopPing shuts the
        // executor down.
        ping = Executors.newSingleThreadScheduledExecutor();
        ping.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                bemSocket.ping();
            }
        }, 0, 4, TimeUnit.MINUTES);
    }

    private void stopPing() {
        if (ping != null) {
            ping.shutdownNow();
            ping = null;
        }
    }

    private void stopChannelStat() {
        stopPing();
        bemSocket.stopConnection();
    }

    private void startChannelStat(Channel channel) {
        // The previous connection and its ping are closed first, so at most one channel connection
        // is open.
        stopChannelStat();

        // Device and app details are sent together with the channel id when the connection opens.
        JsonObject jData = new JsonObject();
        jData.addProperty("board", Build.MODEL);
        jData.addProperty("sdk", Build.VERSION.SDK_INT);
        jData.addProperty("os", "android");
        jData.addProperty("app_version", settings.getAppVersion());
        jData.addProperty("lang", settings.getLang());
        jData.addProperty("interface", settings.getTypeInterface());
        bemSocket.startNewChannelConnection(channel.getId(), jData);
        startPing();
    }

    /**
     * Cancels the pending restart, all timers, playback, the channel socket and any in-flight
     * playlist request or channel check, so no callback runs against a stopped view.
     */
    @Override
    public void stop() {
        if(restartDisp != null) restartDisp.dispose();
        stopTimeUpdateChannelInfo();
        stopHideMenuPanelTimer();
        stopTimerUpdatePlaylist();
        streamPlayer.onStop();

        stopChannelStat();

        if(playlistLoader != null){
            playlistLoader.dispose();
        }

        if(checkChannelLoader != null) checkChannelLoader.dispose();
    }

    @Override
    public void destroy() {
        // The null check lets destroy run even if create never did.
        if(streamPlayer != null) {
            streamPlayer.destroy();
        }
    }

    public void playChannel(boolean playNow) {
        Channel curChannel = channelList.getCurrentChannel();
        if (curChannel == null) return;

        // Banner handling is optional; when a banner presenter is set, old banners are cleared and
        // it is told the new channel id.
        if(bannerPresenter != null) {
            bannerPresenter.hideAllBanners();
            bannerPresenter.setCurrentChannelId(curChannel.getId());
            MainActivity.a();
        }

        // The order is socket, panel text, playback, then the server check, whose reply may call
        // toChannel and so run playChannel again.
        startChannelStat(curChannel);

        videoView.setPanelInfoText(
                curChannel.getName(),
                "" + curChannel.getNumber(),
                curChannel.getCurrentTvProgText(),
                curChannel.getTvProgFullTextByIndex(1),
                curChannel.getTvProgFullTextByIndex(2)
        );

        startPlayer();

        checkChannelStatus(curChannel);
    }

    public void startPlayer() {
        Channel curChannel = channelList.getCurrentChannel();
        if (curChannel == null) return;

        videoView.showLoader();
        // The stream is picked by the user's video-quality setting.
        Stream stream = curChannel.getDefaultStream(settings.getVideoQuality());

        // On Chromecast no local player events arrive to clear the loader, so it is hidden at
        // once; locally, the old stream stops before the new URL.
        if(MobileTvApplication.instance.isPlayChromeCast) {
            chromeCastPlayer.play(curChannel, stream.getUrl());
            videoView.hideLoader();
        }
        else {
            streamPlayer.stopPlay();
            streamPlayer.playUrl(stream);
        }
    }

    public void stopMobilePlayer() {
        streamPlayer.stopPlay();
    }

    public void playCurrentChannelByChromeCast(){
        // Acts only when switching from local to cast. The flag is set first, and the local player
        // stops after the cast starts.
        if(!MobileTvApplication.instance.isPlayChromeCast) {
            Channel curChannel = channelList.getCurrentChannel();
            if (curChannel == null) return;
            MobileTvApplication.instance.isPlayChromeCast = true;

            String streamUrl = curChannel.getDefaultStream(settings.getVideoQuality()).getUrl();
            chromeCastPlayer.play(curChannel, streamUrl);
            streamPlayer.stopPlay();
            videoView.showChromeCastView(true);
            videoView.hideLoader();
        }
    }

    public void playCurrentChannelByPlayer(){
        // The reverse switch: the local player starts on the same quality stream, then the cast
        // session stops.
        if(MobileTvApplication.instance.isPlayChromeCast) {
            Channel curChannel = channelList.getCurrentChannel();
            if (curChannel == null) return;
            MobileTvApplication.instance.isPlayChromeCast = false;

            Stream stream = curChannel.getDefaultStream(settings.getVideoQuality());

            streamPlayer.playUrl(stream);
            chromeCastPlayer.stop();
            videoView.showChromeCastView(false);
        }
    }

    /**
     * Each call restarts the 10-second countdown, so repeated calls keep the panel visible.
     */
    public void timer_startHideMenu() {
        stopHideMenuPanelTimer();
        timer_hideMenu = new Timer();
        timer_hideMenu.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on its own thread, so the hide is posted to the UI thread, and
                // only while the view is still attached.
                if (videoView != null && videoView.isAdded()) {
                    videoView.getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null) videoView.hideInfoPanel();
                        }
                    });
                }
            }
        }, 10000);
    }

    public void stopHideMenuPanelTimer() {
        if (timer_hideMenu != null) {
            timer_hideMenu.cancel();
            // purge drops the cancelled task from the timer's queue.
            timer_hideMenu.purge();
            timer_hideMenu = null;
        }
    }

    private void checkChannelStatus(Channel channel) {
        Stream stream = channel.getDefaultStream(settings.getVideoQuality());
        // With no stream for the chosen quality, no check is made.
        if (stream == null) return;

        // The earlier request is disposed so a late reply about a previous channel cannot act on
        // the new one.
        if (this.checkChannelLoader != null) {
            checkChannelLoader.dispose();
        }

        this.checkChannelLoader = HttpApi.Companion.getInstance()
                .checkChannel(channel.getId(), stream.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckChannelResponse>() {
                               @Override
                               public void accept(CheckChannelResponse response) throws Exception {
                                   if (videoView == null) return;

                                   videoView.showMessageFromServer(response.getChannel().getMessage());

                                   // Maintenance stops local playback. Otherwise a nostream reply
                                   // replaces the current channel's streams and replays it through
                                   // toChannel.
                                   if (response.getChannel().getMaintenance()) {
                                       streamPlayer.stopPlay();
                                   } else {
                                       if (response.getChannel().getNostream()) {
                                           channelList.getCurrentChannel().updateStreams(response.getChannel().getStreams());
                                           toChannel();
                                       }
                                       // Banners are shown only while playing locally.
                                       if( bannerPresenter != null && !MobileTvApplication.instance.isPlayChromeCast) {
                                           bannerPresenter.showBanner(response.getBanner(), false);
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are only printed; playback goes on unchanged.
                                throwable.printStackTrace();
                            }
                        });
    }

    public void playChannelUp() {
        // Shift -1 moves to the previous list index. At index 0 the result is null and nothing
        // changes.
        Channel ch = getNextOrPrevChannel(-1);
        if (ch != null) {
            channelList.setCurrentChannelId(ch.getId());
            toChannel();
        }
    }

    public void playChannelDown() {
        Channel ch = getNextOrPrevChannel(1);
        if (ch != null) {
            channelList.setCurrentChannelId(ch.getId());
            toChannel();
        }
    }

    /**
     * Linear search by id, then a step of shift. Example: with 5 channels and the current one at
     * index 4, shift 1 gives index 5, which is out of range, so null; an id not in the list also
     * gives null.
     */
    private Channel getNextOrPrevChannel(int shift) {
        ArrayList<Channel> channels = channelList.getAllChannels();

        int current_channel_id = channelList.getCurrentChannelId();

        for (int i = 0; i < channels.size(); i++) {
            Channel ch = channels.get(i);
            if (ch.getId() == current_channel_id) {
                int targetIndex = i + shift;
                if (targetIndex >= 0 && targetIndex < channels.size()) {
                    return channels.get(targetIndex);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private void startTimerUpdateChannelInfo() {
        stopTimeUpdateChannelInfo();

        updateChannelInfoTimer = Executors.newSingleThreadScheduledExecutor();
        updateChannelInfoTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Progress is updated on the executor thread, and the panel text is set on the UI
                // thread. The inner runnable reads the current channel again, which may have
                // changed in between.
                Channel cChannel = channelList.getCurrentChannel();
                if(cChannel != null && videoView != null) {
                    cChannel.updateProgress(channelList.getTimeShift());
                    videoView.getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null) {
                                Channel curChannel = channelList.getCurrentChannel();
                                videoView.setPanelInfoText(
                                        curChannel.getName(),
                                        "" + curChannel.getNumber(),
                                        curChannel.getCurrentTvProgText(),
                                        curChannel.getTvProgFullTextByIndex(1),
                                        curChannel.getTvProgFullTextByIndex(2)
                                );
                            }
                        }
                    });
                }
            }
        }, 0, 30, TimeUnit.SECONDS);
    }

    private void stopTimeUpdateChannelInfo() {
        if (updateChannelInfoTimer != null) {
            updateChannelInfoTimer.shutdownNow();
            updateChannelInfoTimer = null;
        }
    }

    public void toChannel() {
        MainActivity.a();
        playChannel(false);
        videoView.showInfoPanel();
    }

    private void stopTimerUpdatePlaylist() {
        if (timer_loadChannelList != null) {
            timer_loadChannelList.shutdownNow();
        }
    }

    private void startTimerLoadChannelList() {
        stopTimerUpdatePlaylist();

        // Default first delay of 1 s, used when the list has never loaded or the last load is
        // older than the interval.
        long initDelay = 1; // 1 sec

        //если список каналов загрузился в прошлый раз менее Х сек назад, то повторить через (Х-t) сек
        if(channelList.getLastTimeUpdatePlaylist()>0) {
            // Example: interval 300 s, last load 120 s ago. deltaT 120000 is below 300000, so
            // initDelay = 300 - 120 = 180 s.
            long deltaT = System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist();
            if (deltaT < channelList.getUpdateInterval()*1000) {
                initDelay = channelList.getUpdateInterval() - (deltaT / 1000);
            }
        }

        timer_loadChannelList = Executors.newSingleThreadScheduledExecutor();
        // After the first delay, loads repeat every getUpdateInterval() seconds on the executor
        // thread.
        timer_loadChannelList.scheduleAtFixedRate(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          loadChannelList();
                                                      }
                                                  },
                initDelay,
                channelList.getUpdateInterval(),
                TimeUnit.SECONDS);
    }

    public void loadChannelList() {
        videoView.getActivityContext();

        // The request runs on the io scheduler and its result is handled on the main thread. Each
        // call overwrites the handle, so stop disposes only the latest request.
        this.playlistLoader = HttpApi.Companion.getInstance()
                .loadPlaylist(
                        28,
                        "3",
                        Build.MODEL,
                        settings.getLang()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlaylistJson>() {
                    @Override
                    public void accept(PlaylistJson playlistJson) throws Exception {
                        // Results that arrive after the view is detached are dropped.
                        if (!videoView.isAdded()) return;

                        // If the server reports a newer version code than this app, the view is
                        // asked to update and the channel list is left as it is.
                        if (playlistJson.getVersion_code() > settings.getAppVersion()) {
                            videoView.updateApk();
                            return;
                        } else {
                            channelList.parseJson(playlistJson);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /* region: VideoPlayerEventListener */
    @Override
    public void showPlayerError(String error) {
        // After a player error, playback is retried once after 3 s. The handle is kept so a later
        // error or stop() can cancel a pending retry.
        if(restartDisp != null) restartDisp.dispose();
        // startPlayer reads the current channel when the timer fires, so the retry plays whichever
        // channel is current then.
        restartDisp = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation()) //operates on a scheduler running on computation threadpool
                .observeOn(AndroidSchedulers.mainThread()) //posts result to android main thread
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        startPlayer();
                    }
                });

    }

    @Override
    public void showLoader(boolean isShow) {
        if (isShow) {
            videoView.showLoader();
        } else {
            videoView.hideLoader();
        }
    }

    @Override
    public void onVideoDone() {

    }

    @Override
    public void videoPlayerChangeVideoSize(int videoWidth, int videoHeight) {
        // Passes the decoded frame size to the view.
        videoView.videoChangeSize(videoWidth, videoHeight);
    }

    @Override
    public void sourceLost() {
        // Forwarded to the view; no retry is scheduled here, unlike showPlayerError.
        videoView.showSourceLost();
    }
    /* endregion: VideoPlayerEventListener */

    public BannerPresenter bannerPresenter = null;


}

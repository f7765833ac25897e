/*
 * Drives channel playback for a VideoView through a StreamPlayer. playChannel records the current
 * channel, fills the info panel, starts the stream picked by the saved video quality, then asks
 * the Repository to check the channel. The check's result can log the user out, show a server
 * message, stop playback for maintenance, reload streams and replay, or show a click banner.
 * Player events arrive through VideoPlayerEventListener and are mapped onto the view, and errors
 * are retried after 3 seconds. setView and create must run before start or playChannel, and stop
 * cancels pending timers and requests.
 */
package tv.bririlio.features.video;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.features.auth.AuthStatus;
import tv.bririlio.features.video.video_player.StreamPlayer;
import tv.bririlio.features.video.video_player.VideoPlayerEventListener;
import tv.bririlio.http.Repository;
import tv.bririlio.http.json.CheckChannelResponse;
import tv.bririlio.model.Channel;
import tv.bririlio.model.Stream;
import tv.bririlio.presenter.BannerPresenter;
import tv.bririlio.presenter.Presenter;

public class VideoPresenter implements Presenter, VideoPlayerEventListener {
    private String TAG = "VideoPresenter";

    private MobileTvSettings settings = MobileTvSettings.getInstance();

    /**
     * Optional; when set, it is told each selected channel and shown banners from check results.
     */
    public BannerPresenter bannerPresenter = null;

    /**
     * Channel last passed to playChannel; startPlayer, error retries and restartChannel replay it.
     */
    public Channel currentChannel = null;

    private VideoView videoView;
    private StreamPlayer streamPlayer;
    private AuthStatus authStatus;
    private Repository repo;

    /**
     * Handles for pending work, kept so it can be cancelled: the error retry, the info panel hide
     * timer and the channel check.
     */
    private Disposable restartDisp,  timer_hideMenu,checkChannelLoader,playlistLoader;

    public void setAuthStatus(AuthStatus authStatus) {
        this.authStatus = authStatus;
    }

    @Override
    public void setView(Object view) {
        videoView = (VideoView) view;
    }

    public VideoPresenter() {
        repo = Repository.Companion.getInstance();
    }

    public void create(Context context, SurfaceView surfaceView) {
        streamPlayer = new StreamPlayer(context);
        streamPlayer.setVideoView(surfaceView);
    }

    @Override
    public void start() {
        videoView.showInfoPanel();

        // The player's thread is set from the application before onStart is called with this
        // presenter as the listener.
        streamPlayer.setParomThread(MobileTvApplication.instance.paromThread);
        streamPlayer.onStart(this);
    }

    @Override
    public void stop() {

        // Cancels a pending error retry and the hide timer before stopping the player, so neither
        // fires against a stopped player.
        if (restartDisp != null) {
            restartDisp.dispose();
        }

        stopHideMenuPanelTimer();

        streamPlayer.onStop();

        if (playlistLoader != null) {
            playlistLoader.dispose();
        }

        if (checkChannelLoader != null) {
            checkChannelLoader.dispose();
        }
    }

    @Override
    public void destroy() {
        if (streamPlayer != null) {
            streamPlayer.destroy();
        }
    }

    public void playChannel(Channel channel) {
        // A null channel leaves the current channel and the player untouched.
        if (channel == null) {
            return;
        }
        currentChannel = channel;
        if (bannerPresenter != null) {
            bannerPresenter.selectChannel(channel.getId());
            Log.e("BannerPresenter", "setCurrentChannelId " + channel.getId());
        }

        // The channel number is turned into a string, and programme text entries 1 and 2 fill the
        // next and following programme lines.
        videoView.setPanelInfoText(channel.getName(), "" + channel.getNumber(), channel.getCurrentTvProgText(),
                channel.getTvProgFullTextByIndex(1), channel.getTvProgFullTextByIndex(2));


        // Playback starts before the status check, so a check result can still stop it or replace
        // its streams.
        startPlayer();

        checkChannelStatus(channel);

    }

    public void startPlayer() {
        if (currentChannel == null) {
            return;
        }
        videoView.showLoader();
        // Picks the stream for the saved quality, for example 500 or 1000 as set by the quality
        // dialog.
        Stream stream = currentChannel.getDefaultStream(settings.getVideoQuality());


        // Stops any current stream first so only the new one plays.
        streamPlayer.stopPlay();
        streamPlayer.playUrl(stream);
    }

    public void stopMobilePlayer() {
        streamPlayer.stopPlay();
    }

    public void timer_startHideMenu() {
        // Cancels a running countdown first, so each call restarts it. For example, calls at 0 s
        // and 6 s hide the panel at 16 s.
        stopHideMenuPanelTimer();
        // 10 seconds before the info panel hides automatically
        timer_hideMenu = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    if (videoView != null) {
                        videoView.hideInfoPanel();
                    }
                }, error -> {
                    //ignore
                });
    }

    public void stopHideMenuPanelTimer() {
        if (timer_hideMenu != null) {
            timer_hideMenu.dispose();
            timer_hideMenu = null;
        }
    }

    private void checkChannelStatus(Channel channel) {
        Stream stream = channel.getDefaultStream(settings.getVideoQuality());

        // Without a stream for the saved quality, the check is skipped.
        if (stream == null) {
            return;
        }

        // Cancels an older check so its response cannot apply to a channel the user has switched
        // away from.
        if (checkChannelLoader != null) {
            checkChannelLoader.dispose();
        }

        //check for disable or banner message
        checkChannelLoader = repo.checkChannel(channel.getId(), stream.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckChannelResponse>() {
                               @Override
                               public void accept(CheckChannelResponse checkChannelResponse) throws Exception {

                                   // With a stored token, a validity flag that is false or missing
                                   // logs the user out; with an empty token, the flag is ignored.
                                   if (!authStatus.getToken().isEmpty()) {
                                       if (!Boolean.TRUE.equals(checkChannelResponse.isValidToken())) {
                                           authStatus.logout();
                                       }
                                   }

                                   if (videoView == null) {
                                       return;
                                   }

                                   videoView.showMessageFromServer(checkChannelResponse.getChannel().getMessage());

                                   // Maintenance stops playback and skips the stream update and
                                   // banner.
                                   if (checkChannelResponse.getChannel().getMaintenance()) {
                                       streamPlayer.stopPlay();
                                   } else {

                                       // New streams from the response replace the channel's list,
                                       // and the channel is played again, which starts another
                                       // check.
                                       if (checkChannelResponse.getChannel().getNostream()) {
                                           currentChannel.updateStreams(checkChannelResponse.getChannel().getStreams());
                                           toChannel(currentChannel);
                                       }

                                      if (bannerPresenter!=null) bannerPresenter.showClickBanner(checkChannelResponse.getBanner());
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                              // Check failures are only printed; playback continues.
                              throwable.printStackTrace();
                            }
                        });

    }

    public void toChannel(Channel channel) {
        Log.e("soket ","start 3");

        playChannel(channel);
        videoView.showInfoPanel();
    }

    /**
     * Replays the current channel with the info panel shown and a new status check.
     */
    public void restartChannel(){
        toChannel(currentChannel);
    }

    // START VIDEO PLAYER EVENTS

    @Override
    public void videoPlayerChangeVideoSize(int width, int height) {
        videoView.videoChangeSize(width, height);
    }

    @Override
    public void showPlayerError(String error) {
        // Retries the same channel 3 seconds after a player error; a later error or stop() cancels
        // a pending retry.
        if (restartDisp != null) {
            restartDisp.dispose();
        }
        restartDisp = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // startPlayer replays the current channel with the current quality setting
                        // but, unlike toChannel, runs no new status check.
                        startPlayer();
                    }
                });
    }

    @Override
    public void onVideoDone() {
    }

    @Override
    public void showLoader(boolean show) {
        if (show) {
            videoView.showLoader();
        } else {
            videoView.hideLoader();
        }
    }

    @Override
    public void sourceLost() {
        videoView.showSourceLost();
    }

    // END VIDEO PLAYER EVENTS


}

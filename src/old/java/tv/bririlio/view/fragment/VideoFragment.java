/*
 * Shows a live TV channel on a SurfaceView and wires the on-screen controls around it.
 * VideoPresenter drives playback and calls back through the VideoView methods for panels, loaders,
 * dialogs and size changes. BannerPresenter is rebuilt on each start and can pause or resume the
 * main player. One of two data-binding layouts is inflated, chosen by the interface-type setting.
 * Each layout's widgets are copied into shared view fields, so the rest of the code works the same
 * for both. Letterbox, fill or crop placement of the video is done by setting margins on the
 * surface from the stored screen and video sizes.
 */
package tv.bririlio.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.a.ds.MainActivity;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.Updater;
import tv.bririlio.common.GlideApp;
import tv.bririlio.databinding.BannerViewBinding;
import tv.bririlio.databinding.VideoFragmentBigBinding;
import tv.bririlio.databinding.VideoFragmentBinding;
import tv.bririlio.dialog.SourceLostDialog;
import tv.bririlio.model.ChannelList;
import tv.bririlio.presenter.BannerPresenter;
import tv.bririlio.presenter.VideoPresenter;
import tv.bririlio.view.BannerView;
import tv.bririlio.view.VideoView;

/**
 * Acts as the presenter's view, as the video surface's holder callback and as the banner view; the
 * presenter gets the view in onViewCreated and loses it in onDestroyView.
 */
public class VideoFragment extends Fragment implements VideoView, SurfaceHolder.Callback, BannerView {

    private static final String TAG = "VideoFragment";

    /**
     * Starts true, so the first call to toggleInfoPanel hides the panels; only showInfoPanel and
     * hideInfoPanel change it.
     */
    boolean isChannelInfoVisible = true;

    /**
     * Null whenever no auto-hide for the size panel is pending; startTimerHideVideoSizePanel and
     * stopTimerHideVideoSizePanel keep it that way.
     */
    private Timer timer_hideVideoSizePanel;

    /**
     * Filled by getScreenSize in onCreate and on every configuration change; they keep their old
     * values, 0 at first, if the lookup fails.
     */
    private int screenWidth = 0;            // Экран ширина
    private int screenHeight = 0;           // Экран высота

    /**
     * Overwritten on every calculateVideoView call, so a rotation can redo the layout without
     * waiting for the player to report the size again.
     */
    private int videoWidth = 0;             // Видео ширина
    private int videoHeight = 0;            // Видео высота

    // TYPE_NORMAL = 0;
    // TYPE_FULL = 1;
    // TYPE_CROP = 2;
    private int scaleType = NORMAL_VIDEO;
    /**
     * Holds the placement mode from before picture-in-picture, because calculateVideoView
     * overwrites scaleType with the -1 used while in that mode.
     */
    private int scaleTypeOld = NORMAL_VIDEO;

    /**
     * isTv - интерфейс для телевизора
     */
    private boolean isTv = false;

    /**
     * Настройки приложения
     */
    private MobileTvSettings settings = new MobileTvSettings();

    /**
     * Binding Design pattern
     */
    VideoFragmentBigBinding videoBindingBig = null;
    /**
     * After onCreateView exactly one of the two bindings is non-null, and isTv is true only when
     * the big one is in use.
     */
    VideoFragmentBinding videoBindingSmall = null;

    /**
     * Контроллер видео
     */
    private VideoPresenter videoPresenter;

    /**
     * Устройтство для трансляции на экран
     */
    private SessionManager mSessionManager;


    /**
     * Animation
     */
    private Animation showTopInfoPanel;
    private Animation showBottomInfoPanel;
    private Animation hideBottomInfoPanel;

    private Animation hideTopInfoPanel;

    /**
     * Сообщение когда пропадает соединение
     * с интернетом
     */
    private AlertDialog internetErrorDialog;

    /**
     * Сообщение о ошибке видео потока
     */
    private SourceLostDialog sourceLostDialog;

    /**
     * View Binding
     */
    BannerViewBinding bannerView;
    /**
     * Each of these fields points into whichever binding is active; they are null until initViews
     * runs, so nothing may touch them before onCreateView.
     */
    ProgressBar loader;
    RelativeLayout topMenu;
    RelativeLayout bottomMenu;
    TextView currentTv;

    TextView date;
    TextView secondTv;
    TextView thirdTv;
    TextView channelName;
    TextView serverMessage;
    TextView channelNumber;
    SurfaceView videoSurfaceView;

    View backButton;
    View videoSizePanel;

    ImageView menuButtonImage;
    CheckBox fullVideoCheckBox;
    CheckBox normalVideoCheckBox;
    CheckBox cropVideoCheckBox;


    /**
     * Презентер баннера
     */
    private BannerPresenter bannerPresenter = null;


    /**
     * Контрлллер Chrome-cast устройства
     */
    private final SessionManagerListener mSessionManagerListener = new SessionManagerListenerImpl();

    /**
     * The presenter is made once per fragment instance and outlives view recreation; only
     * onDestroy releases it.
     */
    public VideoFragment() {
        videoPresenter = new VideoPresenter();
    }

    @Override
    public void showImage(String url) {
        MainActivity.a();

        // An empty URL leaves the banner's visibility as it was rather than hiding it.
        if (!url.isEmpty()) {
            bannerView.imageBanner.setVisibility(View.VISIBLE);
            GlideApp.with(bannerView.imageBanner).load(url).into(bannerView.imageBanner);
        }
    }

    @Override
    public void hideImage() {
        MainActivity.a();
        bannerView.imageBanner.setVisibility(View.GONE);
    }

    @Override
    public void videoPlayerChangeVideoSize(int width, int height) {
        // Player size reports take the same path as videoChangeSize, so they are posted to the UI
        // thread before the layout changes.
        videoChangeSize(width, height);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Сохраняем размеры экрана телефона
        getScreenSize();

        // Animations are loaded here, before any view exists; their listeners read topMenu and
        // bottomMenu only when an animation actually runs.
        configureAnimation(this.getActivity());
        // The saved placement mode is only stored here and is applied to the checkboxes later, in
        // onViewCreated.
        scaleType = settings.getVideoType();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation swaps the screen width and height, so the margins are worked out again with the
        // last known video size and the current mode.
        getScreenSize();

        calculateVideoView(screenWidth, screenHeight, videoWidth, videoHeight, scaleType);

    }

    @Override
    public void toast(String message) {
        Toast.makeText(getActivityContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSourceLost() {

        // Posted to the UI thread because the presenter may report a lost source from a worker
        // thread; by then the fragment may have been removed, hence the isAdded check.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!VideoFragment.this.isAdded())
                    return;

                // With no network the generic internet dialog is shown instead, since restarting
                // the stream could not help.
                if (isOnline()) {
                    // Any dialog still on screen is closed first, so repeated failures never stack
                    // dialogs.
                    if (sourceLostDialog != null && sourceLostDialog.isShowing())
                        sourceLostDialog.dismiss();

                    sourceLostDialog = new SourceLostDialog(VideoFragment.this.getActivity());

                    sourceLostDialog.setListener(new SourceLostDialog.SourceLostEventListener() {
                        @Override
                        public void restartButton() {
                            videoPresenter.toChannel();
                        }

                        @Override
                        public void playlistButton() {
                            goToPlaylist();
                        }

                        @Override
                        public void lowRestartButton() {

                        }
                    });

                    sourceLostDialog.setLowRestart(false);
                    // The counter is static, so it spans fragment instances; it resets after
                    // 3600000 ms, one hour, with no failure.
                    if (System.currentTimeMillis() - lastSourceLostTime > 3600000)
                        sourceLostCount = 0;

                    // Example: failures at 0, 5 and 10 minutes get auto-restart with the counter
                    // at 1, 2 and 3; a fourth at 15 minutes does not. A failure two hours after
                    // the last resets the counter and again gets auto-restart.
                    if (sourceLostCount < 3) {
                        sourceLostCount++;
                        sourceLostDialog.setAutoRestart(true);
                    } else {
                        sourceLostDialog.setAutoRestart(false);
                    }
                    lastSourceLostTime = System.currentTimeMillis();

                    sourceLostDialog.show();
                } else {
                    showErrorInternet();
                }

            }
        });
    }

    @Override
    public void showChromeCastView(boolean visible) {

        // Only the phone layout has a cast indicator, so in the TV interface this call does
        // nothing.
        if (videoBindingSmall == null) return;

        if (visible) {
            videoBindingSmall.chromeCastView.setVisibility(View.VISIBLE);
        } else {
            videoBindingSmall.chromeCastView.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateApk() {
        Updater.Companion.startUpdateApk(this.getActivity());
    }

    /**
     * Rebuilds the no-internet dialog on the UI thread. Because it can't be cancelled, the user
     * must either leave with exitApp or retry the current channel with toChannel.
     */
    private void showErrorInternet() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!VideoFragment.this.isAdded())
                    return;

                // Dismissing the previous instance keeps at most one such dialog open, even when
                // several failures arrive close together.
                if (internetErrorDialog != null)
                    internetErrorDialog.dismiss();

                internetErrorDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_error_header)
                        .setCancelable(false)
                        .setMessage(R.string.dialog_message_no_internet)
                        .setNegativeButton(R.string.dialog_exit_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp();
                            }
                        })
                        .setPositiveButton(R.string.dialog_button_restart, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                videoPresenter.toChannel();
                            }
                        }).show();
            }
        });

    }

    /**
     * Если интернет доступен возвращаем true
     */
    public boolean isOnline() {
        // A network that is still connecting already counts as online; a missing active network
        // counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The "tv" interface uses the big layout with a clock and a separate channel-number field;
        // date and channelNumber are only bound here, so they must only be used when isTv is
        // true.
        if (settings.getTypeInterface().equals("tv")) {
            isTv = true;
            // Only the big layout has the clock and the separate channel-number views, so those
            // two fields are bound only here.
            videoBindingBig = DataBindingUtil.inflate(inflater, R.layout.video_fragment_big, container, false);
            date = videoBindingBig.time;
            channelNumber = videoBindingBig.number;
        } else {
            videoBindingSmall = DataBindingUtil.inflate(inflater, R.layout.video_fragment, container, false);

            // Picture-in-picture needs API 26 (O); on older systems the button is hidden rather
            // than left without a handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                videoBindingSmall.pictureInPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideInfoPanel();
                        // After entering picture-in-picture the home screen is launched, so the
                        // small video window floats over the launcher.
                        getActivity().enterPictureInPictureMode();

                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                });
            } else {
                videoBindingSmall.pictureInPicture.setVisibility(View.GONE);
            }


            // Cast setup errors are printed and ignored, so the fragment still plays locally when
            // Cast can't be set up.
            try {
                CastButtonFactory.setUpMediaRouteButton(MobileTvApplication.instance, videoBindingSmall.mediaRouteButton);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Must run before the back-button listener below, because backButton is assigned inside
        // initViews.
        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { VideoFragment.this.getActivity().finish();
            }
        });

        // The root of whichever binding was inflated becomes the fragment's view.
        return videoBindingBig != null ? videoBindingBig.getRoot() : videoBindingSmall.getRoot();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Если перешли в режим "картинка в картинке" #######################
        if (isInPictureInPictureMode) {
            // The current mode is saved and -1 is applied, which falls to the default case in
            // calculateVideoView and clears every margin so the video fills the small window.
            // Leaving the mode restores the saved mode.
            scaleTypeOld = scaleType;
            changeVideoScale(-1);
        } else {
            changeVideoScale(scaleTypeOld);
        }

        MainActivity.a();
    }

    /**
     * Инициализация элементов с привязкой к дизайну
     */
    void initViews() {

        if (videoBindingBig != null) {
            bannerView = videoBindingBig.bannerView;
            loader = videoBindingBig.videoProgresBar;
            topMenu = videoBindingBig.videoTopMenu;
            bottomMenu = videoBindingBig.videoBottomMenu;
            serverMessage = videoBindingBig.serverMassage;
            backButton = videoBindingBig.videoBackButton;
            videoSurfaceView = videoBindingBig.surfaceView;
            currentTv = videoBindingBig.videoCurrentTvProg;
            channelName = videoBindingBig.videoNameOfChannel;
            secondTv = videoBindingBig.videoNextTvProg;
            thirdTv = videoBindingBig.videoLastTvProg;

            videoSizePanel = videoBindingBig.videoSizeMenu;
            menuButtonImage = videoBindingBig.currentVideoSize;
            normalVideoCheckBox = videoBindingBig.normalVideoCheckBox;
            cropVideoCheckBox = videoBindingBig.cropVideoCheckBox;
            fullVideoCheckBox =  videoBindingBig.fullVideoCheckBox;

            // The three checkboxes behave as a radio group, each choosing one placement mode; the
            // focus listeners highlight the item that has D-pad focus.
            videoBindingBig.normalVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setNormalVideo(buttonView, isChecked);
                }
            });
            videoBindingBig.fullVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setFullVideo(buttonView, isChecked);
                }
            });
            videoBindingBig.cropVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCropVideo(buttonView, isChecked);
                }
            });

            videoBindingBig.cropVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusCropItem(v, hasFocus);
                }
            });
            videoBindingBig.normalVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusNormalItem(v, hasFocus);
                }
            });
            videoBindingBig.fullVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusFullItem(v, hasFocus);
                }
            });

            // Показ/скрытие инфо-панели по нажатию на экран
            videoBindingBig.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleInfoPanel();
                    videoSizePanel.setVisibility(View.INVISIBLE);
                    stopTimerHideVideoSizePanel();
                }
            });
        }

        if (videoBindingSmall != null) {
            bannerView = videoBindingSmall.bannerView;
            loader = videoBindingSmall.videoProgresBar;
            topMenu = videoBindingSmall.videoTopMenu;
            bottomMenu = videoBindingSmall.videoBottomMenu;
            serverMessage = videoBindingSmall.serverMassage;
            backButton = videoBindingSmall.videoBackButton;
            videoSurfaceView = videoBindingSmall.surfaceView;
            currentTv = videoBindingSmall.videoCurrentTvProg;
            channelName = videoBindingSmall.videoNameOfChannel;
            secondTv = videoBindingSmall.videoNextTvProg;
            thirdTv = videoBindingSmall.videoLastTvProg;

            videoSizePanel = videoBindingSmall.videoSizeMenu;
            menuButtonImage = videoBindingSmall.currentVideoSize;
            normalVideoCheckBox = videoBindingSmall.normalVideoCheckBox;
            cropVideoCheckBox = videoBindingSmall.cropVideoCheckBox;
            fullVideoCheckBox = videoBindingSmall.fullVideoCheckBox;

            videoBindingSmall.normalVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setNormalVideo(buttonView, isChecked);
                }
            });
            videoBindingSmall.fullVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setFullVideo(buttonView, isChecked);
                }
            });
            videoBindingSmall.cropVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCropVideo(buttonView, isChecked);
                }
            });

            videoBindingSmall.cropVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusCropItem(v, hasFocus);
                }
            });
            videoBindingSmall.normalVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusNormalItem(v, hasFocus);
                }
            });
            videoBindingSmall.fullVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusFullItem(v, hasFocus);
                }
            });

            // Показ/скрытие инфо-панели по нажатию на экран
            videoBindingSmall.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleInfoPanel();
                    videoSizePanel.setVisibility(View.INVISIBLE);
                    stopTimerHideVideoSizePanel();
                }
            });
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies the stored mode through the same handlers the checkboxes use, passing null as
        // the button, so the checkboxes, the menu icon and the layout all agree before playback
        // starts.
        switch (scaleType) {
            case FIT_VIDEO:
                setFullVideo(null, true);
                break;
            case CROP_VIDEO:
                setCropVideo(null, true);
                break;
            case NORMAL_VIDEO:
                setNormalVideo(null, true);
                break;
        }

        // The view is set before create so the presenter can call back while it sets up playback
        // on the surface.
        videoPresenter.setView(this);
        videoPresenter.create(getActivityContext(), getVideoView());
    }

    @Override
    public void onResume() {
        super.onResume();

        //  ############### Chrome-cast #######################################
        try {

            // The listener is added while resumed and removed in onPause; if the Cast context
            // can't be obtained, mSessionManager stays null and onPause skips removal.
            mSessionManager = CastContext.getSharedInstance(MobileTvApplication.instance).getSessionManager();
            mSessionManager.addSessionManagerListener(mSessionManagerListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //  ############### Chrome-cast #######################################
        if(mSessionManager != null) mSessionManager.removeSessionManagerListener(mSessionManagerListener);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The surface is hidden in onStop and shown again here, so that a new surface is created
        // when needed.
        videoSurfaceView.setVisibility(View.VISIBLE);
        videoPresenter.start();

        // If the surface survived the stop, playback starts now; otherwise it starts from
        // surfaceCreated after the callback below is registered.
        if(videoSurfaceView.getHolder().getSurface().isValid())
            videoPresenter.playChannel(false);

        videoSurfaceView.getHolder().addCallback(this);

        // A new banner presenter is made on every start; its events stop or restart the main
        // player around banners.
        bannerPresenter = new BannerPresenter(this.getActivity());
        bannerPresenter.setBannerView(this);
        bannerPresenter.setEventListener(new BannerPresenter.Events() {

            @Override
            public void stopMainPlayer() {
                videoPresenter.stopMobilePlayer();
            }

            @Override
            public void restartMainPlayer() {
                videoPresenter.startPlayer();
            }

        });

        // The video presenter gets the banner presenter directly; onStop clears this reference
        // again.
        videoPresenter.bannerPresenter = bannerPresenter;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the presenter comes before hiding the surface, and open dialogs are closed so
        // none is left over a stopped fragment.
        videoPresenter.stop();
        videoSurfaceView.setVisibility(View.GONE);

        if (internetErrorDialog != null)
            internetErrorDialog.dismiss();

        if (sourceLostDialog != null)
            sourceLostDialog.dismiss();

        // Удаляем привзку к callbacks видео
        videoSurfaceView.getHolder().removeCallback(this);

        // The banner presenter loses its view but stays alive; onDestroy destroys it.
        if (bannerPresenter != null) {
            bannerPresenter.setBannerView(null);
        }

        videoPresenter.bannerPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Repeats the removal done in onStop; the presenter then loses its view so it no longer
        // calls into the widgets being torn down.
        videoSurfaceView.getHolder().removeCallback(this);
        videoPresenter.setView(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A pending auto-hide is cancelled so its timer thread does not outlive the fragment.
        stopTimerHideVideoSizePanel();
        videoPresenter.destroy();

        if (bannerPresenter != null) {
            bannerPresenter.destroy();
            bannerPresenter = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Hide animations set their panel to GONE when they end, and show animations set it to VISIBLE
     * when they start. The panel therefore stays on screen through both kinds of motion.
     */
    private void configureAnimation(Activity activity) {
        hideBottomInfoPanel = AnimationUtils.loadAnimation(activity, R.anim.video_bottom);
        hideBottomInfoPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomMenu.setVisibility(View.GONE);
            }
        });

        hideTopInfoPanel = AnimationUtils.loadAnimation(activity, R.anim.video_top_panel);
        hideTopInfoPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topMenu.setVisibility(View.GONE);
            }
        });

        showTopInfoPanel = AnimationUtils.loadAnimation(activity, R.anim.video_top_panel_show);
        showTopInfoPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        showBottomInfoPanel = AnimationUtils.loadAnimation(activity, R.anim.video_bottom_panel_show);
        showBottomInfoPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

    }

    /**
     * Declared public but does nothing.
     */
    public void toggleVideoSizePanel() {

    }

    public boolean isVideoSizePanelVisible() {
        // Visible means exactly VISIBLE; the code elsewhere hides this panel with INVISIBLE.
        return videoSizePanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Selecting this mode unchecks the other two and applies it. Trying to uncheck it while it is
     * the only one checked re-checks it, so one mode always stays selected. Each call restarts the
     * size panel's 10-second auto-hide.
     */
    void setNormalVideo(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            // Unchecking the other boxes fires their listeners with false; their else branch sees
            // this box checked when the user tapped it, so they stay unchecked.
            fullVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(false);
            normalVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.normal_100x80);
            changeVideoScale(NORMAL_VIDEO);
        } else {
            if(!fullVideoCheckBox.isChecked() && !cropVideoCheckBox.isChecked())
                normalVideoCheckBox.setChecked(true);
        }

        startTimerHideVideoSizePanel();
    }

    /**
     * Same radio logic for the fill mode. In portrait, calculateVideoView still lays it out as the
     * letterbox mode.
     */
    void setFullVideo(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            normalVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(false);
            fullVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.full_100x80);
            changeVideoScale(FIT_VIDEO);
        } else {
            if(!normalVideoCheckBox.isChecked() && !cropVideoCheckBox.isChecked())
                fullVideoCheckBox.setChecked(true);
        }

        startTimerHideVideoSizePanel();
    }

    /**
     * Same radio logic for the crop mode, which fills the screen and cuts off the overflow.
     */
    void setCropVideo(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            normalVideoCheckBox.setChecked(false);
            fullVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.crop_100x80);
            changeVideoScale(CROP_VIDEO);
        } else {
            if(!fullVideoCheckBox.isChecked() && !normalVideoCheckBox.isChecked())
                cropVideoCheckBox.setChecked(true);
        }

        startTimerHideVideoSizePanel();
    }

    /**
     * Highlights the crop item while it has focus and clears the highlight when focus leaves.
     * Focus movement also restarts the size panel's auto-hide, so browsing the menu keeps it open.
     */
    void focusCropItem(View v, boolean hasFocus) {
        if(hasFocus) {
            v.setBackgroundColor(Color.parseColor("#44f39200"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        startTimerHideVideoSizePanel();
    }

    void focusNormalItem(View v, boolean hasFocus) {
        if(hasFocus) {
            v.setBackgroundColor(Color.parseColor("#44f39200"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        startTimerHideVideoSizePanel();
    }

    void focusFullItem(View v, boolean hasFocus) {
        if(hasFocus) {
            v.setBackgroundColor(Color.parseColor("#44f39200"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        startTimerHideVideoSizePanel();
    }

    /**
     * Изминяет размеры видео потока по розрешению,
     * а отсальное (расстоновка по центру и обрезание видео) делает по дефолту,
     * TYPE_NORMAL = 0;
     * TYPE_FULL = 1;
     * TYPE_CROP = 2;
     */
    public void changeVideoScale(int type) {
        // Uses the stored screen and video sizes; only the mode comes from the caller.
        calculateVideoView(screenWidth, screenHeight, videoWidth, videoHeight, type);
    }

    @Override
    public ChannelList getChannelList() {
        // The channel list is held by the application object, so it is shared by all screens.
        return ((MobileTvApplication) getActivity().getApplication()).getChannelList();
    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public void exitApp() {
        // Sends the whole task to the background instead of finishing the activity.
        getActivity().moveTaskToBack(true);
    }

    /**
     * Animation
     */
    public void toggleInfoPanel() {

        // Если сейчас отображается инфо панель тогда закрываем ее!
        if (isShowInfoPanel())
            hideInfoPanel();
        else
            showInfoPanel();
    }

    /**
     * Runs on the UI thread with an isAdded check, because the presenter may call it from
     * elsewhere. It also starts the presenter's auto-hide timer for the panels.
     */
    @Override
    public void showInfoPanel() {

        this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (! VideoFragment.this.isAdded())
                    return;

                if(VideoFragment.this.isTv) {
                    // The clock exists only in the TV layout; it is refreshed each time the panels
                    // appear, formatted in the device locale.
                    SimpleDateFormat format = new SimpleDateFormat("EEE d MMM HH:mm", VideoFragment.this.getResources().getConfiguration().locale);
                    date.setText(format.format(new Date()));
                }

                videoPresenter.timer_startHideMenu();
                topMenu.startAnimation(showTopInfoPanel);
                bottomMenu.startAnimation(showBottomInfoPanel);
                isChannelInfoVisible = true;
            }
        });
    }

    /**
     * Unlike showInfoPanel this runs directly, so callers must already be on the UI thread. It
     * also stops the presenter's auto-hide timer.
     */
    @Override
    public void hideInfoPanel() {
        bottomMenu.startAnimation(hideBottomInfoPanel);
        topMenu.startAnimation(hideTopInfoPanel);
        isChannelInfoVisible = false;
        videoPresenter.stopHideMenuPanelTimer();
    }

    @Override
    public void hideLoader() {

        // The isAdded check happens before posting and is not repeated inside the runnable.
        if(isAdded()) {
            this.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loader.setVisibility(View.INVISIBLE);
                }
            });
        }

    }

    @Override
    public void showLoader() {

        if(isAdded()) {
            this.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loader.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Изминяет размеры видео потока по розрешению, размер экрана телефона, и тип размещение видео на екране
     */
    @Override
    public void videoChangeSize(int videoWidth, int videoHeight) {
        // The sizes are copied into final locals so the posted runnable can use them;
        // calculateVideoView stores them once it runs.
        final int tempWidth = videoWidth;
        final int tempHeight = videoHeight;

        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calculateVideoView(screenWidth, screenHeight, tempWidth, tempHeight, scaleType);
            }
        });
    }

    @Override
    public void goToPlaylist() {
        getActivity().onBackPressed();
    }

    @Override
    public void showMessageFromServer(String message) {

        // Null and empty both hide the message view.
        if (message != null && !message.isEmpty()) {
            serverMessage.setVisibility(View.VISIBLE);
        } else {
            serverMessage.setVisibility(View.GONE);
        }

        serverMessage.setText(message);
    }

    @Override
    public void setPanelInfoText(String channelNameText, String number, String currentNews, String nextNews, String lastNews) {

        currentTv.setText(currentNews);
        secondTv.setText(nextNews);
        thirdTv.setText(lastNews);

        // The TV layout shows the number in its own view; the phone layout joins them into one
        // line, for example "5. " plus the channel name.
        if (isTv) {
            SimpleDateFormat format = new SimpleDateFormat("EEE d MMM HH:mm", getResources().getConfiguration().locale);
            date.setText(format.format(new Date()));
            channelNumber.setText(number);
            channelName.setText(channelNameText);
        } else {
            channelName.setText(number + ". " + channelNameText);
        }
    }

    /**
     * Static, so they are shared by every instance in the process; showSourceLost uses them to
     * limit auto-restarts to three per hour-long quiet window.
     */
    private static int sourceLostCount = 0;
    private static long lastSourceLostTime = 0;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Plays as soon as a surface exists; onStart handles the case where the surface was
        // already valid.
        videoPresenter.playChannel(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Задает в глобальне переменные размеры телефона
     */
    private void getScreenSize() {
        // Real metrics include the status and navigation bars, so the sizes are those of the whole
        // display, not of the window.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        try {
            // From API 17 getRealMetrics is used; older systems read the raw size through
            // reflection on hidden Display methods.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // includes window decorations (statusbar bar/menu bar)
                display.getRealMetrics(metrics);

                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;

            } else {
                // If either method is missing or the call fails, the error is printed and the
                // fields keep their previous values.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                try {
                    screenWidth = (Integer) mGetRawW.invoke(display);
                    screenHeight = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any pending auto-hide is cancelled first, so at most one timer exists; the panel hides 10000
     * ms, ten seconds, after the last call.
     */
    private void startTimerHideVideoSizePanel() {
        stopTimerHideVideoSizePanel();

        timer_hideVideoSizePanel = new Timer();
        timer_hideVideoSizePanel.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's own thread: isAdded is checked there to avoid
                // calling getActivity on a detached fragment, then checked again on the UI thread
                // because the fragment may have been removed in between.
                if (!VideoFragment.this.isAdded())
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!VideoFragment.this.isAdded())
                            return;

                        videoSizePanel.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, 10000);
    }

    /**
     * cancel stops the timer thread, purge drops the cancelled task, and the null marks that no
     * auto-hide is pending; calling it with nothing pending does nothing.
     */
    public void stopTimerHideVideoSizePanel() {
        if (timer_hideVideoSizePanel != null) {
            timer_hideVideoSizePanel.cancel();
            timer_hideVideoSizePanel.purge();
            timer_hideVideoSizePanel = null;
        }
    }

    public VideoPresenter getPresenter() {
        return videoPresenter;
    }

    /**
     * Centres the surface by giving it equal margins on opposite sides. The scale only serves to
     * work out how much space the scaled video leaves or overflows. The surface size then follows
     * from its parent layout minus those margins.
     */
    public void calculateVideoView(float screenWidth, float screenHeight, float videoWidth, float videoHeight, int type) {
        int marginLeft = 0;
        int marginTop = 0;

        float scale = 1;

        // The sizes and the requested mode are stored before the portrait change below, so
        // scaleType keeps the fill mode even when it is laid out as letterbox.
        this.videoHeight = (int) videoHeight;
        this.videoWidth = (int) videoWidth;
        scaleType = type;

        // Если ширина вьюшки меньше чем высота, и если хочеть включить формат FULL тогда его
        // заменяем на формат NORMAL
        if (screenHeight > screenWidth && type == FIT_VIDEO)
            type = NORMAL_VIDEO;

        // The fill mode keeps all margins at zero, so the surface stretches over the whole parent.
        switch (type) {
            case FIT_VIDEO:
                break;

            case CROP_VIDEO:
                // Example: screen 1920x1080, video 640x480; scale = max(3, 2.25) = 3, so the
                // height becomes 1440, marginTop = (1080-1440)/2 = -180 and marginLeft = 0. The
                // negative margins push the surface past the top and bottom edges.
                scale = Math.max(screenWidth / videoWidth, screenHeight / videoHeight);
                marginLeft = (int) ((screenWidth - (videoWidth * scale)) / 2);
                marginTop = (int) ((screenHeight - (videoHeight * scale)) / 2);
                break;

            case NORMAL_VIDEO:
                // Example: screen 1920x1080, video 640x480; scale = min(3, 2.25) = 2.25, so the
                // width becomes 1440, marginLeft = (1920-1440)/2 = 240 and marginTop = 0, which
                // gives side bars.
                scale = Math.min(screenWidth / videoWidth, screenHeight / videoHeight);
                marginLeft    = (int) ((screenWidth - (videoWidth * scale)) / 2);
                marginTop     = (int) ((screenHeight - (videoHeight * scale)) / 2);
                break;

            // Any other value, such as the -1 used in picture-in-picture, keeps zero margins like
            // the fill mode.
            default:

                break;
        }

        // The cast to RelativeLayout.LayoutParams needs the surface's parent in both layouts to be
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
        params.setMargins(marginLeft, marginTop, marginLeft, marginTop);
        videoSurfaceView.setLayoutParams(params);
    }

    @Override
    public SurfaceView getVideoView() {
        return videoSurfaceView;
    }

    public boolean isShowInfoPanel() {
        return isChannelInfoVisible;
    }

    /**
     * Playback moves to the Cast device when a session starts or resumes, and back to the local
     * player when it is suspended or ends; the other callbacks only call MainActivity.a.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {

        @Override
        public void onSessionStarting(Session session) {
            MainActivity.a();

        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            // A new or resumed session takes over the current channel.
            videoPresenter.playCurrentChannelByChromeCast();
            MainActivity.a();
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            MainActivity.a();

        }

        @Override
        public void onSessionEnding(Session session) {
            MainActivity.a();
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            videoPresenter.playCurrentChannelByChromeCast();
            MainActivity.a();

        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            MainActivity.a();
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            MainActivity.a();

            // When the session is suspended or ends, the current channel plays again on the local
            // player.
            videoPresenter.playCurrentChannelByPlayer();

        }

        @Override
        public void onSessionEnded(Session session, int error) {
            videoPresenter.playCurrentChannelByPlayer();
            MainActivity.a();
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            MainActivity.a();

        }
    }


}

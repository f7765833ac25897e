/*
 * Hosts the live-TV playback screen: it gives the presenter a SurfaceView to draw into, puts the
 * presenter's and banner presenter's callbacks onto the UI, and sizes the surface for the chosen
 * scale mode. Remote keys, swipes and typed digits all lead to playListViewModel.selectChannel
 * followed by videoPresenter.toChannel. The fields screenWidth, screenHeight, videoWidth,
 * videoHeight and scaleType are shared by every resize path, and each resize goes through
 * calculateVideoView. The lifecycle order matters: onCreate builds the presenters, onCreateView
 * and initViews bind one of two layouts, onViewCreated attaches the presenter, onStart begins
 * playback and onStop tears it down.
 */
package tv.bririlio.features.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.SleepTimer;
import tv.bririlio.Updater;
import tv.bririlio.common.GlideApp;
import tv.bririlio.databinding.BannerViewBinding;
import tv.bririlio.databinding.VideoFragmentBigBinding;
import tv.bririlio.databinding.VideoFragmentBinding;
import tv.bririlio.dialog.SleepDialog;
import tv.bririlio.dialog.SourceLostDialog;
import tv.bririlio.features.auth.AuthManager;
import tv.bririlio.features.playlist.PlayListViewModel;
import tv.bririlio.http.Repository;
import tv.bririlio.model.Channel;
import tv.bririlio.presenter.BannerPresenter;
import tv.bririlio.view.BannerListener;
import tv.bririlio.view.BannerView;
import tv.bririlio.view.TextBannerView;
import tv.bririlio.view.activity.PlaylistActivity;
import tv.bririlio.view.fragment.FragmentUserInteraction;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoFragment extends Fragment implements VideoView, SurfaceHolder.Callback, BannerView,FragmentUserInteraction {
    private static final String TAG ="VideoFragment";

    View backButton ;
    View mainWrapper ;
    ImageView menuButtonImage;
    ImageView bannerImageFull;
    TextView channelNumber;
    TextView channelName;
    TextView serverMessage;
    private TextView numberInput;
    TextView date;
    RelativeLayout topMenu;
    RelativeLayout bottomMenu;
    TextView currentTv;
    TextView secondTv;
    TextView thirdTv;
    ProgressBar loader;
    /**
     * Starts true because the panels are on screen when the layout first appears. hideInfoPanel
     * and showInfoPanel flip it, and toggleInfoPanel and onBackPressed read it.
     */
    boolean isChannelInfoVisible = true;
    GestureDetector gestureDetector;
    SurfaceView videoSurfaceView;
    BannerViewBinding bannerView;
    /**
     * Screen and video sizes feed every calculateVideoView call. getScreenSize fills the screen
     * pair first, and the mainWrapper layout listener later replaces it. The video pair stays zero
     * until the player reports a size.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private AlertDialog internetErrorDialog;
    private SourceLostDialog sourceLostDialog;
    /**
     * These are static, so the count of source losses and the time of the last loss carry over to
     * any new instance of this fragment within the process.
     */
    private static long lastSourceLostTime;
    private static int sourceLostCount;
    CheckBox normalVideoCheckBox;
    CheckBox cropVideoCheckBox;
    CheckBox fullVideoCheckBox;
    
    View videoViewWrap;

    /**
     * scaleType holds the mode currently applied to the surface. scaleTypeOld holds the mode to
     * return to after picture-in-picture or the full-screen banner preview.
     */
    private int scaleType =NORMAL_VIDEO;
    private int scaleTypeOld =NORMAL_VIDEO;

    View videoSizePanel;

    private Animation showBottomInfoPanel;
    private Animation hideBottomInfoPanel;
    private Animation showTopInfoPanel;
    private Animation hideTopInfoPanel;

    /**
     * Digits typed on the remote accumulate here until userChoice commits them and resets the
     * value to 0.
     */
    private int inputNumberValue = 0;
    private View numberView;
    /**
     * Set only when the big layout is inflated. It guards the date and channelNumber views, which
     * exist only in that layout.
     */
    private boolean isTv = false;
    private final MobileTvSettings settings = MobileTvSettings.getInstance();
    private PlayListViewModel playListViewModel;
    /**
     * After onCreateView exactly one of these bindings is non-null, and initViews and the returned
     * root depend on which one.
     */
    VideoFragmentBigBinding videoBindingBig=null;
    VideoFragmentBinding videoBindingSmall=null;

    public VideoFragment() {
        // Required empty public constructor
    }


    /**
     * Timer for number entry. While it is non-null, an Enter key commits the typed number at once
     * instead of waiting for the timer.
     */
    Disposable timer;
    private Disposable timer_hideVideoSizePanel;


    /**
     * Built together with the fragment. Its view is attached in onViewCreated and detached in
     * onDestroyView, so presenter callbacks only reach this fragment in between.
     */
    private final VideoPresenter videoPresenter = new VideoPresenter();
    /**
     * Created in onCreate and set to null in onDestroy, which is why later uses check it for null
     * first.
     */
    private BannerPresenter bannerPresenter=null;

    @SuppressLint("CheckResult")
    @Override
    public void showImage(String imageUrl) {
        Log.e("BannerPresenter","view showImage "+imageUrl);

            // An empty URL leaves the banner image's visibility and content unchanged.
            if (!imageUrl.isEmpty()) {
                bannerView.imageBanner.setVisibility(View.VISIBLE);
                GlideApp.with(bannerView.imageBanner)
                        .load(imageUrl)
                        .into(bannerView.imageBanner);

            }

    }

    @Override
    public void hideImage() {
        Log.e("BannerPresenter","view hode ");

            bannerView.imageBanner.setVisibility(View.GONE);

    }

    @Override
    public void videoPlayerChangeVideoSize(int width, int height) {
        videoChangeSize(width,height);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters need the activity, so they are built here rather than in the
        // constructor.
        bannerPresenter = new BannerPresenter(requireActivity(), Repository.Companion.getInstance());

        videoPresenter.setAuthStatus(new ViewModelProvider(getActivity()).get(AuthManager.class));

        // Reads the physical display size before any layout exists, so the first
        // calculateVideoView has non-zero screen values. The wrapper's layout listener replaces
        // these values later.
        getScreenSize();

        // The animations only refer to topMenu and bottomMenu inside their listeners. Loading them
        // before the views are bound is therefore fine, as long as the animations are started
        // after initViews.
        configureAnimation(getActivity());
        scaleType=settings.getVideoType();

        // Lets the banner presenter pause and resume main playback through videoPresenter without
        // holding a reference to it.
        bannerPresenter.setEventListener(new BannerPresenter.Events() {
            @Override
            public void stopMainPlayer() {
                videoPresenter.stopMobilePlayer();
            }
            @Override
            public void restartMainPlayer(){
                videoPresenter.startPlayer();
            }
        });

    }

    @Override
    public void toast(String text) {
        Toast.makeText(getActivityContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSourceLost() {
        // Presenter callbacks may come from a worker thread and after the fragment has left its
        // activity, so the work is posted to the UI thread and dropped when the fragment is no
        // longer added.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())return;
                if(isOnline()) {


                    // Replaces any dialog still showing, so only one source-lost dialog is on
                    // screen at a time.
                    if (sourceLostDialog != null && sourceLostDialog.isShowing()) {
                        sourceLostDialog.dismiss();
                    }

                    sourceLostDialog = new SourceLostDialog(getActivity());
                    sourceLostDialog.setListener(new SourceLostDialog.SourceLostEventListener() {
                        @Override
                        public void restartButton() {
                            videoPresenter.restartChannel();
                        }

                        @Override
                        public void lowRestartButton() {

                        }



                        @Override
                        public void playlistButton() {
                            goToPlaylist();
                        }
                    });


                    sourceLostDialog.setLowRestart(false);


                    // The window is measured from the most recent loss, because lastSourceLostTime
                    // is updated on every loss. The count returns to zero only after an hour with
                    // no loss; 3600 * 1000 = 3,600,000 ms fits in an int.
                    if (System.currentTimeMillis() - lastSourceLostTime > 3600 * 1000) {
                        sourceLostCount=0;
                    }

                    // The first three losses in a window get an auto-restarting dialog, and later
                    // ones wait for the user. For example, with losses at 0, 10, 20 and 30
                    // minutes, the first three auto-restart and the fourth does not.
                    if (sourceLostCount < 3) {
                        sourceLostCount++;
                        sourceLostDialog.setAutoRestart(true);
                    } else {
                        sourceLostDialog.setAutoRestart(false);
                    }

                    lastSourceLostTime = System.currentTimeMillis();
                    sourceLostDialog.show();
                }else{
                    showErrorInternet();
                }
            }
        });
    }

    @Override
    public void updateApk() {
        Updater.Companion.startUpdateApk(getActivity());
    }

    private void showErrorInternet(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (internetErrorDialog != null) internetErrorDialog.dismiss();
                // The dialog cannot be cancelled, so the user must pick exit or restart. Any
                // earlier copy was dismissed above to avoid stacking.
                internetErrorDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_error_header)
                        .setCancelable(false)
                        .setMessage(R.string.dialog_message_no_internet)
                        .setNegativeButton(R.string.dialog_exit_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                exitApp();
                            }
                        })
                        .setPositiveButton(R.string.dialog_button_restart, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                videoPresenter.restartChannel();
                            }
                        }).show();
            }
        });


    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network counts as online while it is still connecting, not only when fully connected.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The "tv" interface uses the big layout, which alone has the clock and channel number
        // fields. In the small layout date and channelNumber stay null, and code using them is
        // guarded by isTv.
        if (settings.getTypeInterface().equals("tv")){
            isTv=true;
            videoBindingBig = DataBindingUtil.inflate(inflater, R.layout.video_fragment_big, container, false);
            date=videoBindingBig.time;
            channelNumber=videoBindingBig.number;
            numberView=videoBindingBig.numberPanel;
            numberInput=videoBindingBig.userInputNumber;
        } else {
            videoBindingSmall = DataBindingUtil.inflate(inflater, R.layout.video_fragment, container, false);
            // The picture-in-picture button is offered from API 26 only and is hidden below that.
            // The info panel is hidden first so it does not appear in the small window.
            if(Build.VERSION.SDK_INT >= 26){

                videoBindingSmall.pictureInPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideInfoPanel();

                        getActivity().enterPictureInPictureMode();
                    }
                });

            }else{
                videoBindingSmall.pictureInPicture.setVisibility(View.GONE);

            }
            numberView=videoBindingSmall.numberPanel;
            numberInput=videoBindingSmall.userInputNumber;
            
        }

        // initViews must run after inflation, because it copies views from whichever binding was
        // just created.
        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the player by popping the fragment back stack, as goToPlaylist and the
                // final case of onBackPressed also do.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        if(videoBindingBig!=null){
            return videoBindingBig.getRoot();
        }else{
            return videoBindingSmall.getRoot();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        // calculateVideoView stores whatever mode it is given into scaleType, so the mode in use
        // before picture-in-picture is kept in scaleTypeOld. Leaving picture-in-picture restores
        // it from there. Entering resizes with -1, which is not one of the mode cases handled by
        // the switch.
        if (isInPictureInPictureMode) {
            scaleTypeOld=scaleType;
            changeVideoScale(-1);
        }else {
            changeVideoScale(scaleTypeOld);
        }




        Log.e("onPictureIn","isInPictureInPictureMode "+isInPictureInPictureMode);
    }

    /**
     * Both layouts expose views with the same names, so the shared fields are filled from
     * whichever binding exists and the same listeners are attached. Only one of the two branches
     * runs, because only one binding is non-null.
     */
    void initViews(){
        if(videoBindingBig!=null){
            bannerImageFull=videoBindingBig.bannerImageFull;
            bannerView=videoBindingBig.bannerView;
            loader=videoBindingBig.videoProgresBar;
            topMenu=videoBindingBig.videoTopMenu;
            bottomMenu=videoBindingBig.videoBottomMenu;
            serverMessage=videoBindingBig.serverMassage;
            backButton=videoBindingBig.videoBackButton;
            videoSurfaceView =videoBindingBig.surfaceView;
            videoViewWrap= videoBindingBig.videoWrapper;
            mainWrapper= videoBindingBig.mainWrapper;
            currentTv=videoBindingBig.videoCurrentTvProg;
            channelName=videoBindingBig.videoNameOfChannel;
            secondTv=videoBindingBig.videoNextTvProg;
            thirdTv=videoBindingBig.videoLastTvProg;
            videoSizePanel=videoBindingBig.videoSizeMenu;
            menuButtonImage=videoBindingBig.currentVideoSize;
            normalVideoCheckBox=videoBindingBig.normalVideoCheckBox;
            cropVideoCheckBox=videoBindingBig.cropVideoCheckBox;
            fullVideoCheckBox=videoBindingBig.fullVideoCheckBox;
            

            // Each checkbox change goes through its set method, which keeps exactly one of the
            // three size options checked.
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

            // Focus changes highlight the item under the remote's focus and restart the panel's
            // auto-hide countdown, so the panel stays up while the user moves through it.
            videoBindingBig.cropVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusCropItem(view,hasFocus);
                }
            });

            videoBindingBig.normalVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusNormalItem(view,hasFocus);
                }
            });

            videoBindingBig.fullVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    focusFullItem(view,hasFocus);
                }
            });

            // A tap on the background toggles the info panels and closes the size panel,
            // cancelling that panel's timer.
            videoBindingBig.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toggleInfoPanel();
                    videoSizePanel.setVisibility(View.INVISIBLE);
                    stopTimerHideVideoSizePanel();

                }
            });

// Touches go to the gesture detector first. Returning its result lets events it does not consume
// reach the click listener above; the detector is created in onViewCreated.
videoBindingBig.getRoot().setOnTouchListener(new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }
});

        }if(videoBindingSmall!=null){
            bannerImageFull=videoBindingSmall.bannerImageFull;
            bannerView=videoBindingSmall.bannerView;
            loader=videoBindingSmall.videoProgresBar;
            topMenu=videoBindingSmall.videoTopMenu;
            bottomMenu=videoBindingSmall.videoBottomMenu;
            serverMessage=videoBindingSmall.serverMassage;
            backButton=videoBindingSmall.videoBackButton;
            videoSurfaceView =videoBindingSmall.surfaceView;
            videoViewWrap= videoBindingSmall.videoWrapper;
            mainWrapper= videoBindingSmall.mainWrapper;
            currentTv=videoBindingSmall.videoCurrentTvProg;
            channelName=videoBindingSmall.videoNameOfChannel;
            secondTv=videoBindingSmall.videoNextTvProg;
            thirdTv=videoBindingSmall.videoLastTvProg;
            videoSizePanel=videoBindingSmall.videoSizeMenu;
            menuButtonImage=videoBindingSmall.currentVideoSize;
            normalVideoCheckBox=videoBindingSmall.normalVideoCheckBox;
            cropVideoCheckBox=videoBindingSmall.cropVideoCheckBox;
            fullVideoCheckBox=videoBindingSmall.fullVideoCheckBox;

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
                public void onFocusChange(View view, boolean hasFocus) {
                    focusCropItem(view,hasFocus);
                }
            });

            videoBindingSmall.normalVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusNormalItem(view,hasFocus);
                }
            });

            videoBindingSmall.fullVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusFullItem(view,hasFocus);
                }
            });

            videoBindingSmall.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toggleInfoPanel();
                    videoSizePanel.setVisibility(View.INVISIBLE);
                    stopTimerHideVideoSizePanel();

                }
            });

            videoBindingSmall.getRoot().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

//Установка масштаба
        switch (scaleType){
            case NORMAL_VIDEO:
                setNormalVideo(null,true);
                break;
            case FIT_VIDEO:
                setFullVideo(null,true);
                break;
            case CROP_VIDEO:
                setCropVideo(null, true);
        }

        // The view is attached before create, so callbacks issued during creation already have a
        // target.
        videoPresenter.setView(this);


        videoPresenter.create(getActivityContext(),  getVideoView());

        playListViewModel = new ViewModelProvider(getActivity()).get(PlayListViewModel.class);

        // The panel text follows the shared current channel, whichever screen changes it.
        playListViewModel.getCurrentChannelId().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer channelId) {
                updateChannelInfo(channelId);
            }
        });

        mainWrapper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Recomputes only when the wrapper's size actually changes. This includes the
                // ticker banner switching the wrapper to 16:9 with a bottom margin, so the surface
                // always matches the area it really has.
                if(screenWidth!=v.getWidth()||screenHeight!=v.getHeight()){
                    screenWidth =v.getWidth();
                    screenHeight=v.getHeight();
                    calculateVideoView(screenWidth, screenHeight, videoWidth, videoHeight,scaleType);
                }

            }
        });

        // Only fling is acted on. The other callbacks return false, so taps still reach the click
        // listeners.
        gestureDetector=new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            // Minimum horizontal travel in pixels and minimum horizontal speed in pixels per
            // second for a swipe to count.
            private static final int SWIPE_THRESHOLD = 50;
            private static final int SWIPE_VELOCITY_THRESHOLD = 50;

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
                try {
                    double diffY = motionEvent1.getY() - motionEvent.getY();
                    double diffX = motionEvent1.getX() - motionEvent.getX();
                    // A swipe must be mainly horizontal, over both thresholds, and to the right.
                    // For example, moving from (100,200) to (300,230) gives diffX 200 and diffY
                    // 30, which opens the playlist. The same swipe leftward does nothing. The
                    // gesture is reported as handled either way.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                goToPlaylist();
                            }
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Touches on the surface itself use the same detector, so a swipe over the video also
        // opens the playlist.
        videoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

    }

    void updateChannelInfo(Integer channelId){
        // A null id, or an id the view model does not know, leaves the panel text as it was. The
        // next two programmes come from indexes 1 and 2 of the channel's guide.
        if(channelId==null)return;
        Channel channel = playListViewModel.getChannelById(channelId);
        if(channel==null)return;
        setPanelInfoText(channel.getName(),""+channel.getNumber(),channel.getCurrentTvProgText(),channel.getTvProgFullTextByIndex(1),channel.getTvProgFullTextByIndex(2));
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        videoSurfaceView.setVisibility(View.VISIBLE);
        // The surface is made visible again here because onStop hides it. The holder callback is
        // paired with its removal in onStop.
        videoSurfaceView.getHolder().addCallback(this);

        // The banner presenter is handed over before start, so the video presenter can reach it
        // from the first callback; onStop clears it again.
        videoPresenter.bannerPresenter=bannerPresenter;
        videoPresenter.start();

        bannerPresenter.setBannerView(this);
        bannerPresenter.start();


        // Plays whichever channel the shared view model marks as current, which is also what the
        // panel shows.
        Channel channel = playListViewModel.getChannelById(playListViewModel.getCurrentChannelId().getValue());


        videoPresenter.playChannel(channel);

        // The countdown is reset by onUserInteraction. When it expires, a SleepDialog is shown;
        // cancelling restarts the countdown, and confirming finishes the activity.
        sleepTimer.start();
        sleepTimer.setListener(new SleepTimer.Events() {
            @Override
            public void timeToSleep() {
                SleepDialog sleepDialog=new SleepDialog(10, getActivityContext());
                sleepDialog.setListener(new SleepDialog.Events() {
                    @Override
                    public void onCancel() {
                        sleepTimer.restart();
                    }

                    @Override
                    public void onSleep() {
                        //Спим
                        getActivityContext().finish();
                    }
                });

                sleepDialog.show();
            }
        });


        // Runs after a short delay so the system bars are hidden once the view is settled. It
        // assumes the host activity is a PlaylistActivity.
        getView().postDelayed(()->{((PlaylistActivity)getActivity()).setImmersiveMode();} ,200);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes onStart in roughly reverse order. It also dismisses any open dialog and clears a
        // half-typed channel number, so a return starts from a clean state.
        videoPresenter.stop();
        videoSurfaceView.setVisibility(View.GONE);

        if (internetErrorDialog != null) {
            internetErrorDialog.dismiss();
        }

        if (sourceLostDialog != null) {
            sourceLostDialog.dismiss();
        }

        videoSurfaceView.getHolder().removeCallback(this);

        if(bannerPresenter!=null) {
            bannerPresenter.setBannerView(null);
            bannerPresenter.stop();
        }

        videoPresenter.bannerPresenter=null;
            timerStop_HideNumberView();

            inputNumberValue = 0;
            numberView.setVisibility(View.GONE);
            sleepTimer.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callback again has no effect if onStop already removed it. Detaching the
        // view stops presenter callbacks from touching released views.
        videoSurfaceView.getHolder().removeCallback(this);
        videoPresenter.setView(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The size-panel timer is disposed here. The number-entry timer was already stopped in
        // onStop.
        stopTimerHideVideoSizePanel();
        videoPresenter.destroy();
        if(bannerPresenter!=null) {
            bannerPresenter.destroy();
            bannerPresenter=null;
        }
    }

    /**
     * These callbacks do nothing here; the surface reaches the player through getVideoView, which
     * is passed to the presenter in onViewCreated.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hide animations set GONE only when they end, and show animations set VISIBLE as they begin.
     * The panels therefore stay visible for the whole slide in or out and are removed from layout
     * only afterwards.
     */
    private void configureAnimation(Activity activity){
        hideBottomInfoPanel = AnimationUtils.loadAnimation(activity,R.anim.video_bottom);
        hideBottomInfoPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideTopInfoPanel = AnimationUtils.loadAnimation(activity,R.anim.video_top_panel);
        hideTopInfoPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showTopInfoPanel = AnimationUtils.loadAnimation(activity,R.anim.video_top_panel_show);
        showTopInfoPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topMenu.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showBottomInfoPanel = AnimationUtils.loadAnimation(activity,R.anim.video_bottom_panel_show);
        showBottomInfoPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomMenu.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hiding the panel also cancels its timer. Showing it starts a 10-second auto-hide, which
     * every focus or selection change inside the panel restarts.
     */
    public void toggleVideoSizePanel(){
        if(isVideoSizePanelVisible()){
            videoSizePanel.setVisibility(View.INVISIBLE);
            stopTimerHideVideoSizePanel();
        }else{
            videoSizePanel.setVisibility(View.VISIBLE);
            // The checked box takes the focus, so the remote starts from the current mode.
            if(fullVideoCheckBox.isChecked()){
                fullVideoCheckBox.requestFocus();
            }else if(cropVideoCheckBox.isChecked()){
                cropVideoCheckBox.requestFocus();
            }else{
                normalVideoCheckBox.requestFocus();
            }
            startTimerHideVideoSizePanel();
        }
    }

    public boolean isVideoSizePanelVisible(){
        // An INVISIBLE panel counts as hidden, which is the state every hide path sets.
        return videoSizePanel.getVisibility()==View.VISIBLE;
    }

    /**
     * Makes the three checkboxes behave like radio buttons. Checking one unchecks the other two
     * and applies its mode. Unchecking the only checked box checks it again, so one option always
     * stays selected. The same pattern is used in setFullVideo and setCropVideo.
     */
    void setNormalVideo(CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            fullVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(false);
            normalVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.normal_100x80);
            changeVideoScale(NORMAL_VIDEO);


        }else if(!fullVideoCheckBox.isChecked()&&!cropVideoCheckBox.isChecked()){
            normalVideoCheckBox.setChecked(true);
        }
        startTimerHideVideoSizePanel();
    }

    /**
     * The stretch option; calculateVideoView replaces it with the letterbox layout while the
     * screen is taller than it is wide.
     */
    void setFullVideo       (CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            normalVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(false);
            fullVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.full_100x80);
            changeVideoScale(FIT_VIDEO);

        }else if(!normalVideoCheckBox.isChecked()&&!cropVideoCheckBox.isChecked()){
            fullVideoCheckBox.setChecked(true);

        }
        startTimerHideVideoSizePanel();
    }

    /**
     * The crop option; it fills the screen and cuts off the overflowing edges of the picture.
     */
    void setCropVideo       (CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            normalVideoCheckBox.setChecked(false);
            fullVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.crop_100x80);
            changeVideoScale(CROP_VIDEO);

        }else if(!fullVideoCheckBox.isChecked()&&!normalVideoCheckBox.isChecked()){
            cropVideoCheckBox.setChecked(true);

        }
        startTimerHideVideoSizePanel();
    }

//    FOCUS

    void focusCropItem(View view, boolean isFocus){
        if(isFocus){
            view.setBackgroundColor(Color.parseColor("#44f39200"));
        }else{
            view.setBackgroundColor(0);
        }
        startTimerHideVideoSizePanel();
    }

    void focusNormalItem(View view, boolean isFocus){
        if(isFocus){
            view.setBackgroundColor(Color.parseColor("#44f39200"));
        }else{
            view.setBackgroundColor(0);
        }
        startTimerHideVideoSizePanel();
    }

    void focusFullItem(View view, boolean isFocus){
        if(isFocus){
            view.setBackgroundColor(Color.parseColor("#44f39200"));
        }else{
            view.setBackgroundColor(0);
        }
        startTimerHideVideoSizePanel();
    }

    public void changeVideoScale(int scaleType){
        // Reuses the last known screen and video sizes, so only the mode changes.
        calculateVideoView(screenWidth,screenHeight,videoWidth,videoHeight,scaleType);

    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public SurfaceView getVideoView() {
        return videoSurfaceView;
    }

    @Override
    public void exitApp() {
        // Sends the whole task to the background instead of finishing the activity.
        getActivity().moveTaskToBack(true);
    }

    public void toggleInfoPanel(){
        Log.e("info","toggleInfoPanel "+isChannelInfoVisible);
        if(isChannelInfoVisible){
            hideInfoPanel();
        }else{
            showInfoPanel();
        }
    }

    @Override
    public void hideInfoPanel() {
        bottomMenu.startAnimation(hideBottomInfoPanel);
        topMenu.startAnimation(hideTopInfoPanel);
        isChannelInfoVisible=false;
        videoPresenter.stopHideMenuPanelTimer();
    }

    @Override
    public void showInfoPanel() {

        // Posted to the UI thread because the presenter may call this from elsewhere. It is
        // skipped entirely while the full-screen banner image is shown, so the panels never cover
        // it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())return;
                if(bannerImageFull.getVisibility()==View.VISIBLE)return;

                    updateChannelInfo(playListViewModel.getCurrentChannelId().getValue());

                    // Only the tv layout has a clock field, so the small layout skips it.
                    if (isTv) {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfIn = new SimpleDateFormat("EEE d MMM HH:mm", getResources().getConfiguration().locale);
                        date.setText(sdfIn.format(new Date()));

                    }

                    // The presenter's timer later hides the panels again unless the user hides
                    // them first.
                    videoPresenter.timer_startHideMenu();
                    topMenu.startAnimation(showTopInfoPanel);
                    bottomMenu.startAnimation(showBottomInfoPanel);
                    isChannelInfoVisible = true;

            }
        });

    }

    @Override
    public void hideLoader() {
        // isAdded is checked before the post and not inside the Runnable, which only touches the
        // loader.
        if (isAdded()) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.INVISIBLE);
            }
        });
        }
    }

    @Override
    public void showLoader() {
        if (isAdded()) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
            }
        });
        }
    }

    @Override
    public void videoChangeSize(int width, int height) {

        // Width and height come from the player. They are stored into videoWidth and videoHeight
        // by calculateVideoView on the UI thread, and the current scale mode is reapplied.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calculateVideoView(screenWidth,screenHeight,width,height,scaleType);
            }
        });

    }

    @Override
    public void goToPlaylist() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void showMessageFromServer(String messageFromServer) {
        // A null or empty message hides the label; any other text shows it.
        if(messageFromServer==null|| messageFromServer.isEmpty()){
            serverMessage.setVisibility(View.GONE);
        }else{
            serverMessage.setVisibility(View.VISIBLE);
        }
        serverMessage.setText(messageFromServer);
    }

    @Override
    public void setPanelInfoText(String channelNameText,String number,String currentTvText,String secondTvText,String thirdTvText) {

        // The tv layout has its own number field and a clock, refreshed on each update. The small
        // layout joins the number and name, so number "7" and name "Sport" show as "7. Sport".
        if(isTv){
        SimpleDateFormat sdfIn = new SimpleDateFormat("EEE d MMM HH:mm", getResources().getConfiguration().locale);
        date.setText(sdfIn.format(new Date()));

            channelNumber.setText(number);
            channelName.setText(channelNameText);
        }else{
            channelName.setText(number+". "+channelNameText);
        }
        this.currentTv.setText(currentTvText);
        secondTv.setText(secondTvText);
        thirdTv.setText(thirdTvText);
    }

    /**
     * From API 17 the real metrics give the full display size, including system bars. Older
     * versions reach raw width and height through reflection. If any lookup or call fails, the
     * stack trace is printed and the fields keep their previous values, which are 0 on first use.
     */
    private void getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } else {
                java.lang.reflect.Method mGetRawH = Display.class.getMethod("getRawHeight");
                java.lang.reflect.Method mGetRawW = Display.class.getMethod("getRawWidth");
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

    private void startTimerHideVideoSizePanel() {
        // Cancels any running countdown first, so only one is ever pending. After 10 seconds it
        // hides the panel on the main thread if the fragment is still added; errors are ignored.
        stopTimerHideVideoSizePanel();
        timer_hideVideoSizePanel = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t)->{if (isAdded()) {videoSizePanel.setVisibility(View.INVISIBLE);}},(err)->{});
    }

    public void stopTimerHideVideoSizePanel() {
        if(timer_hideVideoSizePanel!=null) {
            timer_hideVideoSizePanel.dispose();
            timer_hideVideoSizePanel=null;
        }
    }

    public boolean isShowInfoPanel(){
        return isChannelInfoVisible;
    }

    public void calculateVideoView(float screenWidth, float screenHeight, float videoW, float videoH,int scaleType){
        // The video size and mode are stored before any branching, even for the banner preview.
        // Later calls that pass the fields back in therefore reuse the same sizes, and scaleType
        // records the last mode applied.
        videoHeight=(int) videoH;
        videoWidth=(int) videoW;
        this.scaleType= scaleType;
//    0-fit, 1-stretch, 2-crop, 3-banner preview, other - no margins

        if(scaleType==BANNER_VIDEO){
            boolean isPort=screenHeight>screenWidth;
            double newPreviewWidth=screenWidth * 0.65;
            double newPreviewHeight=9*newPreviewWidth/16;
            double newPreviewHeightWSmall=9*screenWidth/16;

            double aspectRatio = 16.0 / 9.0;

            int marginLeft = (int) ((screenWidth - newPreviewWidth));

            double aspectRatioW = newPreviewWidth / newPreviewHeight;
            Log.e("aspect"," 16/9 = "+aspectRatio+" "+aspectRatioW);

            int marginTop;
            int marginBottom;

            if (isPort) {
                marginTop = (int) ((screenHeight - newPreviewHeightWSmall) / 2);
                marginBottom = (int) ((screenHeight-marginTop - newPreviewHeight));

            } else {
                marginTop = 0;
                marginBottom = (int) ((screenHeight - newPreviewHeight));
            }

            Log.e("aspect"," screenWidth "+screenWidth+" "+screenHeight+" screenHeight ");

            Log.e("aspect"," videoViewWrap "+mainWrapper.getWidth()+" "+mainWrapper.getHeight()+" screenHeight ");
            Log.e("aspect"," marginTop "+marginTop+" "+marginBottom+" marginLeft "+marginLeft+" previewW "+newPreviewWidth+" previewH "+newPreviewHeight);


            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewWrap.getLayoutParams();
            layoutParams.setMargins(marginLeft,marginTop,0,marginBottom);
            videoViewWrap.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
            surfaceParams.setMargins(0,0,0,0);
            videoSurfaceView.setLayoutParams(surfaceParams);

            return;
        }

        // In portrait, stretch is shown as letterbox for this call only. scaleType already holds
        // the stretch mode, so rotating back to landscape restores stretching.
        if (screenHeight > screenWidth) {
            if (scaleType ==FIT_VIDEO){scaleType=NORMAL_VIDEO;}
        }

        switch (scaleType) {
            case NORMAL_VIDEO:
                // Letterbox uses the smaller of the two ratios so the whole picture fits. For
                // example, 720x576 on 1920x1080 gives ratios 2.667 and 1.875, so the scale is
                // 1.875. The picture becomes 1350x1080, with side margins of 285 and top and
                // bottom margins of 0. While the video size is still 0, the arithmetic gives NaN,
                // which casts to margins of 0.
                float mult_w0 = screenWidth / videoW;
                float mult_h0 = screenHeight / videoH;
                float scale0 = (mult_w0 < mult_h0) ? mult_w0 : mult_h0;
                int margin_w0 = (int) ((screenWidth - videoW * scale0) / 2f);
                int margin_h0 = (int) ((screenHeight - videoH * scale0) / 2f);

                Log.e("LOG_TAG", " video w = " + videoW + " h = " + videoH + "\n screen w = " + screenWidth + " h = " + screenHeight + "\n scale = " + scale0 + " margin top = " + margin_h0 + " left = " + margin_w0);
                Log.e("LOG_TAG", " ff " + (videoW / videoH));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
                layoutParams.setMargins(margin_w0, margin_h0, margin_w0, margin_h0);
                videoSurfaceView.setLayoutParams(layoutParams);
                break;
            case FIT_VIDEO:
                // Zero margins stretch the surface to its parent, ignoring the video's aspect
                // ratio.
                RelativeLayout.LayoutParams stretchParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
                stretchParams.setMargins(0, 0, 0, 0);
                videoSurfaceView.setLayoutParams(stretchParams);
                break;
            case CROP_VIDEO:
                // Crop uses the larger ratio so the picture covers the screen. The same 720x576 on
                // 1920x1080 scales by 2.667 to 1920x1536, giving a top and bottom margin of
                // (1080-1536)/2 = -228. The negative margins push the surface past the screen
                // edges, so the overflow is cut off.
                float mult_w2 = screenWidth / videoW;
                float mult_h2 = screenHeight / videoH;

                float scale2 = (mult_w2 > mult_h2) ? mult_w2 : mult_h2;
                int margin_w2 = (int) ((screenWidth - videoW * scale2) / 2f);
                int margin_h2 = (int) ((screenHeight - videoH * scale2) / 2f);
                RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
                cropParams.setMargins(margin_w2, margin_h2, margin_w2, margin_h2);
                videoSurfaceView.setLayoutParams(cropParams);
                break;
            default:
                // Any other mode value, such as the -1 used for picture-in-picture, gets zero
                // margins.
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
                defaultParams.setMargins(0, 0, 0, 0);
                videoSurfaceView.setLayoutParams(defaultParams);
        }
    }

    public boolean dispatchKeyEvent(final KeyEvent event) {


        int keycode = event.getKeyCode();
        // Keys act on release, but both press and release are consumed, except where false is
        // returned. UP moves to the next channel in the list, and DOWN to the previous one.
        switch (keycode) {
            case (KeyEvent.KEYCODE_DPAD_UP):
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    playChannelDown();
                }
                break;

            case (KeyEvent.KEYCODE_DPAD_CENTER):
            case (KeyEvent.KEYCODE_NUMPAD_ENTER):
            case (KeyEvent.KEYCODE_ENTER):
                // A pending number entry is committed by Enter at once. If the size panel is
                // hidden, Enter then also toggles the info panel.
                if(timer!=null&&event.getAction() == KeyEvent.ACTION_UP){
                    timerStop_HideNumberView();
                    userChoice(inputNumberValue);
                }
                if(!isVideoSizePanelVisible()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        toggleInfoPanel();
                    }
                    return true;
                }
                // With the size panel shown, Enter goes on to the focused checkbox.
                return false;

            case (KeyEvent.KEYCODE_DPAD_DOWN):
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    playChannelUp();
                }
                break;

            // Menu opens or closes the size panel; both press and release are consumed.
            case (KeyEvent.KEYCODE_MENU):
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    toggleVideoSizePanel();
                }
                return true;

            default:
                // Digit key codes are contiguous, so subtracting KEYCODE_0 gives the digit itself.
                // Other keys return false and are left for default handling.
                if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        addNum(event.getKeyCode() - KeyEvent.KEYCODE_0);
                    }
                    return true;

                }


                return false;
        }
        return true;
    }

    public boolean onBackPressed() {
        // Back closes the topmost layer first: the info panels, then the size panel, and only then
        // the player itself. It always reports the press as handled.
        if (isShowInfoPanel()) {
            hideInfoPanel();
        }else if(isVideoSizePanelVisible()){
            toggleVideoSizePanel();
        }else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onUserInteraction() {
        // Any user activity restarts the sleep countdown.
        sleepTimer.restart();
        Log.e("user","onUserInteraction");
    }

    /**
     * Initialised with the fragment itself; onStart starts it and onStop stops it.
     */
    private SleepTimer sleepTimer = new SleepTimer(240);

    private void addNum(int num){
        // At most three digits are taken: once the value exceeds 99, further digits are ignored.
        // For example, typing 1, 2, 3 shows 001, 012 and 123, and a fourth digit changes nothing.
        if(inputNumberValue>99) return;
        inputNumberValue=inputNumberValue*10+num;
        numberInput.setText(String.format("%03d", inputNumberValue));
        numberView.setVisibility(View.VISIBLE);
        startTimer_HideNumberView();
    }

    private void startTimer_HideNumberView() {
        timerStop_HideNumberView();
        // Each digit restarts this timer. After 2 seconds with no new digit, the typed number is
        // committed on the main thread.
        timer = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t)->userChoice(inputNumberValue),(err)->{});
    }

    private void timerStop_HideNumberView() {
        if(timer!=null) {
            timer.dispose();
            timer=null;
        }
    }

    public void userChoice(int choice){
        // The number is looked up by channel number, not by list position. An unknown number plays
        // nothing, but the input is still cleared and its panel hidden.
        Channel channel=playListViewModel.getChannelByNumber(choice);
        if(channel!=null){
            playListViewModel.selectChannel(channel);
            videoPresenter.toChannel(channel);
        }
        numberView.setVisibility(View.GONE);
        inputNumberValue = 0;
    }

    public void playChannelUp() {
        // Takes the previous entry in the playlist. It does nothing at the start of the list or
        // when the current channel is not found.
        Channel channel = getNextOrPrevChannel(-1);

        if(channel!=null){
            playListViewModel.selectChannel(channel);
            videoPresenter.toChannel(channel);
        }
}

    public void playChannelDown() {
        // Takes the following entry in the playlist; it does nothing at the end of the list.
        Channel channel = getNextOrPrevChannel(1);
        if(channel!=null){
            playListViewModel.selectChannel(channel);

            videoPresenter.toChannel(channel);
        }
    }

    /**
     * Finds the current channel by id with a linear scan and returns its neighbour, without
     * wrapping around. For example, with ids [7, 9, 12] and current 9, +1 gives 12, but from 12
     * the index 3 is out of range and null is returned. A missing list, a missing id or an id not
     * in the list also gives null.
     */
    public Channel getNextOrPrevChannel(int oneOrMinusOne){
        List<Channel> list= playListViewModel.getChannelsList().getValue();
        Integer id =playListViewModel.getCurrentChannelId().getValue();
        if(id==null)return null;
        if(list==null)return null;
        for(int i=0;i<list.size();i++){
            if(list.get(i).getId()==id){
                int index=i+oneOrMinusOne;
                if(index>=0&&index<list.size()){
                    return list.get(index);
                }
                return null;
            }

        }
        return null;
    }

    public void showFullImage(String imageUrl){
        // An empty URL is ignored. Otherwise, the current mode is saved, the video shrinks to the
        // banner preview corner, and the info panel is hidden; showInfoPanel then refuses to
        // reopen it while the image is visible.
        if(!imageUrl.isEmpty()) {
            bannerImageFull.setVisibility(View.VISIBLE);
            GlideApp.with(bannerImageFull)
                    .load(imageUrl)
                    .into(bannerImageFull);
            scaleTypeOld=scaleType;

            calculateVideoView(screenWidth,screenHeight,videoWidth,videoHeight,BANNER_VIDEO);
            if(isChannelInfoVisible)hideInfoPanel();

        }
    }

    public void hideFullImage(){
        bannerImageFull.setVisibility(View.GONE);

        // The preview mode set margins on the wrapper itself; they are cleared here before the
        // surface is sized again, in the mode the preview replaced, or else the current one.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewWrap.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        videoViewWrap.setLayoutParams(layoutParams);
        calculateVideoView(screenWidth,screenHeight,videoWidth,videoHeight,scaleType==BANNER_VIDEO?scaleTypeOld:scaleType);


    }

    @Override
    public void hideTickerBanner() {
        // Removes every ticker view and clears the 16:9 ratio and bottom margin, so mainWrapper
        // fills its parent again. Its layout listener then resizes the video.
        bannerView.otherBanners.removeAllViews();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mainWrapper.getLayoutParams();
        params.dimensionRatio = null;
        params.bottomMargin=0;
        mainWrapper.setLayoutParams(params);

    }

    @Override
    public void showTickerBanner(String tickerText,int tickerSpeed,int tickerDurationSec,int tickerTop,String tickerBg,String tickerColor) {
        // A new ticker view is added for each call. When it finishes, the banner presenter is
        // told, unless it has already been destroyed.
        TextBannerView textBannerView = new TextBannerView(requireContext());
        bannerView.otherBanners.addView(textBannerView);
        textBannerView.start(tickerText, tickerSpeed, tickerDurationSec,tickerTop, new BannerListener() {
            @Override
            public void onDone() {
                if(bannerPresenter!=null){
                    bannerPresenter.onTickerBannerDone();
                }
            }
        },tickerBg,tickerColor);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mainWrapper.getLayoutParams();
        // The video area is held at 16:9 above the ticker. Its bottom margin is tickerTop percent
        // of the application's stored screen height, so 10 on a height of 1080 gives 108 px.
        params.dimensionRatio =  "16:9";
        params.bottomMargin=(int)(MobileTvApplication.instance.screenSize.y/100.0*tickerTop);

        mainWrapper.setLayoutParams(params);
    }

    /**
     * Does nothing in this fragment.
     */
    @Override
    public void showChromeCastView(boolean show) {
    }
}

/*
 * Exposes the views of the video_fragment_big layout as final typed fields: a surface, the menus,
 * text views, size check boxes and a number entry panel. The banner is held as a nested
 * BannerViewBinding rather than as a plain view. The inflate overloads without a component fill in
 * DataBindingUtil's default component and forward to deprecated overloads, which call
 * ViewDataBinding.inflateInternal with R.layout.video_fragment_big. bind wraps an existing tree
 * from that layout. A subclass finds every view once, at construction, and passes each one to the
 * protected constructor.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

public abstract class VideoFragmentBigBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImageFull;

  /**
   * Holds a whole child binding for the included banner layout. Its views are reached through this
   * object, and the containing binding drives its rebinding.
   */
  @NonNull
  public final BannerViewBinding bannerView;

  @NonNull
  public final CheckBox cropVideoCheckBox;

  @NonNull
  public final ImageView currentVideoSize;

  @NonNull
  public final CheckBox fullVideoCheckBox;

  @NonNull
  public final FrameLayout mainWrapper;

  @NonNull
  public final CheckBox normalVideoCheckBox;

  @NonNull
  public final TextView number;

  @NonNull
  public final FrameLayout numberPanel;

  @NonNull
  public final TextView serverMassage;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView userInputNumber;

  /**
   * Typed as a plain View, so callers can use only View methods on it without a cast.
   */
  @NonNull
  public final View videoBackButton;

  @NonNull
  public final RelativeLayout videoBottomMenu;

  @NonNull
  public final TextView videoCurrentTvProg;

  @NonNull
  public final TextView videoLastTvProg;

  @NonNull
  public final TextView videoNameOfChannel;

  @NonNull
  public final TextView videoNextTvProg;

  @NonNull
  public final ProgressBar videoProgresBar;

  @NonNull
  public final LinearLayout videoSizeMenu;

  @NonNull
  public final RelativeLayout videoTopMenu;

  @NonNull
  public final RelativeLayout videoWrapper;

  /**
   * Each argument is stored as it is in the field of the same name. _localFieldCount tells
   * ViewDataBinding how many observable slots the subclass uses.
   */
  protected VideoFragmentBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerImageFull, BannerViewBinding bannerView, CheckBox cropVideoCheckBox,
      ImageView currentVideoSize, CheckBox fullVideoCheckBox, FrameLayout mainWrapper,
      CheckBox normalVideoCheckBox, TextView number, FrameLayout numberPanel,
      TextView serverMassage, SurfaceView surfaceView, TextView time, TextView userInputNumber,
      View videoBackButton, RelativeLayout videoBottomMenu, TextView videoCurrentTvProg,
      TextView videoLastTvProg, TextView videoNameOfChannel, TextView videoNextTvProg,
      ProgressBar videoProgresBar, LinearLayout videoSizeMenu, RelativeLayout videoTopMenu,
      RelativeLayout videoWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImageFull = bannerImageFull;
    this.bannerView = bannerView;
    this.cropVideoCheckBox = cropVideoCheckBox;
    this.currentVideoSize = currentVideoSize;
    this.fullVideoCheckBox = fullVideoCheckBox;
    this.mainWrapper = mainWrapper;
    this.normalVideoCheckBox = normalVideoCheckBox;
    this.number = number;
    this.numberPanel = numberPanel;
    this.serverMassage = serverMassage;
    this.surfaceView = surfaceView;
    this.time = time;
    this.userInputNumber = userInputNumber;
    this.videoBackButton = videoBackButton;
    this.videoBottomMenu = videoBottomMenu;
    this.videoCurrentTvProg = videoCurrentTvProg;
    this.videoLastTvProg = videoLastTvProg;
    this.videoNameOfChannel = videoNameOfChannel;
    this.videoNextTvProg = videoNextTvProg;
    this.videoProgresBar = videoProgresBar;
    this.videoSizeMenu = videoSizeMenu;
    this.videoTopMenu = videoTopMenu;
    this.videoWrapper = videoWrapper;
  }

  @NonNull
  public static VideoFragmentBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters, and it becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoFragmentBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoFragmentBigBinding>inflateInternal(inflater, R.layout.video_fragment_big, root, attachToRoot, component);
  }

  @NonNull
  public static VideoFragmentBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree, so the caller must add the returned root to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoFragmentBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoFragmentBigBinding>inflateInternal(inflater, R.layout.video_fragment_big, null, false, component);
  }

  public static VideoFragmentBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoFragmentBigBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a tree inflated from video_fragment_big, because the library's result is cast
    // to this type.
    return (VideoFragmentBigBinding)bind(component, view, R.layout.video_fragment_big);
  }
}

/*
 * Declares typed access to the views of the video_fragment layout, plus a nested BannerViewBinding
 * for its included banner, and offers inflate and bind factories keyed to R.layout.video_fragment.
 * Compared with the larger video binding, it adds chromeCastView, imageView, pictureInPicture and
 * videoBackButtonText, and it has no time or number labels. The factories without a component
 * argument fill in the default component and forward to the deprecated ones. Those call
 * ViewDataBinding so that the library picks the concrete binding class.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public abstract class VideoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImageFull;

  /**
   * A child binding rather than a view: the banner's own views and its rebinding live in that
   * object.
   */
  @NonNull
  public final BannerViewBinding bannerView;

  @NonNull
  public final FrameLayout chromeCastView;

  @NonNull
  public final CheckBox cropVideoCheckBox;

  @NonNull
  public final ImageView currentVideoSize;

  @NonNull
  public final CheckBox fullVideoCheckBox;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout mainWrapper;

  @NonNull
  public final CheckBox normalVideoCheckBox;

  @NonNull
  public final FrameLayout numberPanel;

  @NonNull
  public final ImageButton pictureInPicture;

  @NonNull
  public final TextView serverMassage;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView userInputNumber;

  /**
   * Typed as a RelativeLayout here, whereas the larger video binding types its field of the same
   * name as a plain View. Code shared between the two can therefore rely only on View methods.
   */
  @NonNull
  public final RelativeLayout videoBackButton;

  @NonNull
  public final TextView videoBackButtonText;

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

  protected VideoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerImageFull, BannerViewBinding bannerView, FrameLayout chromeCastView,
      CheckBox cropVideoCheckBox, ImageView currentVideoSize, CheckBox fullVideoCheckBox,
      ImageView imageView, FrameLayout mainWrapper, CheckBox normalVideoCheckBox,
      FrameLayout numberPanel, ImageButton pictureInPicture, TextView serverMassage,
      SurfaceView surfaceView, TextView userInputNumber, RelativeLayout videoBackButton,
      TextView videoBackButtonText, RelativeLayout videoBottomMenu, TextView videoCurrentTvProg,
      TextView videoLastTvProg, TextView videoNameOfChannel, TextView videoNextTvProg,
      ProgressBar videoProgresBar, LinearLayout videoSizeMenu, RelativeLayout videoTopMenu,
      RelativeLayout videoWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImageFull = bannerImageFull;
    this.bannerView = bannerView;
    this.chromeCastView = chromeCastView;
    this.cropVideoCheckBox = cropVideoCheckBox;
    this.currentVideoSize = currentVideoSize;
    this.fullVideoCheckBox = fullVideoCheckBox;
    this.imageView = imageView;
    this.mainWrapper = mainWrapper;
    this.normalVideoCheckBox = normalVideoCheckBox;
    this.numberPanel = numberPanel;
    this.pictureInPicture = pictureInPicture;
    this.serverMassage = serverMassage;
    this.surfaceView = surfaceView;
    this.userInputNumber = userInputNumber;
    this.videoBackButton = videoBackButton;
    this.videoBackButtonText = videoBackButtonText;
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
  public static VideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root provides layout parameters, and it becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoFragmentBinding>inflateInternal(inflater, R.layout.video_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static VideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree with no parent, which leaves attachment and layout parameters to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoFragmentBinding>inflateInternal(inflater, R.layout.video_fragment, null, false, component);
  }

  public static VideoFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view tree inflated from video_fragment, because the library's result is
    // cast to this type.
    return (VideoFragmentBinding)bind(component, view, R.layout.video_fragment);
  }
}

package tv.bririlio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed holder for banner_view, the banner overlay included by both video layouts. imageBanner
 * shows the image-bottom banner; otherBanners holds the ticker views added at run time.
 */
public abstract class BannerViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final FrameLayout otherBanners;

  /**
   * Arguments are positional: imageBanner then otherBanners, matching slots 1 and 2 that
   * BannerViewBindingImpl passes.
   */
  protected BannerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageBanner, FrameLayout otherBanners) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBanner = imageBanner;
    this.otherBanners = otherBanners;
  }
}

package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.view.ScrollTextView;

/**
 * Typed holder for banner_text. scrolltext is the layout's root, the ticker's only view.
 */
public abstract class BannerTextBinding extends ViewDataBinding {
  @NonNull
  public final ScrollTextView scrolltext;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; BannerTextBindingImpl
   * passes 0.
   */
  protected BannerTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollTextView scrolltext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrolltext = scrolltext;
  }
}

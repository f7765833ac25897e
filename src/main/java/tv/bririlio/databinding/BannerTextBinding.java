package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;
import tv.bririlio.view.ScrollTextView;

/**
 * Typed holder for banner_text. scrolltext is the layout's root, the ticker's only view.
 */
public abstract class BannerTextBinding extends ViewDataBinding {
  @NonNull
  public final ScrollTextView scrolltext;

  protected BannerTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollTextView scrolltext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrolltext = scrolltext;
  }

  @NonNull
  public static BannerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BannerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BannerTextBinding>inflateInternal(inflater, R.layout.banner_text, root, attachToRoot, component);
  }

  @NonNull
  public static BannerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BannerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BannerTextBinding>inflateInternal(inflater, R.layout.banner_text, null, false, component);
  }

  public static BannerTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BannerTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (BannerTextBinding)bind(component, view, R.layout.banner_text);
  }
}

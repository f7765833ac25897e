/*
 * Exposes the four child views of the dialog_manage_locked_channel layout as typed final fields,
 * and offers static factories that either inflate that layout or wrap a tree that was already
 * inflated from it. Each factory without a component argument fills in DataBindingUtil's default
 * component and forwards to its deprecated twin. The twins call ViewDataBinding.inflateInternal or
 * bind with the layout id, so the library builds the concrete binding that looks up the views.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

public abstract class DialogManageLockedChannelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView configCloseButton;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView textView3;

  /**
   * Only subclasses call this, passing views they have already found. The super call records the
   * root and how many observable fields the subclass tracks.
   */
  protected DialogManageLockedChannelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView configCloseButton, RelativeLayout header, ListView list,
      TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.configCloseButton = configCloseButton;
    this.header = header;
    this.list = list;
    this.textView3 = textView3;
  }

  @NonNull
  public static DialogManageLockedChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and it becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogManageLockedChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogManageLockedChannelBinding>inflateInternal(inflater, R.layout.dialog_manage_locked_channel, root, attachToRoot, component);
  }

  @NonNull
  public static DialogManageLockedChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogManageLockedChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the tree detached, so the caller must add the returned root to
    // a container itself.
    return ViewDataBinding.<DialogManageLockedChannelBinding>inflateInternal(inflater, R.layout.dialog_manage_locked_channel, null, false, component);
  }

  public static DialogManageLockedChannelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogManageLockedChannelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view whose tree was inflated from this same layout, because the library's result
    // is cast to this type.
    return (DialogManageLockedChannelBinding)bind(component, view, R.layout.dialog_manage_locked_channel);
  }
}

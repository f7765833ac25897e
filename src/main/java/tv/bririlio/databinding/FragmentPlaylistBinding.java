/*
 * Gives typed access to the six views of the fragment_playlist layout, with a DrawerLayout as the
 * root and a CustomRecyclerView for the grid. It supplies the same inflate and bind factories as
 * the other bindings. The factories without a component argument fill in DataBindingUtil's default
 * component and delegate to the deprecated ones. Those pass R.layout.fragment_playlist to
 * ViewDataBinding, so the library builds the concrete binding.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import tv.bririlio.R;
import tv.bririlio.common.CustomRecyclerView;

public abstract class FragmentPlaylistBinding extends ViewDataBinding {
  /**
   * The DrawerLayout fills the root slot in the concrete binding, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final CustomRecyclerView gridView;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final ImageButton toolbarMenu;

  @NonNull
  public final TextView toolbarTitle;

  protected FragmentPlaylistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, TextView errorText, CustomRecyclerView gridView,
      LinearLayout toolbarLayout, ImageButton toolbarMenu, TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.errorText = errorText;
    this.gridView = gridView;
    this.toolbarLayout = toolbarLayout;
    this.toolbarMenu = toolbarMenu;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaylistBinding>inflateInternal(inflater, R.layout.fragment_playlist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root, and its layout
    // parameters are not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaylistBinding>inflateInternal(inflater, R.layout.fragment_playlist, null, false, component);
  }

  public static FragmentPlaylistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaylistBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_playlist.
    return (FragmentPlaylistBinding)bind(component, view, R.layout.fragment_playlist);
  }
}

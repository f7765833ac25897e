package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Typed holder for channel_view_tv, the TV channel tile. Its views, tags and bindings are those of
 * channel_view, so ChannelViewBindingImpl binds them; only the layout's sizes differ.
 */
public abstract class ChannelViewTvBinding extends ChannelViewBindingImpl {
  /**
   * Builds through ChannelViewBindingImpl's public constructor, so the TV layout maps the same
   * seven slots.
   */
  protected ChannelViewTvBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}

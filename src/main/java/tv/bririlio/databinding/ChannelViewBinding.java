package tv.bririlio.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.view.adapter.ChannelPreview;

/**
 * Typed holder for channel_view, the mobile channel tile. All views but focusView are bound to the
 * channelPreview variable.
 */
public abstract class ChannelViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNumber;

  @NonNull
  public final ImageView channelThumb;

  /**
   * A frame over the thumbnail, hidden in the layout. Nothing binds it; focus code may show it.
   */
  @NonNull
  public final View focusView;

  @NonNull
  public final TextView tvProg;

  @Bindable
  protected ChannelPreview mChannelPreview;

  /**
   * Arguments are positional and ordered by field name. channelName, channelNumber and tvProg are
   * all TextViews, so swapping them would compile and bind the wrong views.
   */
  protected ChannelViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView channelIcon, TextView channelName, TextView channelNumber, ImageView channelThumb,
      View focusView, TextView tvProg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelIcon = channelIcon;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
    this.channelThumb = channelThumb;
    this.focusView = focusView;
    this.tvProg = tvProg;
  }

  /**
   * A null preview clears every bound text and image on the next binding pass.
   */
  public abstract void setChannelPreview(@Nullable ChannelPreview channelPreview);
}

package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The TV tile's binding, made by DataBinderMapperImpl for channel_view_tv. */
public class ChannelViewTvBindingImpl extends ChannelViewTvBinding {
    /**
     * Adds nothing; every binding step comes from ChannelViewBindingImpl.
     */
    public ChannelViewTvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

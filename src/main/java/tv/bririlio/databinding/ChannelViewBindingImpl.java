/*
 * Binds the tile with four dirty bits: bit 2 for a new preview, bits 0 and 1 for the preview's two
 * LiveData, and bit 3 for invalidateAll. setChannelPreview, or a LiveData emit, sets its bit and
 * requests a rebind. executeBindings then snapshots and clears the bits, reads only what the set
 * bits need, and writes only the views those bits cover. The icon, name and number are reread only
 * on a new preview or on invalidateAll, while each LiveData value is reread on its own emit.
 */
package tv.bririlio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import tv.bririlio.BR;
import tv.bririlio.R;
import tv.bririlio.common.ImageBindingAdapter;
import tv.bririlio.model.Channel;
import tv.bririlio.view.adapter.ChannelPreview;

/**
 * Binds the tile to its ChannelPreview. tvProg and screenIconUrl are LiveData observed as local
 * fields 0 and 1, so they update the tile in place while the lifecycle owner is started.
 */
public class ChannelViewBindingImpl extends ChannelViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are the bound views, found by their binding_N tags; focus_view has only an
        // id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // focus_view gets slot 6 so it lands in the bindings array, even though no expression
        // binds it.
        sViewsWithIds.put(R.id.focus_view, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public ChannelViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the five tagged views at 1 to 5, and focus_view at 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the base constructor's order, not slot order: bindings[2] is the icon, 4
     * the name, 3 the number, 1 the thumbnail and 5 tvProg.
     */
    private ChannelViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local fields: channelPreview.tvProg and channelPreview.screenIconUrl.
        super(bindingComponent, root, 2
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            , (View) bindings[6]
            , (TextView) bindings[5]
            );
        this.channelIcon.setTag(null);
        this.channelName.setTag(null);
        this.channelNumber.setTag(null);
        this.channelThumb.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvProg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone is enough, because every mask in executeBindings (0xc, 0xd, 0xe)
                // includes 0x8, so all views are rewritten.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.channelPreview == variableId) {
            setChannelPreview((ChannelPreview) variable);
        }
        else {
            // For any other id this returns false, so the caller can tell the variable was not
            // handled here.
            variableSet = false;
        }
        return variableSet;
    }

    public void setChannelPreview(@Nullable ChannelPreview channelPreview) {
        this.mChannelPreview = channelPreview;
        synchronized(this) {
            // 0x4 is in 0xc, 0xd and 0xe, so a new preview rewrites every bound view and
            // re-registers both LiveData against it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.channelPreview);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for tvProg and 1 for
        // screenIconUrl.
        switch (localFieldId) {
            case 0 :
                return onChangeChannelPreviewTvProg(fieldId);
            case 1 :
                return onChangeChannelPreviewScreenIconUrl(fieldId);
        }
        return false;
    }
    private boolean onChangeChannelPreviewTvProg(int fieldId) {
        // LiveData changes arrive with BR._all; returning true makes the base class schedule a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChannelPreviewScreenIconUrl(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a change that arrives during this pass
        // sets bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelPreview channelPreview = mChannelPreview;
        String channelPreviewIconUrl = null;
        String channelPreviewName = null;
        String numberText = null;
        MutableLiveData<String> channelPreviewTvProg = null;
        String channelPreviewTvProgGetValue = null;
        MutableLiveData<String> channelPreviewScreenIconUrl = null;
        String channelPreviewScreenIconUrlGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // Example: a tvProg emit alone gives dirtyFlags 0x1, which misses 0xc and 0xe, so only
            // the tvProg text is refreshed.
            if ((dirtyFlags & 0xcL) != 0) {
                Channel channelPreviewChannel = null;
                if (channelPreview != null) {
                    channelPreviewIconUrl = channelPreview.iconUrl;
                    channelPreviewName = channelPreview.name;
                    channelPreviewChannel = channelPreview.channel;
                }
                // A preview without a channel leaves numberText null, and that null is what gets
                // written to the number view.
                if (channelPreviewChannel != null) {
                    numberText = String.valueOf(channelPreviewChannel.getNumber());
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (channelPreview != null) {
                    channelPreviewTvProg = channelPreview.tvProg;
                }
                // This is called even with null, so the observer on the previous preview's
                // LiveData is dropped.
                updateLiveDataRegistration(0, channelPreviewTvProg);
                if (channelPreviewTvProg != null) {
                    // getValue() is null until the LiveData is first set, and that null then
                    // reaches tvProg.
                    channelPreviewTvProgGetValue = channelPreviewTvProg.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (channelPreview != null) {
                    channelPreviewScreenIconUrl = channelPreview.screenIconUrl;
                }
                // This uses slot 1, matching case 1 in onFieldChange.
                updateLiveDataRegistration(1, channelPreviewScreenIconUrl);
                if (channelPreviewScreenIconUrl != null) {
                    channelPreviewScreenIconUrlGetValue = channelPreviewScreenIconUrl.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            ImageBindingAdapter.loadImage(this.channelIcon, channelPreviewIconUrl);
            TextViewBindingAdapter.setText(this.channelName, channelPreviewName);
            TextViewBindingAdapter.setText(this.channelNumber, numberText);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Runs when the tvProg bit, the preview bit or the invalidate bit is set.
            TextViewBindingAdapter.setText(this.tvProg, channelPreviewTvProgGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The thumbnail follows the screenIconUrl LiveData, while the icon above follows the
            // plain iconUrl field.
            ImageBindingAdapter.loadImage(this.channelThumb, channelPreviewScreenIconUrlGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channelPreview.tvProg
        flag 1 (0x2L): channelPreview.screenIconUrl
        flag 2 (0x4L): channelPreview
        flag 3 (0x8L): null
    flag mapping end*/
}

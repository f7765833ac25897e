/*
 * Builds the overlay's binding in two steps: mapBindings fills a three-slot view array, and the
 * private constructor passes slots 1 and 2 to the typed fields and keeps slot 0 as the root.
 * invalidateAll then schedules a first pass. Because executeBindings only clears the dirty bit, a
 * rebind writes to no view.
 */
package tv.bririlio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

/**
 * The layout has no variables, so one dirty bit is the only state. The video layouts hold this
 * binding as an include and forward invalidation and execution to it.
 */
public class BannerViewBindingImpl extends BannerViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The values are indexes into the bindings array; slot 0 is held for the root layout,
        // which mapBindings finds by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_banner, 1);
        sViewsWithIds.put(R.id.other_banners, 2);
    }
    @NonNull
    private final FrameLayout rootLayout;

    public BannerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root plus the two views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BannerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (FrameLayout) bindings[2]
            );
        // The base class has no field for the root, so it is kept here; clearing its tag removes
        // the layout tag that mapBindings read.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This stores the binding on the root view, so DataBindingUtil.getBinding can find it from
        // the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so it is assigned rather than ORed in.
                mDirtyFlags = 0x1L;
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
        // Any id is reported as set although nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bit is the whole pass; after it, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no observable is registered and no change
        // can arrive.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

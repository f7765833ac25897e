/*
 * Binds the video screen layout. It maps the layout's views and its one included banner binding
 * into a 26-slot array and from there into typed fields. Binding work is forwarded to that
 * included banner binding, the only observed field. A bitmask of dirty flags tracks pending work:
 * invalidateAll, onChangeBannerView and executeBindings set and clear it under the object's lock,
 * and hasPendingBindings reads it together with the banner's own state. Lifecycle owners and
 * invalidation are passed down to the banner, so both bindings refresh together.
 */
package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.bririlio.BR;
import tv.bririlio.R;

public class VideoFragmentBindingImpl extends VideoFragmentBinding  {

    /**
     * Describes the single include: inside the root at slot 0, the banner_view layout fills slot 1
     * of the 26-slot bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array, slots 2 to 25. The private constructor
     * casts each slot to a fixed view type, so a slot number changed here must also change there.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(0, 
            new String[] {"banner_view"},
            new int[] {1},
            new int[] {R.layout.banner_view});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_wrapper, 2);
        sViewsWithIds.put(R.id.banner_image_full, 3);
        sViewsWithIds.put(R.id.video_wrapper, 4);
        sViewsWithIds.put(R.id.surfaceView, 5);
        sViewsWithIds.put(R.id.chromeCastView, 6);
        sViewsWithIds.put(R.id.imageView, 7);
        sViewsWithIds.put(R.id.video_top_menu, 8);
        sViewsWithIds.put(R.id.video_back_button, 9);
        sViewsWithIds.put(R.id.video_back_button_text, 10);
        sViewsWithIds.put(R.id.video_name_of_channel, 11);
        sViewsWithIds.put(R.id.currentVideoSize, 12);
        sViewsWithIds.put(R.id.server_massage, 13);
        sViewsWithIds.put(R.id.picture_in_picture, 14);
        sViewsWithIds.put(R.id.video_bottom_menu, 15);
        sViewsWithIds.put(R.id.video_current_tv_prog, 16);
        sViewsWithIds.put(R.id.video_next_tv_prog, 17);
        sViewsWithIds.put(R.id.video_last_tv_prog, 18);
        sViewsWithIds.put(R.id.video_progres_bar, 19);
        sViewsWithIds.put(R.id.video_size_menu, 20);
        sViewsWithIds.put(R.id.normalVideoCheckBox, 21);
        sViewsWithIds.put(R.id.fullVideoCheckBox, 22);
        sViewsWithIds.put(R.id.cropVideoCheckBox, 23);
        sViewsWithIds.put(R.id.number_panel, 24);
        sViewsWithIds.put(R.id.user_input_number, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Walks the inflated view tree once through mapBindings, filling a 26-entry array with the
     * root, the banner binding and every mapped view, then hands that array to the private
     * constructor.
     */
    public VideoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the count of observed fields, matching the single case,
     * localFieldId 0, handled in onFieldChange.
     */
    private VideoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (tv.bririlio.databinding.BannerViewBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.view.SurfaceView) bindings[5]
            , (android.widget.TextView) bindings[25]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Registers the banner binding as a child of this one, so its rebinds are routed through
        // this binding.
        setContainedBinding(this.bannerView);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the dirty flags and schedules the first binding pass, so the views are bound
        // without any outside call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than ORed. Bit 1 (0x2) marks a full refresh, and
                // any pending banner bit 0 is dropped because the banner is itself invalidated on
                // the next line.
                mDirtyFlags = 0x2L;
        }
        bannerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, counts as pending; otherwise the
            // answer depends on the banner binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bannerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable id and keeps nothing, so callers always see the variable as
        // handled.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bannerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the banner binding counted by the constructor's 1; any other id is reported
        // as no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBannerView((tv.bririlio.databinding.BannerViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBannerView(tv.bririlio.databinding.BannerViewBinding binding, int fieldId) {
        // Only a whole-binding change (BR._all) on the banner marks bit 0. Changes to single
        // fields of the banner return false and leave the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the banner runs, so a change that arrives
            // during execution sets a fresh bit and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // No views of this layout are bound directly; the pass only executes the banner's pending
        // bindings.
        executeBindingsOn(bannerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bannerView
        flag 1 (0x2L): null
    flag mapping end*/
}

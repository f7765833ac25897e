/*
 * Concrete binding for the larger video screen. Besides mapping its 22 identified views, it embeds
 * the banner_view layout as a child binding and keeps it in step. The static tables tell
 * mapBindings which slot each view or include fills. The constructor casts the slots into the base
 * fields, registers the banner binding as contained, and then invalidates. After that,
 * invalidateAll and hasPendingBindings also reach into the banner, a banner change sets a dirty
 * bit through onFieldChange, and executeBindings clears the flags before running the banner's
 * pass.
 */
package tv.bririlio.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import tv.bririlio.BR;
import tv.bririlio.R;

public class VideoFragmentBigBindingImpl extends VideoFragmentBigBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 24 is the total slot count. The include record is attached to slot 0, the root, because
        // that view holds the banner_view include, and the banner's binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(0, 
            new String[] {"banner_view"},
            new int[] {1},
            new int[] {R.layout.banner_view});
        sViewsWithIds = new SparseIntArray();
        // The identified views fill slots 2 to 23, after the root in slot 0 and the banner binding
        // in slot 1.
        sViewsWithIds.put(R.id.main_wrapper, 2);
        sViewsWithIds.put(R.id.banner_image_full, 3);
        sViewsWithIds.put(R.id.video_back_button, 4);
        sViewsWithIds.put(R.id.video_wrapper, 5);
        sViewsWithIds.put(R.id.surfaceView, 6);
        sViewsWithIds.put(R.id.video_top_menu, 7);
        sViewsWithIds.put(R.id.video_name_of_channel, 8);
        sViewsWithIds.put(R.id.time, 9);
        sViewsWithIds.put(R.id.number, 10);
        sViewsWithIds.put(R.id.currentVideoSize, 11);
        sViewsWithIds.put(R.id.server_massage, 12);
        sViewsWithIds.put(R.id.video_bottom_menu, 13);
        sViewsWithIds.put(R.id.video_current_tv_prog, 14);
        sViewsWithIds.put(R.id.video_next_tv_prog, 15);
        sViewsWithIds.put(R.id.video_last_tv_prog, 16);
        sViewsWithIds.put(R.id.video_progres_bar, 17);
        sViewsWithIds.put(R.id.video_size_menu, 18);
        sViewsWithIds.put(R.id.normalVideoCheckBox, 19);
        sViewsWithIds.put(R.id.fullVideoCheckBox, 20);
        sViewsWithIds.put(R.id.cropVideoCheckBox, 21);
        sViewsWithIds.put(R.id.number_panel, 22);
        sViewsWithIds.put(R.id.user_input_number, 23);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public VideoFragmentBigBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private VideoFragmentBigBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable slot 0 for bannerView, which onFieldChange
        // dispatches on.
        super(bindingComponent, root, 1
            , (ImageView) bindings[3]
            , (BannerViewBinding) bindings[1]
            , (CheckBox) bindings[21]
            , (ImageView) bindings[11]
            , (CheckBox) bindings[20]
            , (FrameLayout) bindings[2]
            , (CheckBox) bindings[19]
            , (TextView) bindings[10]
            , (FrameLayout) bindings[22]
            , (TextView) bindings[12]
            , (SurfaceView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[23]
            , (View) bindings[4]
            , (RelativeLayout) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (TextView) bindings[8]
            , (TextView) bindings[15]
            , (ProgressBar) bindings[17]
            , (LinearLayout) bindings[18]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[5]
            );
        // Marks this binding as the banner's container, so the banner's rebind requests are routed
        // through this binding.
        setContainedBinding(this.bannerView);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. It sits one above the 0x1 bit used for banner
                // changes, so the two causes stay apart.
                mDirtyFlags = 0x2L;
        }
        // The banner is invalidated before requestRebind so that the single pass scheduled here
        // finds both bindings dirty.
        bannerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; pending work in the banner alone still counts as pending for
        // this screen.
        if (bannerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the banner observes the same lifecycle as this binding.
        bannerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field, so any other id falls through to false and
                // triggers no rebind.
                return onChangeBannerView((BannerViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBannerView(BannerViewBinding binding, int fieldId) {
        // 0 stands for any field of the included binding
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Returning true after setting 0x1 tells ViewDataBinding that the change
                    // counts, so a rebind follows.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Gives the banner its own binding pass after this binding's flags are cleared.
        executeBindingsOn(bannerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

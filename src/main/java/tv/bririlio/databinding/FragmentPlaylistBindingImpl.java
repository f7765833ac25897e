/*
 * Concrete binding for the playlist screen. Its public constructor has mapBindings collect the
 * root DrawerLayout and five identified children in one pass, and the private constructor casts
 * each slot into the base fields. Because there are no binding expressions, invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one dirty flag. requestRebind
 * queues the pass.
 */
package tv.bririlio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import tv.bririlio.R;
import tv.bririlio.common.CustomRecyclerView;

public class FragmentPlaylistBindingImpl extends FragmentPlaylistBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 of the bindings array holds the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 1);
        sViewsWithIds.put(R.id.toolbar_menu, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.error_text, 4);
        sViewsWithIds.put(R.id.grid_view, 5);
    }

    public FragmentPlaylistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length of 6 covers the root in slot 0 and the five ids above. A mismatch would
        // make a cast read the wrong slot or run out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentPlaylistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (DrawerLayout) bindings[0]
            , (TextView) bindings[4]
            , (CustomRecyclerView) bindings[5]
            , (LinearLayout) bindings[1]
            , (ImageButton) bindings[2]
            , (TextView) bindings[3]
            );
        // There is no separate rootLayout field here; the root is reached through drawerLayout.
        // Its plain tag is cleared before this binding is stored on it.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // The initializer set every flag bit after super returned; invalidateAll reduces that to
        // 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

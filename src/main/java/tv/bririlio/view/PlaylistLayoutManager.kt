/*
 * Grid layout manager that can move focus to a chosen item after the next layout pass, and keeps
 * focus where it is at the grid's edges.
 */
package tv.bririlio.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PlaylistLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    /**
     * -1 means no focus request is pending.
     */
    var activeFocusPosition: Int = -1

    /**
     * Scrolls now but defers requestFocus to onLayoutChildren, since the item's view may not be
     * laid out yet.
     */
    fun focusItem(pos: Int) {
        activeFocusPosition = pos
        if (pos >= 0) scrollToPosition(pos)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // The request is cleared even when no view is found, so focus is attempted only once per
        // call to focusItem.
        if (activeFocusPosition != -1) {
            findViewByPosition(activeFocusPosition)?.requestFocus()
            activeFocusPosition = -1
        }
    }

    override fun onFocusSearchFailed(focused: View, focusDirection: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State)
            : View? {
        // Keep focus on the current view when no next view is found
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state) ?: focused
    }
}

/*
 * Input hooks a host forwards to a fragment: back presses, key events and user interaction.
 */
package tv.bririlio.view.fragment

import android.view.KeyEvent

interface FragmentUserInteraction {
    fun onBackPressed(): Boolean
    fun dispatchKeyEvent(event: KeyEvent): Boolean
    fun onUserInteraction()
}

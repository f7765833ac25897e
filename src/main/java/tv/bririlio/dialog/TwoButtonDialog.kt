/*
 * Dialog with an optional title row, a message, a close button and two action buttons. Each action
 * button calls its Events method and then dismisses the dialog, while the close button dismisses
 * it without any callback. Text, labels and the listener are set through setters before show,
 * which hides the title row when the title is empty.
 */
package tv.bririlio.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import tv.bririlio.R

class TwoButtonDialog(context:Context) :Dialog(context) {
    private var events: Events? = null
    private val titleView: View
    private val dialogTitle: TextView
    private val desc: TextView
    private val right: Button
    private val left: Button

    interface Events {
        fun clickRightButton()
        fun clickLeftButton()
    }

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_two_button)
        titleView = findViewById(R.id.title_view)!!
        findViewById<View>(R.id.config_close_button)!!.setOnClickListener { dismiss() }

        dialogTitle = findViewById(R.id.dialog_title)!!
        desc = findViewById(R.id.dialog_text)!!

        right = findViewById(R.id.right_button)!!
        right.setOnClickListener {
            events?.clickRightButton()
            dismiss()
        }
        left = findViewById(R.id.left_button)!!
        left.setOnClickListener {
            events?.clickLeftButton()
            dismiss()
        }

        // The right button starts with focus, so a D-pad user lands on it first.
        right.requestFocus()
    }

    override fun show() {
        if (dialogTitle.text.toString().length == 0) {
            // The row is only ever hidden here and never made visible again. A title set after a
            // show with an empty one therefore stays invisible.
            titleView.visibility = View.GONE
        }
        super.show()
    }

    override fun setCancelable(f: Boolean) {
        super.setCancelable(f)
        // Passing true does not bring the close button back once it is hidden.
        if (!f) {
            findViewById<View>(R.id.config_close_button)!!.visibility = View.GONE
        }
    }

    fun setText(title: String?, text: String?) {
        dialogTitle.text = title
        desc.text = text
    }

    fun setButtonName(left: String?, right: String?) {
        this.right.text = right
        this.left.text = left
    }

    fun setEvents(events: Events?) {
        this.events = events
    }
}

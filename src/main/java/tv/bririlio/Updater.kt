/*
 * Launches an external updater activity, addressed by explicit package and class name, with extras
 * naming this app's package and a download URL. If that launch throws, a non-cancelable two-button
 * dialog appears instead. Its left button finishes the activity together with those below it that
 * share its affinity. Its right button opens this app's store page and then finishes them the same
 * way.
 */
package tv.bririlio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import tv.bririlio.dialog.TwoButtonDialog

class Updater {
    companion object {
        fun startUpdateApk(activity: Activity) {
            val intent = Intent(Intent.ACTION_MAIN)
                .setClassName(
                    "tv.updater",
                    "tv.updater.MainActivity"
                )
                .putExtra(
                    "package", "tv.bririlio"
                )
                .putExtra(
                    "url",
                    "https://downloads.example/download/app.apk"
                )

            var isHaveUpdaterApk = true
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                // Any exception selects the dialog path, such as ActivityNotFoundException when no
                // activity matches the explicit class.
                isHaveUpdaterApk = false
            }


            if (!isHaveUpdaterApk) {
                val dialog = TwoButtonDialog(activity)
                dialog.setCancelable(false)
                dialog.setButtonName("Закрыть", "Обновить")
                // The empty title makes TwoButtonDialog.show hide the title row, so only the
                // message is visible.
                dialog.setText("", "Доступно новое обновление")
                dialog.setEvents(object : TwoButtonDialog.Events {
                    override fun clickLeftButton() {
                        activity.finishAffinity()
                    }

                    override fun clickRightButton() {
                        // The market scheme is tried first, and if no app handles it the web store
                        // page is opened in its place.
                        try {
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=tv.bririlio")
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            activity.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=tv.bririlio"
                                ))
                            )
                        }
                        activity.finishAffinity()
                    }
                })
                dialog.show()
            }
        }
    }
}

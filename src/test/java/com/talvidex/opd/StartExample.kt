package com.talvidex.opd

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start, as a user runs it: `mvn -q test -Dtest=StartExample` (its name keeps it
// out of the test run). It does the host's part: the activity's lifecycle and its looper.
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = startSettled()
        val progress = activity.requireViewById<ProgressBar>(R.id.progress)
        println("status: " + activity.requireViewById<TextView>(R.id.status).text)
        println("progress: ${progress.progress}/${progress.max}")
        println("web: " + shadowOf(activity.requireViewById<WebView>(R.id.web)).lastLoadedUrl)
        for (id in listOf(R.id.wifiBtn, R.id.retryBtn)) {
            val button = activity.requireViewById<TextView>(id)
            if (button.visibility == View.VISIBLE) println("button: " + button.text)
        }
    }
}

// Starts MainActivity and runs the main looper until the search settles (60 s at most).
fun startSettled(): Activity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val status = activity.requireViewById<TextView>(R.id.status)
    val deadline = System.currentTimeMillis() + 60_000
    while (status.text == activity.getString(R.string.searching) && System.currentTimeMillis() < deadline) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return activity
}

/*
 * Checks that starting MainActivity finds the server on the test network, shows its host and loads
 * its plain-http page, with startSettled running the looper until the status stops saying
 * searching.
 */
package com.talvidex.opd

import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Needs the stand-in network up (stubs/lan.sh up): its server is 10.77.0.1:8080.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startFindsTheServerAndOpensItsPage() {
        val activity = startSettled()
        assertEquals(activity.getString(R.string.connected_to, "10.77.0.1"), activity.requireViewById<TextView>(R.id.status).text.toString())
        assertEquals("http://10.77.0.1:8080", shadowOf(activity.requireViewById<WebView>(R.id.web)).lastLoadedUrl)
    }
}

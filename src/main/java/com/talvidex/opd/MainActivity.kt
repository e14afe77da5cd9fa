/*
 * Shows a status screen that searches the local network for a server and opens the first one found
 * in a WebView. search() first checks for a site-local IPv4 address, then starts
 * ServerFinder.sweep and posts its found and progress callbacks to the UI thread with
 * runOnUiThread. The sweep returns a stop flag that is shared: the progress callback reads it to
 * tell a sweep that found nothing from one that succeeded, and onDestroy sets it.
 */
package com.talvidex.opd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : Activity() {
    private val status by lazy { requireViewById<TextView>(R.id.status) }
    private val progress by lazy { requireViewById<ProgressBar>(R.id.progress) }
    private val wifiBtn by lazy { requireViewById<View>(R.id.wifiBtn) }
    private val retryBtn by lazy { requireViewById<View>(R.id.retryBtn) }
    private val web by lazy { requireViewById<WebView>(R.id.web) }
    /**
     * Null until a sweep starts; each new sweep replaces it, while an early return for no Wi-Fi
     * leaves the old flag in place.
     */
    private var stop: AtomicBoolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        wifiBtn.setOnClickListener { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
        // Retry reruns the whole search, including the Wi-Fi check, so it can lead to the no-Wi-Fi
        // state instead.
        retryBtn.setOnClickListener { search() }
        search()
    }

    // Sweep the local network; without a site-local IPv4 (no Wi-Fi) there is nothing to sweep.
    private fun search() {
        // Both buttons are hidden first, so that only the button the outcome calls for is shown
        // again.
        retryBtn.visibility = View.GONE
        wifiBtn.visibility = View.GONE
        if (ServerFinder.localIpv4() == null) {
            status.setText(R.string.no_wifi)
            wifiBtn.visibility = View.VISIBLE
            return
        }
        status.setText(R.string.searching)
        progress.progress = 0
        stop = ServerFinder.sweep(
            onFound = { server ->
                runOnUiThread {
                    status.text = getString(R.string.connected_to, server.host)
                    web.loadUrl(server.baseUrl())
                }
            },
            onProgress = { done, total ->
                runOnUiThread {
                    // max is set on every report because only the sweep knows the total; done 10
                    // of 10 fills the bar.
                    progress.max = total
                    progress.progress = done
                    // The sweep sets its stop flag when it finds a server.
                    if (done == total && stop?.get() == false) {
                        status.setText(R.string.not_found)
                        retryBtn.visibility = View.VISIBLE
                    }
                }
            },
        )
    }

    override fun onDestroy() {
        // This asks a running sweep to stop; the safe call does nothing when no sweep was ever
        // started.
        stop?.set(true)
        super.onDestroy()
    }
}

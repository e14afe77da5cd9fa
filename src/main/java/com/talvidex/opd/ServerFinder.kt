package com.talvidex.opd

import android.util.Log
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object ServerFinder {
    private const val TAG = "JasReceptionFinder"

    // Ports checked during a sweep. probe() only queries the HTTP ports;
    // the HTTPS ports are only TCP-checked.
    val HTTP_PORTS = intArrayOf(8080, 8081)
    val HTTPS_PORTS = intArrayOf(443, 8443)

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .build()
    }

    // Probe a host on each HTTP port in order. Returns the server described
    // by the first port whose /api/server-info answers, or null.
    fun probe(host: String, timeoutMs: Long = 2000): Server? {
        for (port in HTTP_PORTS) {
            val info = fetchInfo("http://$host:$port", timeoutMs)
            if (info != null) return toServer(host, port, info)
        }
        return null
    }

    // Fetch /api/server-info; null unless it succeeds and carries both
    // "ws_path" and "version".
    private fun fetchInfo(base: String, timeoutMs: Long = 2000): JSONObject? {
        return try {
            val quick = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build()
            quick.newCall(Request.Builder().url("$base/api/server-info").build()).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val body = resp.body?.string() ?: return null
                val info = JSONObject(body)
                if (!info.has("ws_path") || !info.has("version")) null else info
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun toServer(host: String, port: Int, info: JSONObject): Server = Server(
        host = host,
        httpPort = info.optInt("http_port", port),
        httpsPort = if (info.has("https_port")) info.optInt("https_port") else null,
        edition = info.optString("name", "JasMed"),
        version = info.optString("version", "?"),
    )

    // Fetch /api/capabilities from the server's HTTP port. Null on any
    // failure or non-successful response.
    fun capabilities(server: Server): JSONObject? {
        val base = "http://${server.host}:${server.httpPort}"
        return try {
            client.newCall(Request.Builder().url("$base/api/capabilities").build()).execute().use { resp ->
                if (!resp.isSuccessful) null else JSONObject(resp.body?.string() ?: "")
            }
        } catch (_: Exception) {
            null
        }
    }

    // Port-scan the local /24 for a JasMed Reception host. Calls onFound at
    // most once, off the main thread; setting the returned flag to true
    // stops further probing.
    fun sweep(
        onFound: (Server) -> Unit,
        onProgress: (done: Int, total: Int) -> Unit = { _, _ -> },
    ): AtomicBoolean {
        val stop = AtomicBoolean(false)
        val localIp = localIpv4()
        if (localIp == null) {
            Log.w(TAG, "no site-local IPv4 - sweep skipped")
            return stop
        }
        val prefix = localIp.substringBeforeLast('.')
        val ports = HTTP_PORTS.toList() + HTTPS_PORTS.toList()
        Log.i(TAG, "sweeping $prefix.1-254 on $ports from local $localIp")
        Thread {
            val pool = Executors.newFixedThreadPool(128)
            val done = AtomicInteger(0)
            val total = 254 * ports.size
            try {
                for (i in 1..254) {
                    val host = "$prefix.$i"
                    if (host == localIp) {
                        done.addAndGet(ports.size)
                        continue
                    }
                    for (port in ports) {
                        pool.execute {
                            if (!stop.get()) {
                                // Cheap TCP open-check on every /24 host/port first,
                                // then a /api/server-info probe only for the rare
                                // host that actually accepts a connection.
                                if (tcpOpen(host, port, 1200)) {
                                    Log.i(TAG, "port $port open on $host")
                                    if (!stop.get()) {
                                        val found = probe(host, 2500L)
                                        if (found != null) {
                                            if (stop.compareAndSet(false, true)) {
                                                Log.i(TAG, "found JasMed at $host")
                                                onFound(found)
                                            }
                                        } else {
                                            Log.w(TAG, "$host:$port answered TCP but is not JasMed")
                                        }
                                    }
                                }
                            }
                            // Count every host/port attempt, skipped or not
                            onProgress(done.incrementAndGet(), total)
                        }
                    }
                }
                pool.shutdown()
                pool.awaitTermination(40, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Log.w(TAG, "sweep failed: ${e.message}")
            } finally {
                pool.shutdownNow()
            }
        }.start()
        return stop
    }

    private fun tcpOpen(host: String, port: Int, timeoutMs: Int): Boolean = try {
        Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
        true
    } catch (_: Exception) {
        false
    }

    // First site-local IPv4 of an up, non-loopback network interface.
    fun localIpv4(): String? {
        return try {
            for (nif in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp || nif.isLoopback) continue
                for (addr in Collections.list(nif.inetAddresses)) {
                    if (addr is Inet4Address && addr.isSiteLocalAddress) return addr.hostAddress
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }
}

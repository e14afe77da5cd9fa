package com.talvidex.opd

data class Server(
    val host: String,
    val httpPort: Int,
    val httpsPort: Int?,
    val edition: String,
    val version: String,
) {
    // Prefer HTTPS when the server declares a port (443 needs no explicit
    // port in the URL); otherwise fall back to plain HTTP.
    fun baseUrl(): String = when {
        httpsPort != null -> if (httpsPort == 443) "https://$host" else "https://$host:$httpsPort"
        else -> "http://$host:$httpPort"
    }
}

/*
 * Checks that baseUrl uses https when an HTTPS port is set, leaving out port 443, and otherwise
 * plain http.
 */
package com.talvidex.opd

import org.junit.Assert.assertEquals
import org.junit.Test

class ServerTest {
    @Test
    fun baseUrlPrefersHttps() {
        assertEquals("https://desk", Server("desk", 8080, 443, "Front desk", "1").baseUrl())
        assertEquals("https://desk:8443", Server("desk", 8080, 8443, "Front desk", "1").baseUrl())
        assertEquals("http://desk:8081", Server("desk", 8081, null, "Front desk", "1").baseUrl())
    }
}

package com.talvidex.opd

import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerFinderTest {
    private val servers = mutableListOf<MockWebServer>()

    private fun serve(port: Int, vararg responses: MockResponse) = MockWebServer().also {
        responses.forEach(it::enqueue)
        it.start(InetAddress.getByName("127.0.0.1"), port)
        servers += it
    }

    private fun answer(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

    @After
    fun shutdown() = servers.forEach { it.shutdown() }

    @Test
    fun probeTries8080Then8081AndReadsServerInfo() {
        // 8080 answers 500 first, so the first probe falls through to 8081; its second answer is
        // valid, so the second probe stops at 8080.
        val first = serve(8080, answer("""{"ws_path":"/ws","version":"9"}""", 500), answer("""{"ws_path":"/ws","version":"1.0"}"""))
        serve(8081, answer("""{"ws_path":"/ws","version":"2.1","name":"Front desk","https_port":8443}"""))
        assertEquals(Server("127.0.0.1", 8081, 8443, "Front desk", "2.1"), ServerFinder.probe("127.0.0.1"))
        // edition is cleared before the comparison, so its value for a response without a name
        // goes unchecked.
        assertEquals(Server("127.0.0.1", 8080, null, "", "1.0"), ServerFinder.probe("127.0.0.1")?.copy(edition = ""))
        assertEquals("/api/server-info", first.takeRequest().path)
    }

    @Test
    fun probeIsNullUnlessAPortAnswersWithWsPathAndVersion() {
        // With nothing listening on either port, probe gives null.
        assertNull(ServerFinder.probe("127.0.0.1"))
        // Each body lacks one of the two required keys, so neither port counts as a server.
        serve(8080, answer("""{"version":"2.1"}"""))
        serve(8081, answer("""{"ws_path":"/ws"}"""))
        assertNull(ServerFinder.probe("127.0.0.1"))
    }

    @Test
    fun capabilitiesReadsJsonFromTheHttpPortElseNull() {
        val http = serve(8080, answer("""{"paths":["/"]}"""), answer("""{"paths":["/"]}""", 503), answer("not json"))
        // httpsPort is 443, yet the request still reaches the server on 8080, the HTTP port.
        val server = Server("127.0.0.1", 8080, 443, "Front desk", "2.1")
        assertEquals("/", ServerFinder.capabilities(server)!!.getJSONArray("paths").getString(0))
        assertEquals("/api/capabilities", http.takeRequest().path)
        // The 503 and then the non-JSON body each give null.
        assertNull(ServerFinder.capabilities(server))
        assertNull(ServerFinder.capabilities(server))
    }
}

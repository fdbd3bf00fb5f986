/*
 * Runs a local HTTP server with a success route and a 404 route, then checks what sendGetRequest
 * records on the RequestObject: status code, body, content length and request status. It also
 * covers handing the body back as a stream and a server that never answers. Two further checks
 * test that the reported IP address belongs to a local interface and which characters generated
 * codes use.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Scanner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CNetworkTest {

    private static HttpServer server;

    @BeforeAll
    static void serve() throws Exception {
        // Port 0 lets the system pick a free port, which request() reads back from the running
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/job", exchange -> reply(exchange, 200, "job 42"));
        server.createContext("/missing", exchange -> reply(exchange, 404, "no such job"));
        server.start();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // Sending the byte count sets the Content-Length header, 6 for "job 42".
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @AfterAll
    static void stop() {
        // Stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private static RequestObject request(String path) {
        RequestObject ro = new RequestObject();
        ro.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return ro;
    }

    @Test
    void getReturnsStatusBodyAndLength() {
        RequestObject ro = CNetwork.sendGetRequest(request("/job"));
        assertEquals(200, ro.statusCode);
        assertEquals("job 42", ro.response);
        assertEquals(6, ro.contentLength);
        // The same request status, 2, is expected after success, an HTTP error and a timeout.
        assertEquals(2, ro.requestStatus);
    }

    @Test
    void getCanHandBackTheBodyAsAStream() {
        // With true the body stays unread in ro.is and ro.response is left null.
        RequestObject ro = CNetwork.sendGetRequest(request("/job"), true);
        // The \A delimiter makes the whole stream a single token.
        assertEquals("job 42", new Scanner(ro.is, "UTF-8").useDelimiter("\\A").next());
        assertNull(ro.response);
    }

    @Test
    void httpErrorKeepsTheErrorBody() {
        RequestObject ro = CNetwork.sendGetRequest(request("/missing"));
        assertEquals(404, ro.statusCode);
        assertEquals("no such job", ro.response);
        // Although the 404 carries an 11-byte body, the expected content length is 0.
        assertEquals(0, ro.contentLength);
        assertEquals(2, ro.requestStatus);
    }

    @Test
    void stalledServerTimesOut() throws Exception {
        // a server that takes the connection and never answers
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            RequestObject ro = new RequestObject();
            ro.url = "http://127.0.0.1:" + stalled.getLocalPort() + "/job";
            // Fails the test if the call has not returned on its own within 30 seconds.
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> CNetwork.sendGetRequest(ro));
            assertEquals(2, ro.requestStatus);
            assertEquals(0, ro.contentLength);
        }
    }

    @Test
    void ipAddressIsOneOfThisMachines() throws Exception {
        String ip = CNetwork.getIPAddress();
        // getByInetAddress returns null when no local interface has that address.
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)), ip);
    }

    @Test
    void codesUseDigitsAndLettersButNotZeroOrO() {
        assertEquals(6, CNetwork.generateCode(6).length());
        // The pattern allows 1 to 9 and A to Y except O, so 2000 characters test the alphabet
        // widely.
        assertTrue(CNetwork.generateCode(2000).matches("[1-9A-NP-Y]+"));
    }
}

/*
 * Starts HttpSimulator on a free local port, serving a folder of response templates. The test
 * sends raw requests through sockets and parses the replies with HttpUtil. The POST is expected to
 * receive the 200 template with its $Date$ and $ContentLength$ tags filled in. The GET is expected
 * to receive the 500 template.
 */
package tools.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpSimulatorTest {

	private static final String BODY = "日本語の本文\r\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private int port;

	/**
	 * Tries to connect up to 51 times, 100 ms apart, because the server thread may not be
	 * listening yet. The last ConnectException is rethrown.
	 */
	private HttpResponse send(String request) throws Exception {
		for (int i = 0; ; i++) {
			try (Socket sock = new Socket("127.0.0.1", port)) {
				// ISO8859_1 maps each character of the request to a single byte.
				sock.getOutputStream().write(request.getBytes("ISO8859_1"));
				return new HttpUtil().parseResponse(sock.getInputStream());
			}
			catch (java.net.ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void respond() throws Exception {
		File dir = tmp.newFolder();
		FileUtils.writeStringToFile(new File(dir, "response.txt"), "HTTP/1.1 200 OK\r\nDate: $Date$\r\n"
				+ "Content-Length: $ContentLength$\r\n\r\n" + BODY, "Windows-31J");
		FileUtils.writeStringToFile(new File(dir, "500.txt"), "HTTP/1.1 500 Internal Server Error\r\n"
				+ "Content-Length: $ContentLength$\r\n\r\nNG\r\n", "Windows-31J");
		// Binding port 0 lets the system pick a free port; the socket is then closed so the
		// simulator can bind that same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final HttpSimulator sim = new HttpSimulator(dir.getPath());
		// start runs on its own thread so the test can go on sending requests; exceptions thrown
		// there are dropped.
		new Thread() {
			public void run() {
				try {
					sim.start(port);
				}
				catch (Exception e) {
				}
			}
		}.start();
		try {
			HttpResponse res = send("POST / HTTP/1.1\r\nContent-Length: 3\r\n\r\na=1");
			assertEquals("200", res.getStatusCode());
			assertTrue(res.getHeader("Date"),
					res.getHeader("Date").matches("\\w{3}, \\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT"));
			assertEquals(BODY, new String(IOUtils.toByteArray(res.getBodyAsStream()), "Windows-31J"));
			// Content-Length must equal the body's byte count in Windows-31J, the encoding the
			// template was written in, not its character count.
			assertEquals(BODY.getBytes("Windows-31J").length, res.getContentLength());

			res = send("GET / HTTP/1.1\r\n\r\n");
			assertEquals("500", res.getStatusCode());
			assertEquals("NG\r\n", res.getBodyAsString());
		}
		finally {
			// Stopping in finally releases the port even when an assertion fails.
			sim.stop();
		}
	}
}

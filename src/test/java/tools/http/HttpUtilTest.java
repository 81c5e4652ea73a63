/*
 * Feeds fixed HTTP texts to HttpUtil.parseRequest and parseResponse and checks the parsed fields,
 * headers and body. It also checks the inputs that must be rejected with HttpParseException.
 */
package tools.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HttpUtilTest {

	private HttpUtil util = new HttpUtil();

	private static InputStream in(String text) throws Exception {
		return new ByteArrayInputStream(text.getBytes("ISO8859_1"));
	}

	@Test
	public void parseRequest() throws Exception {
		HttpRequest req = util.parseRequest(in(
				"POST /a?b=1 HTTP/1.1\r\nHost: localhost\r\nContent-Length: 3\r\n\r\nx=1"));
		assertEquals("POST", req.getMethod());
		assertEquals("/a?b=1", req.getURI());
		assertEquals("HTTP/1.1", req.getProtocol());
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("Host", "localhost");
		headers.put("Content-Length", "3");
		// Map equality ignores order, so this compares only the header names and values.
		assertEquals(headers, req.getHeaders());
		assertEquals("x=1", req.getBodyAsString());
	}

	@Test
	public void parseResponse() throws Exception {
		HttpResponse res = util.parseResponse(in(
				"HTTP/1.1 500 Internal Server Error\r\nContent-Length: 2\r\n\r\nNG"));
		assertEquals("HTTP/1.1", res.getProtocol());
		assertEquals("500", res.getStatusCode());
		assertEquals("Internal Server Error", res.getMessage());
		assertEquals("2", res.getHeader("Content-Length"));
		assertEquals("NG", res.getBodyAsString());

		// A status line with no reason phrase must give an empty message, not null.
		res = util.parseResponse(in("HTTP/1.1 204\r\nContent-Length: 0\r\n\r\n"));
		assertEquals("204", res.getStatusCode());
		assertEquals("", res.getMessage());
	}

	@Test
	public void parseErrors() throws Exception {
		// Both requests must fail. The first carries no Content-Length header, and the second
		// declares 5 body bytes but sends only 2.
		String[] requests = {
				"GET / HTTP/1.1\r\nHost: localhost\r\n\r\n",
				"POST / HTTP/1.1\r\nContent-Length: 5\r\n\r\nab"};
		for (String request : requests) {
			try {
				util.parseRequest(in(request));
				fail(request);
			}
			catch (HttpParseException expected) {
			}
		}
		try {
			// A response with a body but no Content-Length header must also be rejected.
			util.parseResponse(in("HTTP/1.1 200 OK\r\n\r\nbody"));
			fail();
		}
		catch (HttpParseException expected) {
		}
	}
}

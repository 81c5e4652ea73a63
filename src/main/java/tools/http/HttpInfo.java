/*
 * Holds one parsed HTTP message and serves as both request and response: request-line fields,
 * status-line fields, a header map and the raw body bytes. Callers fill it through the setters and
 * read it through the two interfaces. Fields that a given kind of message does not use stay null
 * or zero.
 */
package tools.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTPリクエスト・レスポンスの内容
 */
public class HttpInfo implements HttpRequest, HttpResponse {

	private String method;
	private String uri;
	private String protocol;
	private String statusCode;
	private String message;
	/**
	 * Kept apart from the Content-Length header; setHeader does not update this value.
	 */
	private int contentLength;
	/**
	 * LinkedHashMap keeps headers in insertion order, and setting an existing key replaces its
	 * value in place. getHeaders hands out this same map, so changes made through it show up here.
	 */
	private Map<String,String> headers = new LinkedHashMap<String,String>();
	private byte[] body;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getURI() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public String getHeader(String key) {
		return headers.get(key);
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}

	public Map<String,String> getHeaders() {
		return headers;
	}

	public String getBodyAsString() {
		// DEFAULT_ENCODING is not declared in this class, so it comes from one of the implemented
		// interfaces. Each call decodes the bytes anew.
		return new String(body, Charset.forName(DEFAULT_ENCODING));
	}

	public InputStream getBodyAsStream() {
		// Each call returns a fresh stream that starts at the beginning of the same array, so the
		// body can be read more than once.
		return new ByteArrayInputStream(body);
	}

	public void setBody(byte[] body) {
		this.body = body;
	}
}

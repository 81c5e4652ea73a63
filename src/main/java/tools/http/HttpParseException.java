/*
 * Unchecked exception raised when HTTP text cannot be parsed, with an optional cause.
 */
package tools.http;

/**
 * HTTP解析エラー
 */
public class HttpParseException extends RuntimeException {

	public HttpParseException(String message) {
		super(message);
	}

	public HttpParseException(String message, Throwable cause) {
		super(message, cause);
	}
}

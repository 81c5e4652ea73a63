/*
 * Read access to a parsed HTTP response. The two constants, Java's ISO-8859-1 charset name and the
 * Content-Length header name, are the values the request and response parsers use.
 */
package tools.http;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTPレスポンス
 */
public interface HttpResponse {

	public final static String DEFAULT_ENCODING = "ISO8859_1";
	public final static String CONTENT_LEN = "Content-Length";

	/**
	 * プロトコル
	 */
	public String getProtocol();

	/**
	 * ステータスコード
	 */
	public String getStatusCode();

	/**
	 * ステータスメッセージ
	 */
	public String getMessage();

	/**
	 * 長さ
	 */
	public int getContentLength();

	/**
	 * ヘッダ
	 */
	public String getHeader(String key);

	/**
	 * ヘッダ
	 */
	public Map<String,String> getHeaders();

	/**
	 * ボディ取得
	 */
	public String getBodyAsString();

	/**
	 * ストリームを取得
	 */
	public InputStream getBodyAsStream();


}

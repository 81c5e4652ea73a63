package tools.http;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTPリクエスト
 */
public interface HttpRequest {

	/**
	 * メソッド
	 */
	public String getMethod();

	/**
	 * リクスト
	 */
	public String getURI();

	/**
	 * プロトコル
	 */
	public String getProtocol();

	/**
	 * リクエスト長さ
	 */
	public int getContentLength();

	/**
	 * ヘッダ取得
	 */
	public String getHeader(String key);

	/**
	 * ヘッダー取得
	 */
	public Map<String,String> getHeaders();


	/**
	 * ボディ取得
	 */
	public String getBodyAsString();

	/**
	 * ボディ取得
	 */
	public InputStream getBodyAsStream();
}

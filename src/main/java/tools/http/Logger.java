/*
 * Writes each error message as one line on standard error.
 */
package tools.http;

/**
 * ログ出力(標準エラー)
 */
public class Logger {

	public static void error(String message) {
		System.err.println(message);
	}
}

/*
 * Helpers for the HTTP stub: splitting a response template into header and body, replacing $name$
 * tags, building a GMT Date header value and turning delimited key/value text into a map.
 */
package tools.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ユーティリティクラス
 */
public class Utils {

	private static final String CRLF = "\r\n";
	
	/**
	 *  key=valueAにデリミタでつなぐ文字列を map に変換.
	 */
	public static Map<String, String> parseStringAsMap(
			String commaStr, String keyValDelimiter, String paramDelimiter) {

		if (commaStr == null) {
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		// Quoting with \Q and \E makes both delimiters split literally. With = and &, a=1&b maps a
		// to 1 and b to null, and a=1=2 keeps only 1. A repeated key keeps its last value, and the
		// returned map is unmodifiable.
		String[] arr = commaStr.split("\\Q" + paramDelimiter + "\\E");
		for (String element : arr) {
			String[] param = element.split("\\Q" + keyValDelimiter + "\\E");

			String key = param[0];
			String val = param.length > 1 ? param[1] : null;
			params.put(key, val);
		}
		return Collections.unmodifiableMap(params);
	}
	
	public static String replaceTag(String body, Map<String, String> vars) {

		Map<String, String> varMap  = new HashMap<String, String>();
		// Keys are lower-cased, as is each tag name below, so $date$ and $DATE$ both match a Date
		// entry.
		for (Map.Entry<String, String> entry : vars.entrySet()) {
			String key = entry.getKey() == null ? null : entry.getKey().toLowerCase();
			varMap.put(key, entry.getValue());
		}

		StringBuffer result = new StringBuffer();
		Matcher mch = Pattern.compile("\\$(\\w+)\\$").matcher(body);
		while (mch.find()) {
			String val = varMap.get(mch.group(1).toLowerCase());
			// A tag without a value is skipped, so appendTail or the next appendReplacement copies
			// it unchanged; quoteReplacement keeps $ and backslashes in values literal.
			if (val != null) {
				mch.appendReplacement(result, Matcher.quoteReplacement(val));
			}
		}
		mch.appendTail(result);

		return result.toString();
	}

	/**
	 * RFCに準拠する日付ヘッダを生成する(HTTPヘッダDate用)
	 * 
	 * @return RFC822/1123 準拠の日付文字列
	 */
	public static String getDateHeader() {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // GMT(世界標準時刻)
		return sdf.format(new Date());
	}
	
	/**
	 * ヘッダとボディに分ける
	 * @return 0: ヘッダ、1: ボディ
	 */
	public static String[] splitHeadAndBody(String content) throws IOException {
		return splitHeadAndBody(new StringReader(content));
	}
	
	/**
	 * ヘッダとボディに分ける
	 * @return 0: ヘッダ、1: ボディ
	 */
	public static String[] splitHeadAndBody(Reader reader) throws IOException {
		StringBuffer header = new StringBuffer();
		StringBuffer body = new StringBuffer();

		String line = null;
		boolean headerFlag = true;
		BufferedReader br = new BufferedReader(reader);
		while ((line = br.readLine()) != null) {

			// readLine strips line endings, so each line is rebuilt with CRLF. The first empty
			// line closes the header as its blank line, and any later empty line goes to the body.
			if (headerFlag && "".equals(line)) {
				headerFlag = false;
				header.append(CRLF);
				continue;
			}

			if (headerFlag) {
				header.append(line);
				header.append(CRLF);
			}
			else {
				body.append(line);
				body.append(CRLF);
			}
		}

		return new String[]{header.toString(),body.toString()};
	}
}

/*
 * Parses raw HTTP requests and responses into HttpInfo objects and formats Date header values.
 * Each parse reads the start line, then the headers up to the blank line, then a required
 * Content-Length, then exactly that many body bytes, all in that order on one stream. Problems
 * surface as HttpParseException.
 */
package tools.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP関連ユーティリンティクラス
 */
public class HttpUtil {

	/**
	 * The greedy middle group lets a request URI hold spaces, so GET /a b HTTP/1.1 gives the URI
	 * /a b. A status line may omit its reason phrase.
	 */
	private static final Pattern reqLinePattern = Pattern.compile("(\\S+) (.+) (\\S+)");
	private static final Pattern resLinePattern = Pattern.compile("(\\S+) (\\S+)(?: (.+))?");

	/**
	 * 行チェック
	 */
	protected String checkLine(String line) {
		return line.replaceAll("(\n|\r\n)$", "");
	}

	/**
	 * 一行読み込み
	 */
	protected String readLine(InputStream input) throws HttpParseException {

		try {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int value;
			// Reads byte by byte up to and including the line feed, so no body bytes are consumed.
			// ISO-8859-1 maps each byte to one char. At end of stream, whatever was read is
			// returned, possibly empty.
			while ((value = input.read()) != -1) {
				line.write(value);
				if (value == '\n') {
					break;
				}
			}
			return checkLine(line.toString(HttpResponse.DEFAULT_ENCODING));
		}
		catch(Exception e) {
			throw new HttpParseException(e.getMessage(), e);
		}
	}

	/**
	 * リクエストヘッダーを取得
	 */
	private void getHeaders(InputStream input, HttpInfo info) {

		while(true) {
			String line = readLine(input);
			if ( line == null) {
				throw new HttpParseException("Blank line missing");
			}
			else if (line.length() == 0) {
				break;
			}

			// Splits at the first colon-space, so Host: a: b gives the key Host and the value a:
			// b.
			String[] tokens = line.split(": ", 2);
			if (tokens.length != 2) {
				throw new  HttpParseException("Header format error");
			}
			info.setHeader(tokens[0],tokens[1]);
		}
	}

	private void getContentLen(HttpInfo info) {
		String contentLenStr = info.getHeader(HttpResponse.CONTENT_LEN);
		// Content-Length is required even for requests with no body; a missing, non-numeric or
		// negative value fails.
		if (contentLenStr == null) {
			throw new HttpParseException("ヘッダ抜け(Content-Length)");
		}

		int len;
		try {
			len = Integer.parseInt(contentLenStr);
			if (len < 0) {
				throw new HttpParseException("Content-Length長さ不正:" + len);
			}
		}
		catch(NumberFormatException e){
			throw new HttpParseException("Content-Lengthフォーマット不正" + contentLenStr);
		}
		info.setContentLength(len);
	}


	private void getBody(InputStream input, HttpInfo info) {
		byte[] buf = new byte[info.getContentLength()];
		try {
			// ストリームの終わりまたは必要な長さまで読み込む
			int offset = 0;
			// read may return fewer bytes than asked, so it loops. End of stream before the buffer
			// fills fails the parse, and a length of zero reads nothing.
			while (offset < buf.length) {
				int n = input.read(buf, offset, buf.length - offset);
				if (n < 0) {
					break;
				}
				offset += n;
			}
			if (offset < info.getContentLength()) {
				throw new HttpParseException("ボディ部長さ不正。");
			}

			info.setBody(buf);
		}
		catch(IOException e) {
			throw new HttpParseException(e.getMessage(), e);
		}
	}

	/**
	 * 読み込む
	 */
	public HttpRequest parseRequest(InputStream input) throws HttpParseException {

		HttpInfo req = new HttpInfo();

		String line = readLine(input);
		Matcher mch = reqLinePattern.matcher(line);
		if (!mch.matches()) {
			throw new HttpParseException("Request Line Error:" + line);
		}

		req.setMethod(mch.group(1));
		req.setUri(mch.group(2));
		req.setProtocol(mch.group(3));

		getHeaders(input, req);
		getContentLen(req);
		getBody(input, req);

		return req;
	}

	/**
	 * Responseを読み込む
	 */
	public HttpResponse parseResponse(InputStream input) throws HttpParseException {
		HttpInfo res = new HttpInfo();
		String line = readLine(input);
		Matcher mch = resLinePattern.matcher(line);
		if (!mch.matches()) {
			throw new HttpParseException("Request Line Error:" + line);
		}

		res.setProtocol(mch.group(1));
		res.setStatusCode(mch.group(2));

		String message = mch.group(3);
		if (message == null) {
			message = "";
		}
		res.setMessage(message);

		getHeaders(input, res);
		getContentLen(res);
		getBody(input, res);

		return res;
	}
	
	/**
	 * RFCに準拠する日付ヘッダを生成する(HTTPヘッダDate用)
	 * @return RFC822/1123 準拠の日付文字列
	 */
	public String getRFCDateHeader() {
		// The US locale keeps day and month names in English whatever the default locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // GMT(世界標準時刻)
		return sdf.format(new Date());
	}

}

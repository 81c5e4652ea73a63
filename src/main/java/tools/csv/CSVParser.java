/*
 * Splits CSV text into rows of fields in one pass; a flag marks quoted text, where commas and line
 * breaks stay in the value.
 */
package tools.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * CSVパーサ
 */
public class CSVParser {

	/**
	 * CSVを読み込む
	 */
	public static List<List<String>> parse(String input) {
		boolean isInQuote = false;

		List<List<String>> all = new ArrayList<List<String>>();
		List<String> one = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();

		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			switch (ch) {
				// Outside quotes a carriage return is dropped, so CRLF and LF line endings read
				// alike.
				case '\r':
					if (isInQuote) {
						buffer.append(ch);
					}
					break;
				case '\n':
					if (isInQuote) {
						buffer.append(ch);
					}
					else {
						//行終了
						one.add(buffer.toString());
						buffer.setLength(0);
						all.add(one);

						//以降の処理を初期化
						one = new ArrayList<String>();
					}
					break;
				case ',':
					if (isInQuote) {
						buffer.append(ch);
					}
					else {
						//区切り文字
						one.add(buffer.toString());
						buffer.setLength(0);
					}
					break;
				case '\"':
					if (isInQuote) {
						// One character of lookahead tells a closing quote from a doubled one, so
						// the field "x""y" reads as x"y.
						char next = (i + 1 >= chars.length) ? 0: chars[i + 1];
						if (next == 0 || ',' == next) {
							//末尾か、カンマの前にクォートが有った場合、クォートは無視.
							isInQuote = false;
						}
						else if ('"' == next) {
							//"が続いた場合はダブルコーテーション1文字として扱う.
							buffer.append('"');
							i++;
						}
						else {
							//末尾の"はクォート終了
							isInQuote = false;
						}
					}
					else {
						// Quoting opens only at the start of input, after a comma or after a line
						// feed; a quote anywhere else is plain text.
						char pre = (i > 0) ? chars[i - 1] : 0;
						if (pre == 0 || ',' == pre || '\n' == pre) {
							isInQuote = true;
						}
						else {
							buffer.append(ch);
						}
					}
					break;
				default:
					buffer.append(ch);
			}
		}

		// Flushes a last row that has no line feed; input a, gives the fields a and an empty
		// string.
		if (buffer.length() > 0 || one.size() > 0) {
			one.add(buffer.toString());
		}
		if (one.size() > 0) {
			all.add(one);
		}
		return all;
	}

}

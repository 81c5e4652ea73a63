/*
 * Checks CSVParser.parse on quoted fields holding commas, doubled quotes and newlines, with both
 * CRLF and LF row ends.
 */
package tools.csv;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CSVParserTest {

	@Test
	public void parse() {
		List<List<String>> rows = CSVParser.parse("a,\"b,c\"\r\n\"d\"\"e\",\"f\ng\"\nh");
		assertEquals(Arrays.asList(
				Arrays.asList("a", "b,c"),
				Arrays.asList("d\"e", "f\ng"),
				Arrays.asList("h")), rows);
		// A trailing comma must produce a final empty field.
		assertEquals(Arrays.asList(Arrays.asList("i", "")), CSVParser.parse("i,"));
	}
}

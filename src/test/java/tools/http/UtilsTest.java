/*
 * Checks three Utils helpers: splitting key-value text into a map, replacing $-delimited tags, and
 * splitting a message into head and body.
 */
package tools.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void parseStringAsMap() {
		Map<String, String> map = Utils.parseStringAsMap("a=1,b", "=", ",");
		assertEquals(2, map.size());
		assertEquals("1", map.get("a"));
		// A pair without the separator still becomes a key, mapped to null.
		assertNull(map.get("b"));
	}

	@Test
	public void replaceTag() {
		// Tag names match the map keys regardless of case, and tags with no entry are left
		// unchanged.
		assertEquals("v $x$", Utils.replaceTag("$NAME$ $x$", Collections.singletonMap("name", "v")));
	}

	@Test
	public void splitHeadAndBody() throws Exception {
		// Bare LF line ends become CRLF in both parts, and the head keeps its closing blank line.
		assertArrayEquals(new String[] {"H: 1\r\nX: 2\r\n\r\n", "body\r\n"},
				Utils.splitHeadAndBody("H: 1\nX: 2\n\nbody\n"));
	}
}

/*
 * Builds two temporary directory trees and runs FileList.compare on them with an ignore pattern
 * and an ignore list. It then checks the text report and the set of unchanged files.
 */
package tools.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(File dir, String path, String text) throws Exception {
		FileUtils.writeStringToFile(new File(dir, path), text, "UTF-8");
	}

	@Test
	public void compare() throws Exception {
		File newDir = tmp.newFolder("new");
		File oldDir = tmp.newFolder("old");
		write(newDir, "same.txt", "x");
		write(oldDir, "same.txt", "x");
		write(newDir, "sub/mod.txt", "new");
		write(oldDir, "sub/mod.txt", "old");
		write(newDir, "add.txt", "a");
		write(oldDir, "del.txt", "d");
		// A file that exists only inside a subdirectory of the old tree must still be reported as
		// deleted, under its relative path with a slash separator.
		write(oldDir, "gone/f.txt", "f");
		// skip.bak matches the ignore regex and ignored.txt is in the ignore list, so neither may
		// appear in the report.
		write(newDir, "skip.bak", "s");
		write(oldDir, "ignored.txt", "i");

		FileList list = new FileList(newDir, oldDir);
		list.setIgnorePattern(".*\\.bak");
		list.setIgnoreList(Arrays.asList("ignored.txt"));
		list.compare();

		// The report is a heading line for new, deleted and modified files, each followed by one
		// tab-indented path per file. The split accepts CRLF or LF line ends.
		String[] lines = list.getResult().split("\r?\n");
		assertEquals(7, lines.length);
		assertEquals("新規", lines[0]);
		assertEquals("\tadd.txt", lines[1]);
		assertEquals("削除", lines[2]);
		// The order of the deleted entries is not fixed, so the two lines are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("\tdel.txt", "\tgone/f.txt")),
				new HashSet<String>(Arrays.asList(lines[3], lines[4])));
		assertEquals("修正", lines[5]);
		assertEquals("\tsub/mod.txt", lines[6]);
		// Only same.txt has identical content in both trees, and it is returned as a File in the
		// new tree.
		assertEquals(new HashSet<File>(Arrays.asList(new File(newDir, "same.txt"))), list.getUnchanged());
	}
}

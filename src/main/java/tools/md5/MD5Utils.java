/*
 * Compares two files by reading each one fully into memory and computing its MD5 digest.
 */
package tools.md5;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.FileUtils;

/**
 * MD5ユーティリティ
 */
public class MD5Utils {

	/**
	 * 2つのファイルのMD5が同じか
	 */
	public static boolean isSame(File file1, File file2) {
		// MessageDigest.isEqual compares the two digests byte by byte. A read failure or a missing
		// MD5 algorithm comes out as a RuntimeException that wraps the cause.
		return MessageDigest.isEqual(digest(file1), digest(file2));
	}

	private static byte[] digest(File file) {
		try {
			return MessageDigest.getInstance("MD5").digest(FileUtils.readFileToByteArray(file));
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}

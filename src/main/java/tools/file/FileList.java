/*
 * Compares two directory trees file by file and sorts the files into added, deleted, modified and
 * unchanged sets, using MD5Utils.isSame for files present in both trees. It then reports the first
 * three sets as paths relative to their root. compare() rebuilds the sets, so it must run before
 * getResult or the getters. Names that match the ignore pattern or the ignore list are skipped at
 * every depth of both trees; both must be set before compare().
 */
package tools.file;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tools.md5.MD5Utils;

/**
 * 変更チェックツール
 * <p>新規、修正、削除（パッケージ名変更なども表示されてしまう）を表示する。
 *
 */
public class FileList {

	// 新規
	private Set<File> added = new LinkedHashSet<File>();
	// 削除
	private Set<File> deleted = new LinkedHashSet<File>();
	// 変更無し
	private Set<File> unchanged = new LinkedHashSet<File>();
	// 修正
	private Set<File> modified = new LinkedHashSet<File>();

	private File newDir;
	private File oldDir;
	private String ignorePattern;
	private List<String> ignoreList;

	/**
	 * <p>2つのディレクトリの間のファイルを比較する。
	 */
	private void compare(File newDir, File oldDir) {

		// The new tree is walked first. A subdirectory recurses with the same-named old path even
		// when that path does not exist, which puts every file under it in added.
		if (newDir.isDirectory()) {
			for (File newItem : newDir.listFiles()) {

				if (ignorePattern != null && newItem.getName().matches(ignorePattern)) {
					continue;
				}

				if (ignoreList != null && ignoreList.contains(newItem.getName())) {
					continue;
				}

				File oldItem = new File(oldDir, newItem.getName());
				if (newItem.isFile()) {
					if (oldItem.isFile()) {
						if (MD5Utils.isSame(newItem, oldItem)) {
							unchanged.add(newItem);
						}
						else {
							modified.add(newItem);
						}
					}
					else {
						added.add(newItem);
					}
				}
				else {
					compare(newItem, oldItem);
				}
			}
		}

		// The old tree only visits names missing from the new tree, so shared files are not
		// counted twice; a vanished directory recurses so that its files land in deleted.
		if (oldDir.isDirectory()) {
			for (File oldItem : oldDir.listFiles()) {

				if (ignorePattern != null && oldItem.getName().matches(ignorePattern)) {
					continue;
				}

				if (ignoreList != null && ignoreList.contains(oldItem.getName())) {
					continue;
				}

				File newItem = new File(newDir, oldItem.getName());
				if (!newItem.exists()) {
					if (oldItem.isFile()) {
						deleted.add(oldItem);
					}
					else if (oldItem.isDirectory()) {
						compare(newItem, oldItem);
					}
				}
			}
		}
	}

	/**
	 * <p>ファイルの比較し親ディレクトリからの相対パスを取得する。
	 */
	private String relative(File base, File path) {
		String pathBase = base.getPath();
		String pathFile = path.getPath();

		// For base /a and file /a/b/c.txt the remainder is /b/c.txt, trimmed to b/c.txt; a path
		// that does not start with the base text throws.
		int index = pathFile.indexOf(pathBase);
		if (index != 0) {
			throw new RuntimeException("Not Subfile of base");
		}

		return pathFile.substring(pathBase.length()).replaceAll("^(/|\\\\)", "");
	}

	public FileList(File newDir, File oldDir) {
		this.newDir = newDir;
		this.oldDir = oldDir;
	}

	/**
	 * New sets on each call keep separate runs apart; sets taken earlier from the getters keep the
	 * old results.
	 */
	public void compare() {
		added = new LinkedHashSet<File>();
		deleted = new LinkedHashSet<File>();
		unchanged = new LinkedHashSet<File>();
		modified = new LinkedHashSet<File>();
		compare(newDir, oldDir);
	}

	public String getResult() {
		StringWriter out = new StringWriter();
		PrintWriter pt = new PrintWriter(out);

		// Added and modified paths are relative to the new root, deleted ones to the old root;
		// unchanged files and empty categories print nothing.
		if (!added.isEmpty()) {
			pt.println("新規");
			for (File file : added) {
				pt.println("\t" + relative(newDir, file));
			}
		}
		if (!deleted.isEmpty()) {
			pt.println("削除");
			for (File file : deleted) {
				pt.println("\t" + relative(oldDir, file));
			}
		}
		if (!modified.isEmpty()) {
			pt.println("修正");
			for (File file : modified) {
				pt.println("\t" + relative(newDir, file));
			}
		}

		return out.toString();
	}

	public void setIgnorePattern(String ignore) {
		ignorePattern = ignore;
	}

	public void setIgnoreList(List<String> ignoreList) {
		this.ignoreList = ignoreList;
	}

	public Set<File> getAdded() {
		return added;
	}

	public Set<File> getDeleted() {
		return deleted;
	}

	public Set<File> getUnchanged() {
		return unchanged;
	}

	public Set<File> getModified() {
		return modified;
	}

}

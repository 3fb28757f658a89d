package jp.ne.dorratix.freewing;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the external storage.
 */
public class StorageHelper {
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Makes the folder, with its parents, when it is missing. Returns whether it is there.
	 */
	public static boolean ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.isDirectory();
	}
}

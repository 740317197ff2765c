/*
 * Builds, checks, creates and deletes folders under the app's private files directory.
 * getDirectoryPath returns a path that ends with a separator, in the form the other methods take.
 * removeDirectory deletes depth-first, because a folder must be empty before it can be deleted.
 */
package com.brilano.zensdk;

import android.content.Context;

import java.io.File;

public class ZenUtils {
	/**
	 * A folder of the app's files named after name, ending with a separator.
	 */
	public static String getDirectoryPath(Context context, String name) {
		return context.getFilesDir().getPath() + File.separator + name + File.separator;
	}

	public static boolean doesDirectoryExist(String directoryPath) {
		return new File(directoryPath).isDirectory();
	}

	public static void removeDirectory(String directoryPath) {
		File[] files = new File(directoryPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					removeDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		new File(directoryPath).delete();
	}

	public static boolean createDirectory(String directoryPath) {
		// mkdirs also returns false when the folder already exists.
		return new File(directoryPath).mkdirs();
	}
}

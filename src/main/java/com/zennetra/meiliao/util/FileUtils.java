package com.zennetra.meiliao.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Deletes everything inside the folder (recursively) and keeps the folder. A path to a
	 * plain file (VideoAdapter/PlayvideoActivity pass a half-downloaded video) deletes that file.
	 */
	public static void delAllFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
			return;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				delAllFile(f.getPath());
			}
			f.delete();
		}
	}

	// 删除文件夹及其内容
	public static void delFolder(String folderPath) {
		if (folderPath == null) {
			return;
		}
		delAllFile(folderPath);
		new File(folderPath).delete();
	}

	public static void createDirFile(String dir) {
		new File(dir).mkdirs();
	}

	/**
	 * Creates the file and its parent folders; null when that fails.
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			if (!file.exists() && !file.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

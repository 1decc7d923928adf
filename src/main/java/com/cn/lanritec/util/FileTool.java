/*
 * Static helpers for files on external storage: a mount check, paths under the storage root,
 * timestamp-based names, recursive delete and size, string read/write, and human-readable size
 * formatting. Download uses delete to wipe its cache directory.
 */
package com.cn.lanritec.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 读写文件,判断文件是否存在
 * 
 */
public class FileTool {
	/**
	 * Returns true if the external storage is mounted and available for read/write
	 * 
	 * @return
	 */
	public static boolean isAvailable() {
		boolean isExtenalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return isExtenalStorageAvailable;
	}

	public static String getBaseSDCardRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * mkdirs is applied to the full path including fileName, so the returned File is a directory.
	 * For example, ("app", "logs") yields <root>/app/logs.
	 */
	public static File createFile(String projectName, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + projectName + File.separator + fileName);
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * The pattern gives 8 date digits, an underscore and 6 time digits. Two calls within the same
	 * second return the same name.
	 */
	private static String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	/**
	 * Prefix and postfix are joined as given. For example, ("IMG_", ".jpg") gives IMG_ + timestamp
	 * + .jpg.
	 */
	public static String getFileName(String prefix, String postfix) {
		return prefix + getFileName() + postfix;
	}

	/**
	 * Deletes depth-first, because File.delete does not remove a non-empty directory. A path that
	 * is neither a file nor a directory is ignored.
	 */
	public static void delete(File file) {
		if (isFile(file)) {
			file.delete();
		} else if (isDirectory(file)) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
			file.delete();
		}
	}

	public static String readFile(String path) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			byte[] buffer = new byte[1024];
			int len = fis.read(buffer);
			return new String(buffer, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any existing file is truncated. Bytes use the platform default charset.
	 */
	public static void writeFile(String content, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 文件或文件夹(含子目录)的总大小,按B/KB/MB/GB格式化
	 */
	public static String getAutoFileOrFilesSize(String path) {
		// The thresholds are 1024, 1024² and 1024³. For example, 1536 bytes gives 1536/1024.0 =
		// 1.50KB.
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/**
	 * Sums directories recursively. A non-directory returns File.length, which is 0 for a missing
	 * path.
	 */
	private static long getSize(File file) {
		if (isDirectory(file)) {
			long size = 0;
			for (File f : file.listFiles()) {
				size += getSize(f);
			}
			return size;
		}
		return file.length();
	}

	public static boolean isFile(File file) {
		return file.isFile() && file.exists();
	}

	public static boolean isDirectory(File file) {
		return file.isDirectory() && file.exists();
	}

	/**
	 * Uses the same timestamp pattern as the private getFileName().
	 */
	public static String getDateFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	/**
	 * Same write as writeFile, but returns true only when the write finished without an exception.
	 */
	public static boolean writeFile2(String content, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(content.getBytes());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}

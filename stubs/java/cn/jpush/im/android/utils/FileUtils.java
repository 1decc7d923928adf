// Stand-in for part of the JPush/JMessage SDK (not served by any registry): writes downloaded bytes to a file.
package cn.jpush.im.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	/** 写入 dir/name 并返回该文件，失败时返回 null */
	public static File writeToFile(byte[] data, String dir, String name) {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}

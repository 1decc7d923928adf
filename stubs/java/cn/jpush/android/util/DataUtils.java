// Stand-in for part of the JPush/JMessage SDK (not served by any registry): saves data the IM received, under the
// app's files folder.
package cn.jpush.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

public final class DataUtils {

	public static void save(Context context, String dir, String name, byte[] data) {
		File file = new File(new File(context.getFilesDir(), dir), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			Logger.e("DataUtils", e.toString());
		}
	}
}

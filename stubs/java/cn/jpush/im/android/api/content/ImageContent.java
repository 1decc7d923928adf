// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): image content, an
// image file on this device.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

public class ImageContent extends MessageContent {
	private final String localPath;

	public ImageContent(File image) throws FileNotFoundException {
		super(ContentType.image);
		if (!image.isFile())
			throw new FileNotFoundException(image.getPath());
		localPath = image.getPath();
	}

	/** 异步生成图片内容的回调 */
	public abstract static class CreateImageContentCallback extends BasicCallback {

		public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);

		@Override
		public void gotResult(int responseCode, String responseMessage) {
		}
	}
}

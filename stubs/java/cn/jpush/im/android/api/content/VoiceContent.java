// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): voice content, a
// recording on this device and its length in seconds.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
	private final String localPath;
	private final int duration;

	public VoiceContent(File voice, int duration) throws FileNotFoundException {
		super(ContentType.voice);
		if (!voice.isFile())
			throw new FileNotFoundException(voice.getPath());
		localPath = voice.getPath();
		this.duration = duration;
	}
}

// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): custom content; the
// app carries everything in the extras of MessageContent.
package cn.jpush.im.android.api.content;

public class CustomContent extends MessageContent {
}

package cn.jpush.im.android.internalmodel;

import cn.jpush.android.util.r;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

final class TargetUserInfoCallback extends GetUserInfoCallback {

	private static final String[] stringTable;
	private final LocalConversation conversation;

	TargetUserInfoCallback(LocalConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public final void gotResult(int status, String msg, UserInfo userInfo) {
		if (status == 0) {
			conversation.setTargetInfo(userInfo);
		} else {
			r.d(stringTable[1], stringTable[0]);
		}
	}

    // Decodes the obfuscated string table (each char XOR-ed with a 5-byte rotating key).
    static {
        String[] decoded = new String[2];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean checkNext;
            if (length <= 1) {
                pos = 0;
                checkNext = false;
            } else {
                pos = 0;
                checkNext = true;
            }
            while (true) {
                if (!checkNext) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 12;
                                break;
                            case 1:
                                key = 60;
                                break;
                            case 2:
                                key = 104;
                                break;
                            case 3:
                                key = 13;
                                break;
                            default:
                                key = 123;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    checkNext = true;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            index = 1;
                            state = 0;
                            continue outer;
                    }
                }
                checkNext = false;
            }
        }
        stringTable = decoded;
    }
}

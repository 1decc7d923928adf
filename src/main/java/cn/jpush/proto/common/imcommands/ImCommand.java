/*
 * Serves as the base of the IM requests: each subclass stores its fields, sets its type number and
 * builds its protobuf body in buildPacket. toPacket pairs that body with requestId in an
 * ImRequest. parseCommand and toJson move commands to and from JSON through one shared Gson
 * instance, and parseCommand needs the type number passed in separately from the JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.api.BasicCallback;
import cn.jpush.proto.common.commands.ImRequest;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * IM命令基类。
 */
public abstract class ImCommand {
    /**
     * Used only as the prefix of the console line that parseCommand prints for an unmapped type.
     */
    private static final String STRING;
    protected int type;
    @Expose
    protected long requestId = 0;
    /**
     * Stored and returned for callers; building and serialising a packet never reads it.
     */
    protected BasicCallback callback;
    @Expose
    protected long timestamp = 0;
    /**
     * A single Gson instance shared by every command for both parseCommand and toJson.
     */
    protected static Gson gson = new Gson();

    // 解码字符串
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if (length <= 1 || length > pos) {
            do {
                int keyIndex = pos;
                char[] buffer = chars;
                while (true) {
                    char ch = buffer[pos];
                    int key;
                    switch (keyIndex % 5) {
                        case 0:
                            key = 63;
                            break;
                        case 1:
                            key = 117;
                            break;
                        case 2:
                            key = 71;
                            break;
                        case 3:
                            key = 4;
                            break;
                        default:
                            key = 6;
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
            } while (length > pos);
        }
        STRING = new String(chars).intern();
    }

    /**
     * 根据消息类型，解析对应命令
     */
    public static ImCommand parseCommand(final String command, int type) {
        // Maps a type number to the subclass that Gson should fill. Types 1 to 4, 8 to 12, 18 and
        // 19 are handled. Any other number, such as 5 or 13, prints a line and returns null, so
        // callers must check for null.
        Class cls;
        switch (type) {
            case 1: {
                cls = LoginCommand.class;
                break;
            }
            case 2: {
                cls = LogoutCommand.class;
                break;
            }
            case 3: {
                cls = MessageCommand.class;
                break;
            }
            case 4: {
                cls = NicknameCommand.class;
                break;
            }
            case 8: {
                cls = CredentialsCommand.class;
                break;
            }
            case 9: {
                cls = GroupIdCommand.class;
                break;
            }
            case 10: {
                cls = GroupMembersCommand.class;
                break;
            }
            case 11: {
                cls = GroupMemberUpdateCommand.class;
                break;
            }
            case 12: {
                cls = HeartbeatCommand.class;
                break;
            }
            case 18: {
                cls = UserInfoCommand.class;
                break;
            }
            case 19: {
                cls = UserIdsCommand.class;
                break;
            }
            default: {
                System.out.println(STRING + type);
                return null;
            }
        }
        // Gson creates the chosen subclass and copies JSON values into the fields with matching
        // names; fields missing from the JSON keep Java defaults.
        return (ImCommand) gson.fromJson(command, cls);
    }

    /**
     * 生成ImPacket，并与请求ID一起封装
     */
    public final ImRequest toPacket(String from) {
        // The command's own timestamp is used as the packet time. LoginCommand never assigns
        // timestamp, so its packets carry 0.
        ImRequest packet = new ImRequest(requestId, buildPacket(timestamp, from));
        return packet;
    }

    /**
     * This method is package-private, so only classes in this package can implement it. Each one
     * builds its body and passes its own type to the ImPacket constructor.
     */
    abstract ImPacket buildPacket(long timeStamp, String from);

    public final void setCallback(BasicCallback callback) {
        this.callback = callback;
    }

    public final String toJson() {
        // Produces the JSON text that parseCommand can read back, as long as the caller supplies
        // the matching type number.
        return gson.toJsonTree(this).toString();
    }

    public final int getType() {
        return type;
    }

    public final BasicCallback getCallback() {
        return callback;
    }
}

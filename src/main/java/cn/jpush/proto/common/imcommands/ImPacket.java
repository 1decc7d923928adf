/*
 * Holds one IM protocol packet in two directions. The four-argument constructor wraps an outgoing
 * body built by a command, and toProto serialises it into a Protocol.Packet. The byte-array
 * constructor parses an incoming Protocol.Packet, copies the head, keeps the body status as header
 * and picks the body sub-message by type. toProto and the parse constructor use the same
 * type-to-message table, so a parsed packet can be rebuilt with toProto. The fields are
 * package-private and are read directly by ImResponseHandler, which can also replace body.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Auth;
import cn.jpush.im.proto.Chat;
import cn.jpush.im.proto.Group;
import cn.jpush.im.proto.Protocol;
import cn.jpush.im.proto.User;
import cn.jpush.proto.common.utils.Logger;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * IM协议包。
 */
public final class ImPacket {
    /**
     * This text table is read at three points: index 0 by toProto, indices 1 and 2 by the parse
     * constructor for unknown types, and indices 3 to 9 by toString.
     */
    private static final String[] STRINGS;
    int type;  //消息类型
    int version;  //版本号，默认1
    long time;  //消息时间
    String sender;  //发送者用户名
    /**
     * A negative value means there is no error to show; toString adds the code and message only
     * when errorCode is zero or more.
     */
    int errorCode = -1;
    String errorMessage;
    /**
     * Declared as Object, but it must be the protobuf message that matches type, because toProto
     * casts by type. A mismatched pair, such as type 9 with a Chat.Message body, throws
     * ClassCastException.
     */
    Object body;  //包体
    /**
     * Set only by the parse constructor. Outgoing packets leave it null, so toProto then writes no
     * status.
     */
    Protocol.Status header;  //状态信息

    // 解码字符串表
    static {
        String[] decoded = new String[10];
        int index = 0;
        String encoded = "";
        int state = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 76;
                                break;
                            case 1:
                                key = 44;
                                break;
                            case 2:
                                key = 104;
                                break;
                            case 3:
                                key = 90;
                                break;
                            default:
                                key = 74;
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
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        case 7:
                            decoded[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue outer;
                        case 8:
                            decoded[index] = value;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Used by the commands' buildPacket methods. The version is fixed at 1, header stays null and
     * errorCode keeps -1.
     */
    public ImPacket(final int type, final long time, final String sender, final Object body) {
        this.type = type;
        this.version = 1;
        this.time = time;
        this.sender = sender;
        this.body = body;
    }

    //处理整个二进制包，从中解析出包头、包体
    public ImPacket(final byte[] data) throws InvalidProtocolBufferException {
        // Bytes that are not a valid Protocol.Packet throw InvalidProtocolBufferException before
        // any field is assigned.
        Protocol.Packet pb = Protocol.Packet.parseFrom(data);
        Protocol.Head head = pb.getHead();
        Protocol.Body body = pb.getBody();
        type = head.getType();
        version = head.getVersion();
        time = head.getTime();
        if (head.getSender() != null) {
            // The sender bytes are decoded as UTF-8 text.
            sender = head.getSender().toStringUtf8();
        }

        // The status is copied before the type switch, so it is kept even when the type is
        // unknown. ImResponseHandler later reads its code for type 1.
        header = body.getStatus();
        // Each type selects its own sub-message. For example, type 14 stores body.getMemberList(),
        // a Chat.MemberList, which ImResponseHandler.handleMemberList casts back. Type 17 and any
        // number not listed go to the default branch.
        switch (type) {
            case 1: {
                this.body = body.getLogin();
                break;
            }
            case 2: {
                this.body = body.getLogout();
                break;
            }
            case 3: {
                this.body = body.getMessage();
                break;
            }
            case 4: {
                this.body = body.getNickname();
                break;
            }
            case 5: {
                this.body = body.getType5Body();
                break;
            }
            case 6: {
                this.body = body.getType6Body();
                break;
            }
            case 7: {
                this.body = body.getType7Body();
                break;
            }
            case 8: {
                this.body = body.getCredentials();
                break;
            }
            case 9: {
                this.body = body.getGroupId();
                break;
            }
            case 10: {
                this.body = body.getGroupMembers();
                break;
            }
            case 11: {
                this.body = body.getGroupMemberUpdate();
                break;
            }
            case 12: {
                this.body = body.getHeartbeat();
                break;
            }
            case 13: {
                this.body = body.getLoginReply();
                break;
            }
            case 14: {
                this.body = body.getMemberList();
                break;
            }
            case 15: {
                this.body = body.getType15Body();
                break;
            }
            case 16: {
                this.body = body.getType16Body();
                break;
            }
            case 18: {
                this.body = body.getUserInfo();
                break;
            }
            case 19: {
                this.body = body.getUserIds();
                break;
            }
            default: {
                // For an unknown type, only a console line is printed and body becomes null. The
                // head fields and status are kept, so readers of body must check for null.
                String unknownType = STRINGS[2] + type;
                System.out.println(STRINGS[1] + unknownType);
                this.body = null;
                break;
            }
        }
    }

    //转化为协议包
    public final Protocol.Packet toProto() {
        // Type, version and time are always written to the head; sender is added below only when
        // it qualifies.
        Protocol.Head.Builder headbuilder = Protocol.Head.newBuilder().setType(type).setVersion(version).setTime(time);
        // The sender is written only when it is non-null and not blank after trimming. For
        // example, "  " leaves the head without a sender, while " bob " is written untrimmed.
        if (sender != null && !("".equalsIgnoreCase(sender.trim()))) {
            headbuilder.setSender(ByteString.copyFromUtf8(sender));
        }
        Protocol.Packet.Builder builder = Protocol.Packet.newBuilder().setHead(headbuilder.build());
        int t = type;
        Object o = body;
        Protocol.Status h = header;
        Protocol.Body.Builder builder2 = Protocol.Body.newBuilder();
        // Outgoing packets built by commands have a null header, so their Body carries no status.
        if (h != null) {
            builder2.setStatus(h);
        }
        // A null body still produces a Packet, with a Body that is empty apart from any status.
        if (o != null) {
            // These cases match the parse constructor's table (1 to 16, 18 and 19), so a packet
            // parsed from bytes can be serialised again with the same sub-message.
            switch (t) {
                case 1: {
                    builder2.setLogin((Auth.Login) o);
                    break;
                }
                case 2: {
                    builder2.setLogout((Auth.Logout) o);
                    break;
                }
                case 3: {
                    builder2.setMessage((Chat.Message) o);
                    break;
                }
                case 4: {
                    builder2.setNickname((Chat.Nickname) o);
                    break;
                }
                case 5: {
                    builder2.setType5Body((User.Type5Body) o);
                    break;
                }
                case 6: {
                    builder2.setType6Body((User.Type6Body) o);
                    break;
                }
                case 7: {
                    builder2.setType7Body((User.Type7Body) o);
                    break;
                }
                case 8: {
                    builder2.setCredentials((Group.Credentials) o);
                    break;
                }
                case 9: {
                    builder2.setGroupId((Group.GroupId) o);
                    break;
                }
                case 10: {
                    builder2.setGroupMembers((Group.GroupMembers) o);
                    break;
                }
                case 11: {
                    builder2.setGroupMemberUpdate((Group.GroupMemberUpdate) o);
                    break;
                }
                case 12: {
                    builder2.setHeartbeat((Group.Heartbeat) o);
                    break;
                }
                case 13: {
                    builder2.setLoginReply((Chat.LoginReply) o);
                    break;
                }
                case 14: {
                    builder2.setMemberList((Chat.MemberList) o);
                    break;
                }
                case 15: {
                    builder2.setType15Body((Chat.Type15Body) o);
                    break;
                }
                case 16: {
                    builder2.setType16Body((Chat.Type16Body) o);
                    break;
                }
                case 18: {
                    builder2.setUserInfo((User.UserInfo) o);
                    break;
                }
                case 19: {
                    builder2.setUserIds((User.UserIds) o);
                    break;
                }
                default: {
                    // This branch is reached only with a non-null body under an unmapped type; the
                    // body is logged and left out of the Packet.
                    Logger.logInfo(STRINGS[0] + t);
                }
            }
        }
        //body end

        builder.setBody(builder2.build());

        return builder.build();
    }

    public final int getType() {
        return type;
    }

    public final long getTime() {
        return time;
    }


    public final Protocol.Status getHeader() {
        return header;
    }

    public final Object getBody() {
        return body;
    }

    @Override
    public final String toString() {
        // With the default errorCode of -1, the result holds only type, version, time, sender and,
        // when present, the body's own toString. The error message is shown only together with an
        // error code.
        String codeStr = "";
        if (errorCode >= 0) {
            codeStr = STRINGS[6] + errorCode;

            String msgStr = "";
            if (errorMessage != null) {
                msgStr = STRINGS[5] + errorMessage;
            }
            codeStr += msgStr;
        }

        String bodyStr = "";
        if (body != null) {
            bodyStr = STRINGS[9] + body.toString();
        }
        return STRINGS[7] + type + STRINGS[8] + version + STRINGS[4] + time + STRINGS[3] + sender + codeStr + bodyStr;
    }
}

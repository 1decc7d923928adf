/*
 * Handles decoded IM responses on the receiving side. handleResponse takes the ImPacket from an
 * ImResponse and acts by type. Types 13 and 14 have their body rebuilt and posted to the Android
 * Handler as an ImRequest keyed by the response's request id. Types 1 and 2 update the logged-in
 * flag in Configs, and type 2 also notifies ImHelper. After this, the raw bytes of every non-null
 * packet are saved through DataUtils.
 */
package cn.jpush.proto.common.imcommands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.Configs;
import cn.jpush.android.helpers.ImHelper;
import cn.jpush.android.util.DataUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.im.proto.Chat;
import cn.jpush.im.proto.Protocol;
import cn.jpush.proto.common.commands.ImRequest;
import cn.jpush.proto.common.commands.ImResponse;
import cn.jpush.proto.common.commands.Response;

/**
 * IM响应处理
 *
 */
public final class ImResponseHandler {
    /**
     * Holds the log text and storage names used by handleResponse and handleMemberList.
     */
    private static final String[] STRINGS;

    // 解码字符串表
    static {
        String[] decoded = new String[8];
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
                                key = 90;
                                break;
                            case 1:
                                key = 61;
                                break;
                            case 2:
                                key = 50;
                                break;
                            case 3:
                                key = 93;
                                break;
                            default:
                                key = 72;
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
     * command must be an ImResponse; any other Response subclass fails the cast with
     * ClassCastException.
     */
    public static void handleResponse(Context context, Handler handler,
            Response command, byte[] data) {

        ImResponse packet = (ImResponse) command;
        ImPacket imPacket = packet.getImPacket();
        // A missing packet is only logged as an error; nothing is posted and the data is not
        // saved.
        if (imPacket == null) {
            Logger.error();
        } else {
            int type = imPacket.type;
            // The request id comes from the response header, not from the packet. It is passed on
            // so the receiver of the Handler message can match the reply to its request.
            long reqId = packet.getHeader().getRid();

            Logger.debugLog(STRINGS[3], STRINGS[0] + type + STRINGS[6] + reqId);

            switch (type) {
                case 13: {
                    Chat.LoginReply loginReply = (Chat.LoginReply) imPacket.body;
                    new StringBuilder(STRINGS[5]).append(reqId).append(STRINGS[1]).append(loginReply.getUid());
                    Logger.debug();
                    // Builds a new LoginReply holding only uid, code, time and token, and this
                    // replaces the body seen by the handler. Any other fields in the reply are not
                    // carried over.
                    imPacket.body = Chat.LoginReply.newBuilder().setUid(loginReply.getUid()).setCode(loginReply.getCode()).setTime(loginReply.getTime()).setToken(loginReply.getToken()).build();

                    // Posts the reply with what code 7501 and an ImRequest that pairs reqId with
                    // the packet. sendToTarget delivers it through handler, which must therefore
                    // not be null.
                    Message msg = Message.obtain(handler, 7501,
                            new ImRequest(reqId, imPacket));
                    msg.sendToTarget();

                    break;
                }
                case 1: {
                    Protocol.Status header = imPacket.header;
                    // The flag is set only when a status is present with code 0. A failing or
                    // missing status leaves the flag as it was and does not clear it.
                    if (header != null && header.getCode() == 0) {
                        Configs.setImLoggedIn(true);
                    }
                    break;
                }
                case 2: {
                    Logger.debug();
                    // On logout the flag is cleared whatever the status says, and this happens
                    // before ImHelper is notified.
                    Configs.setImLoggedIn(false);
                    ImHelper.onImLogout(context);
                    break;
                }
                case 14: {
                    handleMemberList(handler, reqId, imPacket);
                }
                default:
                    break;
            }
            // This save runs for every non-null packet, whatever its type, after any Handler
            // message has been posted. The stored value is the original byte array, not the
            // rebuilt body.
            DataUtils.save(context, STRINGS[2], STRINGS[4], data);
        }
    }


    /**
     * Assumes a type-14 packet, because the body is cast to Chat.MemberList. Each member is copied
     * with only uid, flag, username and nickname, in the original order. An empty list still
     * produces an empty MemberList, which is posted with what code 7502.
     */
    private static void handleMemberList(Handler handler, long reqId, ImPacket imPacket) {
        Logger.debug();

        Chat.MemberList body = (Chat.MemberList) imPacket.body;
        Chat.MemberList.Builder builder = Chat.MemberList.newBuilder();
        for (Chat.Member member : body.getMembersList()) {
            new StringBuilder(STRINGS[7]).append(member.getUid());
            Logger.verbose();
            builder.addMembers(Chat.Member.newBuilder().setUid(member.getUid()).setFlag(member.getFlag()).setUsername(member.getUsername()).setNickname(member.getNickname()).build());
        }
        imPacket.body = builder.build();
        Message msg = Message.obtain(handler, 7502,
                new ImRequest(reqId, imPacket));
        msg.sendToTarget();
    }
}

/*
 * Represents a request that sets a remark on the user with the given uid. The constructor fixes
 * the command type to 3, and buildPacket turns the uid and remark into a UserRequest protobuf
 * inside an ImPacket of type 3.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.user.RemarkInfo;
import cn.jpush.im.proto.user.UserRequest;
import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

public class UserInfoCommand2 extends ImCommand {
	/**
	 * Holds the fully qualified name of this class.
	 */
	public static final String className = UserInfoCommand2.class.getName();

	@Expose
	long uid;

	@Expose
	String remark;

	public UserInfoCommand2(long uid, String remark, long requestId, long timestamp){
		this.type = 3;
		this.requestId = requestId;
		this.timestamp = timestamp;
		this.uid = uid;
		this.remark = remark;
	}

	@Override
	@SuppressWarnings("static-access")
	final ImPacket buildPacket(long optionalLong, String optionalString) {
		UserRequest.Builder builder = UserRequest.newBuilder().setUid(uid);
		// A null remark leaves the RemarkInfo field unset, so the request carries only the uid.
		if (remark != null) {
			builder.setRemarkInfo(RemarkInfo.newBuilder().setRemark(ByteString.copyFromUtf8(remark)).build());
		}

		return new ImPacket(3, optionalLong,	optionalString, builder.build());
	}

}

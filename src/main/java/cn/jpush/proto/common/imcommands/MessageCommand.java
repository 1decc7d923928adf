/*
 * Represents a message request aimed at one target, carrying an optional name and description. The
 * constructor fixes the command type to 12 and stores the request id and timestamp, and the
 * @Expose fields are the ones Gson includes when it serializes the command. buildPacket turns
 * these fields into a MessageRequest protobuf and wraps it in an ImPacket of the same type 12.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.message.MessageRequest;
import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

public class MessageCommand extends ImCommand{

	@Expose
  	long targetId;
  	
  	@Expose
  	String name;
  	
  	@Expose
  	String description;
    
    public MessageCommand(long targetId,String name,String description,long requestId, long timestamp){
        this.type = 12;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.targetId = targetId;
        this.name = name;
        this.description = description;
    }
    
    public final long getTargetId(){
    	return this.targetId;
    }
    
    @Override
    final ImPacket buildPacket(long optionalLong, String optionalString) {
        // The target id is always set, while name and description are added as UTF-8 bytes only
        // when non-null, so a null leaves that protobuf field unset. The optional long and string
        // pass into the packet unchanged.
        MessageRequest.Builder builder = MessageRequest.newBuilder().setTargetId(this.targetId);
        if (this.name != null) {
            builder.setName(ByteString.copyFromUtf8(this.name));
        }
        if (this.description != null) {
            builder.setDescription(ByteString.copyFromUtf8(this.description));
        }

        return new ImPacket(12, optionalLong, optionalString, builder.build());
    }
    
    public final String getName(){
    	return this.name;
    }
    
    public final String getDescription(){
    	return this.description;
    }
    
}

/*
 * Turns inbound bytes into Packet objects. A frame is one version byte, one type byte, one random
 * byte, one checksum byte, a four-byte length, then a JSON body. decode checks the header fields
 * in that order and returns without output at the first mismatch. checkAndDecodeData then reads
 * the length and either builds a ping message for an empty body or hands the body to JacksonUtil.
 */
package cn.valnoria.im.sdk.message.codec;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.PingReqMessage;
import cn.valnoria.im.sdk.bean.PingRespMessage;
import cn.valnoria.im.sdk.message.entity.Packet;
import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.message.enums.Version;
import cn.valnoria.im.sdk.message.util.JacksonUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

public class ProtocalDecoder extends ByteToMessageDecoder{

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in,List<Object> out) throws Exception {
		int length = in.readableBytes();
		// At least 8 readable bytes are needed: Integer.SIZE/Byte.SIZE*2 = 32/8*2, which covers
		// the four single-byte header fields plus the int length.
		if(checkHeaderLength(length)){	
			Version version = Version.getVersion(in.readByte());
			if(version == Version.UNKNOWN){
				return;
			}
			
			PacketType packetType = PacketType.getPacketType(in.readByte());
			if(packetType == PacketType.UNKNOWN){
				return;
			}
			
			byte random = 	in.readByte();
			byte checkSum = in.readByte();
			// The received checksum must equal the byte-truncated sum that Packet.computeCheckSum
			// gives for the version, type and random just read.
			if(checkSum != Packet.computeCheckSum(version,packetType,random)){
				return;
			}
			
			List<BaseMessage> messages = new ArrayList<BaseMessage>();
			List<BaseMessage> msgs = checkAndDecodeData(packetType,in,ctx);
			if(msgs != null){
				messages.addAll(msgs);
				// The new Packet makes its own random and checksum, so the received values are not
				// kept.
				out.add(new Packet(version,packetType,messages));
			}			
		}
	}
	
	private byte[] getContentBytes(ByteBuf in){
		int readableBytes = in.readableBytes();
		byte[] bs;
		if (readableBytes > 0) {		
			bs = new byte[readableBytes];
			in.readBytes(bs);
		} else {
			bs = null;
		} 
		return bs;
	}
			
	private List<BaseMessage> checkAndDecodeData(PacketType packetType,ByteBuf in,ChannelHandlerContext ctx) {
		List<BaseMessage> msgs = null;
		int dataLength = in.readInt();
		// A zero length still yields a list, so a CONNECT or SEND frame with no body gives a
		// Packet with an empty message list.
		if(dataLength == 0){
			msgs = new ArrayList<BaseMessage>();
			if(packetType == PacketType.PINGREQ){
				msgs.add(new PingReqMessage());
			}else if(packetType == PacketType.PINGRESP){
				msgs.add(new PingRespMessage());
			}
		}else if(dataLength == in.readableBytes()){
			byte[] content = getContentBytes(in);
			if(content != null)
			msgs = JacksonUtil.getInstance().decodeMessage(content, List.class, BaseMessage.getClassz(packetType));
		}
		return msgs;
	}
	
	private boolean checkHeaderLength(int length) {
		if(length >= (Integer.SIZE/Byte.SIZE*2)){
			return true;
		}
		return false;
	}
}

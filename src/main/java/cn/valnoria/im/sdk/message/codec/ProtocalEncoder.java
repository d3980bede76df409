/*
 * Writes a Packet in the frame layout ProtocalDecoder reads: four header bytes taken from the
 * packet's fields, a four-byte length, then the UTF-8 JSON of the message list. Ping request and
 * response packets get length 0 and no body, and every other type is serialized.
 */
package cn.valnoria.im.sdk.message.codec;

import cn.valnoria.im.sdk.config.Constants;
import cn.valnoria.im.sdk.message.entity.Packet;
import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.message.util.JacksonUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class ProtocalEncoder extends MessageToByteEncoder<Packet> {

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet msg, ByteBuf out) throws Exception {
         try{
             generateHeader(msg, out);
             if(msg.getPacketType() != PacketType.PINGREQ&&msg.getPacketType() != PacketType.PINGRESP){
                 generateMessage(msg, out);
             }else{
            	 generateMessageLengthHeader(out,0);
             }
         }catch (Exception ie){
             ie.printStackTrace();
         }
    }

    private void generateMessage(Packet msg, ByteBuf out) {
        byte[] messageByte = JacksonUtil.getInstance().encodeMessage(msg.getMessages()).getBytes(Constants.UTF8);
        // The length is the encoded byte count, not the character count, because the decoder
        // compares it with its readable bytes.
        generateMessageLengthHeader(out, messageByte.length);
        out.writeBytes(messageByte);
    }

    private void generateMessageLengthHeader(ByteBuf out, int length) {
        out.writeInt(length);
    }

    private void generateHeader(Packet msg, ByteBuf out) {
        out.writeByte(msg.getVersion().getValue());
        out.writeByte(msg.getPacketType().getValue());
        out.writeByte(msg.getRandom());
        out.writeByte(msg.getCheckSum());
    }
}

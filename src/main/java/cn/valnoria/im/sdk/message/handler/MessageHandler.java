/*
 * Dispatches each decoded Packet to the MessageReceiveProcessor method for its type, passing the
 * context and the packet's message list.
 */
package cn.valnoria.im.sdk.message.handler;

import cn.valnoria.im.sdk.business.MessageReceiveProcessor;
import cn.valnoria.im.sdk.message.entity.Packet;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 *@Describe MessageHandler
 */
public class MessageHandler extends ChannelInboundHandlerAdapter {


    @Override
    public void channelRead(ChannelHandlerContext ctx, Object message) throws Exception {
        // The cast needs every inbound object to be a Packet, as ProtocalDecoder outputs; anything
        // else throws ClassCastException.
        Packet msg = (Packet)message;

        switch (msg.getPacketType()){
            case CONNACK:
                MessageReceiveProcessor.processConnAck(ctx,msg.getMessages());
                break;
            case SEND:
                MessageReceiveProcessor.processSend(ctx,msg.getMessages());
                break;
            case SENDACK:
                MessageReceiveProcessor.processSendAck(ctx,msg.getMessages());
                break;
            case PINGRESP:
                MessageReceiveProcessor.processPingResp(ctx,msg.getMessages());
                break;
                // CONNECT, PINGREQ, DISCONNECT and UNKNOWN packets are dropped without action.
                default:
                	
        }
    }


}

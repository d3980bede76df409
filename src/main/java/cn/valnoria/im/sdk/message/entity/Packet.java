/*
 * Holds one frame's version, type and message list, plus a random byte and a checksum fixed at
 * construction. The encoder writes these fields as the header. The decoder calls computeCheckSum
 * on the received bytes to decide whether to accept a frame.
 */
package cn.valnoria.im.sdk.message.entity;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.message.enums.Version;
import cn.valnoria.im.sdk.message.util.PacketUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class Packet {

    private List<BaseMessage> messages = null;
    private final Version version;
    private final PacketType packetType;
    private final byte random;
    private final byte checkSum;

    public Packet(Version version, PacketType packetType, List<BaseMessage> messages) {
        this.version = version;
        this.packetType = packetType;
        this.messages = messages;
        // random comes from PacketUtil and must be set before the checksum, which depends on it.
        this.random = PacketUtil.genrateRandom(version, packetType);
        this.checkSum = computeCheckSum(version,packetType,this.random);
    }
    
	@JsonIgnore
	public static byte computeCheckSum(Version version, PacketType packetType, byte random) {
		return (byte) (version.getValue() + packetType.getValue() + random);
	}

    public Version getVersion() {
        return version;
    }

    public PacketType getPacketType() {
        return packetType;
    }

    public List<BaseMessage> getMessages() {
        return messages;
    }

    public byte getRandom() {
        return random;
    }

    public byte getCheckSum() {
        return checkSum;
    }

}

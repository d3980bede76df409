/*
 * Produces the random byte and checksum for a packet from the version and packet type values.
 */
package cn.valnoria.im.sdk.message.util;

import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.message.enums.Version;

import java.util.Random;

public class PacketUtil {

	private static final int PACKET_MAX_VALUE = 127;

	private static PacketUtil packetUtil = null;

	public static PacketUtil getInstance() {
		if (packetUtil == null) {
			packetUtil = new PacketUtil();
		}
		return packetUtil;
	}

	/**
	 * 生成一个随机数
	 * 
	 * @return
	 */
	public static byte genrateRandom(Version version, PacketType packetType) {
		Random random = new Random();
		// With a version value of 1 and a type value of 2, max is 124. nextInt gives 0 to 123 and
		// adding 1 gives 1 to 124, so the checksum sum stays at most 127. If max is zero or less,
		// nextInt throws IllegalArgumentException.
		int max = PACKET_MAX_VALUE - version.getValue() - packetType.getValue();
		return ((byte) ((random.nextInt(max) % max) + 1));
	}

	/**
	 * 生成校验和
	 * 
	 * @param version
	 * @param packetType
	 * @param random
	 * @return
	 */
	public static byte genrateCheckSum(Version version, PacketType packetType, int random) {
		return ((byte) (version.getValue() + packetType.getValue() + random));
	}
}

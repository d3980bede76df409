package cn.valnoria.im.sdk.config;

import cn.valnoria.im.sdk.message.enums.Version;

import java.nio.charset.Charset;

/**
 * 协议常量
 */
public class Constants {

	/** 发送报文的协议版本 */
	public static final Version PACKET_VERSION = Version.V_1_0;

	/** 报文体的字符集 */
	public static final Charset UTF8 = Charset.forName("UTF-8");
}

/*
 * Client connect request whose type the constructor fixes as CONNECT. It carries the client and
 * device identity, the OS type and version, the device type, and the sessionKey and token
 * credentials, all starting as null. osVer and deviceType can be set but have no getter here; the
 * other five fields can be read back.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.enums.DeviceType;
import cn.valnoria.im.sdk.enums.OsType;
import cn.valnoria.im.sdk.message.enums.PacketType;

/**
 * 连接请求(CONNECT)，字段名即报文中的JSON键
 */
public class ConnectMessage extends BaseMessage {

	private String clientId;
	private String deviceId;
	private OsType osType;
	private String osVer;
	private String sessionKey;
	private String token;
	private DeviceType deviceType;

	public ConnectMessage() {
		super(PacketType.CONNECT);
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public OsType getOsType() {
		return osType;
	}

	public void setOsType(OsType osType) {
		this.osType = osType;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
}

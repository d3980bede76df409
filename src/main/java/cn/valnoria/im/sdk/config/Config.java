/*
 * Holds one shared set of connection settings, created on the first getInstance call; both values
 * default to 60 and the setters accept any int without checks.
 */
package cn.valnoria.im.sdk.config;

public class Config {
	private static Config config = null;

	/** 会话保持时间 */
	private int keepAliveInterval = 60;

	/** 连接超时时间 */
	private int socketTimeout = 60;

	private Config() {
	}

	public static synchronized Config getInstance() {
		if (config == null) {
			config = new Config();
		}
		return config;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setKeepAliveInterval(int keepAliveInterval) {
		this.keepAliveInterval = keepAliveInterval;
	}

	public int getKeepAliveInterval() {
		return keepAliveInterval;
	}
}

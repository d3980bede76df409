/*
 * Tracks connection state in one shared instance: whether a connect is under way, whether a
 * connection-lost event was already fired, and how many reconnects were tried, while live status
 * is read from SocketClient's socket.
 */
package cn.valnoria.im.sdk.connection;

import cn.valnoria.im.sdk.socketclient.SocketClient;

public class ConnectionStatusHolder {

	private static ConnectionStatusHolder connectionHolder = null;
	private boolean connecting = false;// 是否是连接中
	private boolean connectionLostFired = false;// 是否触发过连接断开事件
	private int retryConnectCount = 0;// 重复连接次数

	public static synchronized ConnectionStatusHolder getInstance() {
		if (connectionHolder == null) {
			connectionHolder = new ConnectionStatusHolder();
		}
		return connectionHolder;
	}

	public void addRetryConnectCount() {
		retryConnectCount++;
	}

	public void resetRetryConnectCount() {
		retryConnectCount = 0;
	}

	public int getRetryConnectCount() {
		return retryConnectCount;
	}

	public boolean isConnectionLostFired() {
		return connectionLostFired;
	}

	public void setConnectionLostFired(boolean connectionLostFired) {
		this.connectionLostFired = connectionLostFired;
	}

	/**
	 * Reads the socket on each call, so it can differ from the connecting flag.
	 */
	public boolean isConnected() {
		return SocketClient.getInstance().isSocketActive();
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	/**
	 * online and offline both only clear the connecting flag; connected state itself is not stored
	 * here.
	 */
	public synchronized void online() {
		this.connecting = false;
	}

	public synchronized void offline() {
		this.connecting = false;
	}

}

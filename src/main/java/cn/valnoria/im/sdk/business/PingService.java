package cn.valnoria.im.sdk.business;

/**
 * 心跳服务，ImConnectOptions持有；心跳由PingProcessor发送
 */
public class PingService {
}

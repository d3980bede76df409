/*
 * Sends a ping request on the current SocketClient channel at a fixed rate from a single-thread
 * scheduler, and holds lastSuccessPingTime for callers to record and read; start and stop
 * synchronize on the same instance.
 */
package cn.valnoria.im.sdk.business;

import cn.valnoria.im.sdk.message.util.MessageUtil;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PingProcessor {

    private static PingProcessor pingProcessor = null;
    private ScheduledExecutorService schedule = null;
    private long lastSuccessPingTime = 0;

    private PingProcessor() {
        schedule = Executors.newScheduledThreadPool(1);
    }

    public static synchronized PingProcessor getInstance() {
        if (pingProcessor == null) {
            pingProcessor = new PingProcessor();
        }
        return pingProcessor;
    }

    public void setLastSuccessPingTime(long lastSuccessPingTime) {
        this.lastSuccessPingTime = lastSuccessPingTime;
    }

    public long getLastSuccessPingTime() {
        return lastSuccessPingTime;
    }

    /**
     * After stop the scheduler is null, so start builds a new one; each start adds another
     * periodic task.
     */
    public synchronized void start() {
        if (schedule == null) {
            schedule = Executors.newScheduledThreadPool(1);
        }
        schedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                MessageUtil.sendPingReqMessage(SocketClient.getInstance().getChannel());
            }
        }, 1, SocketClient.getInstance().getImConnectOptions().getPingInterval() * 1000, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (schedule != null && !schedule.isShutdown()) {
            // shutdown stops further runs; clearing the field lets the next start create a fresh
            // pool.
            schedule.shutdown();
            schedule = null;
        }
    }

}

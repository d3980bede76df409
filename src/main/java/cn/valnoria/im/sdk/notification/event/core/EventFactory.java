/*
 * Holds the registered event handlers in a lazily created singleton and dispatches each
 * BusinessData to all of them. fireEvent starts a new thread per handler, each with its own
 * SdkEventData wrapping the same BusinessData. Handlers therefore run concurrently and finish in
 * no fixed order. ThreadExecutor catches and prints whatever a handler throws, so one failing
 * handler does not stop the others.
 */
package cn.valnoria.im.sdk.notification.event.core;

import cn.valnoria.im.sdk.notification.event.handler.EventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 
 * 事件工厂类
 * 
 */
public class EventFactory {

	private EventFactory() {
		handlers = new ArrayList<EventHandler>();
	}

	/**
	 * The handler list is a plain ArrayList that fireEvent iterates without locking.
	 */
	public void registerHandler(EventHandler handler) {
		handlers.add(handler);
	}

	private static EventFactory eventFactory = null;

	private ExecutorService executorService = null;

	private List<EventHandler> handlers = null;

	/**
	 * Synchronized, so concurrent first calls create a single instance.
	 */
	public synchronized static EventFactory getInstance() {
		if (eventFactory == null) {
			eventFactory = new EventFactory();
		}
		return eventFactory;
	}

	public void fireEvent(BusinessData data) {

		for (EventHandler handler : handlers) {

			SdkEventData sdkEventData = new SdkEventData();
			sdkEventData.setBusinessData(data);

			try {

				// 每个handler开启一个线程
				Thread thread = new Thread(new ThreadExecutor(handler, sdkEventData));
				thread.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void shutdown() {
		if (executorService != null) {
			executorService.shutdown();
		}
	}

	class ThreadExecutor implements Runnable {

		EventHandler handler;
		SdkEventData sdkEventData;

		public ThreadExecutor(EventHandler handler, SdkEventData sdkEventData) {
			super();
			this.handler = handler;
			this.sdkEventData = sdkEventData;
		}

		@Override
		public void run() {
			try {
				handler.onEvent(sdkEventData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}

package shared.shop.core.event.bus;

import android.os.Message;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Events are android.os.Message objects posted on the main thread;
 * subscribers take a Message in an @Subscribe method.
 */
public final class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private final Bus bus = new Bus();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    /**
     * Posts a Message with only what set (codes in Constants).
     */
    public static void sendEvent(int what) {
        Message message = Message.obtain();
        message.what = what;
        INSTANCE.post(message);
    }
}

/*
 * Provides one process-wide Otto bus whose post moves onto the main looper when called from
 * another thread, so subscribers always run on the main thread.
 */
package cn.valririo.wholesale.android.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 应用唯一的消息总线。任何线程都可以 post，事件总是在主线程上交给订阅者。
 */
public class BusProvider {
    private static final MainThreadBus BUS = new MainThreadBus();

    public static Bus getInstance() {
        return BUS;
    }

    private static class MainThreadBus extends Bus {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            // ThreadEnforcer.ANY lets posts from any thread pass Otto's own check; the move to the
            // main thread is done in post instead.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // MainThreadBus.super is needed because a bare super inside the anonymous
                        // Runnable would mean the Runnable's own superclass, Object.
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}

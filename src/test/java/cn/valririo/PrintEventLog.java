/*
 * JUnit rule that registers itself on the app's event bus before each test and records every
 * PrintEvent and DeviceEvent in the order they arrive. The lists are synchronized wrappers, so
 * adds and reads from different threads do not corrupt them. After the test it unregisters first,
 * so no further events are recorded, and then stops the shared printer manager.
 */
package cn.valririo;

import com.squareup.otto.Subscribe;

import org.junit.rules.ExternalResource;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test rule: collects the PrintEvents and DeviceEvents posted on the bus during a test; afterwards it stops
 * listening and stops the printers the test started.
 */
public class PrintEventLog extends ExternalResource {
    public final List<PrintEvent> events = Collections.synchronizedList(new ArrayList<>());
    public final List<DeviceEvent> deviceEvents = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void before() {
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void after() {
        BusProvider.getInstance().unregister(this);
        PrinterConfig.printerManager.stop();
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        deviceEvents.add(event);
    }
}

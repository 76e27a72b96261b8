package cn.valririo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import rfid.uhfapi.utils.Event;
import rfid.uhfapi.utils.EventHandler;
import rfid.uhfapi.utils.TimedSignal;

/**
 * V4: rfid.uhfapi.utils, the timed signal and the reflective event handler.
 */
public class RfidUtilsTest {

    @Test
    public void v4_timedSignalWakesWaiterAndTimesOut() throws Exception {
        final TimedSignal signal = new TimedSignal(false);
        final boolean[] woken = new boolean[1];
        Thread waiter = new Thread(() -> {
            try {
                woken[0] = signal.await(5000);
            } catch (InterruptedException ignored) {
            }
        });
        waiter.start();
        Thread.sleep(100);
        signal.signal();
        waiter.join(5000);
        assertTrue(woken[0]);

        long start = System.currentTimeMillis();
        assertFalse(signal.await(100));
        assertTrue(System.currentTimeMillis() - start >= 100);
    }

    @Test
    public void signalBeforeAwaitIsNotLostAndReleasesOneAwait() throws Exception {
        TimedSignal signal = new TimedSignal(true);
        assertTrue(signal.await(50));
        assertFalse(signal.await(50));
        signal.signal();
        assertTrue(signal.await(50));
    }

    /**
     * A reader's listener: one private and one public handler.
     */
    public static class TagListener {
        final List<String> calls = new ArrayList<>();

        @SuppressWarnings("unused")
        private void onTag(String epc, Integer rssi) {
            calls.add("private " + epc + " " + rssi);
        }

        public void onPublic(String epc, Integer rssi) {
            calls.add("public " + epc + " " + rssi);
        }
    }

    @Test
    public void eventHandlerCallsEachTargetInOrderIncludingPrivateMethods() throws Exception {
        TagListener target = new TagListener();
        EventHandler handler = new EventHandler();
        handler.addEvent(new Event(target, "onTag"));
        handler.addEvent(new Event(target, "onPublic"));
        handler.notifyX("E200", -60);
        assertEquals("[private E200 -60, public E200 -60]", target.calls.toString());
    }

    /**
     * A listener that rejects the tag in its own private handler.
     */
    public static class RejectingListener extends TagListener {
        @SuppressWarnings("unused")
        private void onTag(String epc, Integer rssi) {
            throw new IllegalArgumentException("bad tag " + epc);
        }
    }

    @Test
    public void privateHandlerFailureReachesTheCallerAndSkipsTheSuperclassHandler() throws Exception {
        RejectingListener target = new RejectingListener();
        EventHandler handler = new EventHandler();
        handler.addEvent(new Event(target, "onTag"));
        try {
            handler.notifyX("E200", -60);
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("bad tag E200", e.getCause().getMessage());
        }
        assertEquals("[]", target.calls.toString());
    }
}

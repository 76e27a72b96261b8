/*
 * Drives the Landi device classes Digled, SignPanel, FelicaReader and EMVKernel against the
 * MasterController singleton. That controller records each request's package, code and data parcel
 * and answers through a responder lambda that writes the reply or event parcel. Digled calls read
 * their reply straight away. Sign and Felica results arrive on the main looper, so those tests
 * idle it before checking what the listener recorded. A null responder stands for a missing
 * service.
 */
package cn.valririo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Digled;
import com.landicorp.android.eptapi.device.FelicaReader;
import com.landicorp.android.eptapi.device.SignPanel;
import com.landicorp.android.eptapi.emv.kernel.EMVKernel;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * V2: Landi peripherals through the terminal's device service (the stand-in MasterController).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LandiPeripheralTest {
    /**
     * One shared instance serves every test, which is why reset runs after each one.
     */
    private final MasterController service = MasterController.getInstance();

    @Before
    public void login() {
        DeviceService.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        service.reset();
    }

    @Test
    public void v2_digledSendsRequestAndReadsReply() {
        // Each reply opens with status 0. Only the light-status query, code 3591, gets a second
        // int, which is 1 when the queried light is 2.
        service.setResponder((pkg, code, data, reply) -> {
            reply.writeInt(0);
            if (code == 3591) {
                // Reading the request's first int here is what ties the answer to the light number
                // passed to getLightStatus.
                reply.writeInt(data.readInt() == 2 ? 1 : 0);
            }
        });
        Digled digled = Digled.getInstance();
        assertTrue(digled.dispaly(1, Digled.ALIGN_RIGHT, "%.2f", 12.5f));
        assertEquals(1, digled.getLightStatus(2));

        List<MasterController.Request> requests = service.getRequests();
        MasterController.Request display = requests.get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), display.packageName);
        assertEquals(3587, display.code);
        // The parcel is read back in the order it was written: position, alignment, format bytes,
        // value.
        Parcel data = display.getData();
        assertEquals(1, data.readInt());
        assertEquals(Digled.ALIGN_RIGHT, data.readInt());
        // The format string travels as a GBK byte array, not as a parcel string.
        assertArrayEquals("%.2f".getBytes(Charset.forName("GBK")), data.createByteArray());
        assertEquals(12.5f, data.readFloat(), 0f);
        assertEquals(3591, requests.get(1).code);
    }

    @Test
    public void digledLightTypesTakeTheCountFromTheFirstQuery() {
        // The first int of each request picks the answer. Item 2 gets status 0 followed by 0 and
        // 3. Any other item gets status 0, then 3, then the types 1, 2, 1.
        service.setResponder((pkg, code, data, reply) -> {
            int item = data.readInt();
            reply.writeInt(0);
            if (item == 2) {
                reply.writeInt(0);
                reply.writeInt(3);
            } else {
                reply.writeInt(3);
                reply.writeInt(1);
                reply.writeInt(2);
                reply.writeInt(1);
            }
        });
        assertArrayEquals(new int[]{1, 2, 1}, Digled.getInstance().getLightType());
        Parcel second = service.getRequests().get(1).getData();
        // The second request carries 4, 0, 3, so the 3 from the first reply is passed on as the
        // count.
        assertEquals(4, second.readInt());
        assertEquals(0, second.readInt());
        assertEquals(3, second.readInt());
    }

    @Test
    public void digledFailsOnDeviceErrorAndWithoutService() {
        // A no-device status turns into -1 from getLightStatus and false from setLightStatus.
        service.setResponder((pkg, code, data, reply) -> reply.writeInt(Digled.EM_digled_NO_DEVICE));
        assertEquals(-1, Digled.getInstance().getLightStatus(1));
        assertFalse(Digled.getInstance().setLightStatus(1, Digled.LIGHT_ON));
        // With no responder, clearLine reports false instead of throwing.
        service.setResponder(null);
        assertFalse(Digled.getInstance().clearLine(1));
    }

    @Test
    public void signPanelEventReachesListenerAndBlocksSecondSignUntilThen() throws Exception {
        List<String> results = new ArrayList<>();
        SignPanel.OnSignListener listener = recording(results);
        SignPanel panel = SignPanel.getInstance("SIGNPAD");
        // the pad has not answered yet: a second sign is refused without a request
        service.setResponder((pkg, code, data, event) -> { });
        panel.startSign("bmp", 30, listener);
        // While the first sign is pending, the second is refused with fail 1 and sends nothing,
        // which leaves the request count at 1.
        panel.startSign("bmp", 30, listener);
        assertEquals(1, service.getRequests().size());
        assertEquals("[fail 1]", results.toString());

        // After closeDevice the next startSign is accepted, as the final result list shows.
        panel.closeDevice();
        // The event carries the status, the panel's name, and then two further ints; the last of
        // these is the sign result.
        service.setResponder((pkg, code, data, event) -> {
            event.writeInt(SignPanel.EM_SUCCESS);
            event.writeString("SIGNPAD");
            event.writeInt(1);
            event.writeInt(0);
        });
        panel.startSign("bmp", 30, listener);
        // Listener callbacks run only once the main looper has processed the event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail 1, signed]", results.toString());
    }

    @Test
    public void signPanelSignsAgainAfterAFailedRequestAndReportsAChecksignError() throws Exception {
        List<String> results = new ArrayList<>();
        SignPanel.OnSignListener listener = recording(results);
        SignPanel panel = SignPanel.getInstance("SIGNPAD2");
        // The failed request must not leave the panel blocked, since the following startSign still
        // reaches the listener.
        panel.startSign("bmp", 30, listener); // no service: the request fails
        service.setResponder((pkg, code, data, event) -> {
            event.writeInt(SignPanel.EM_SUCCESS);
            event.writeString("SIGNPAD2");
            event.writeInt(1);
            // A sign result of EM_SIGN_COMMERR is reported to the listener as fail 51.
            event.writeInt(SignPanel.EM_SIGN_COMMERR);
        });
        panel.startSign("bmp", 30, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail 1, fail 51]", results.toString());
    }

    @Test
    public void felicaCommandIsTakenAgainAfterAFailedRequestAndAReplyForAnotherReader() throws Exception {
        List<String> results = new ArrayList<>();
        FelicaReader.OnCommandListener listener = new FelicaReader.OnCommandListener() {
            public void onSuccess(byte[] data) { results.add("ok " + data.length); }
            public void onError(int error) { results.add("error " + error); }
        };
        FelicaReader reader = FelicaReader.getInstance();
        try {
            // Without a service, felicaCommand throws RequestException instead of only calling the
            // listener.
            reader.felicaCommand(100, new byte[]{6}, listener); // no service
            fail();
        } catch (RequestException expected) {
        }
        for (String name : new String[]{"OTHERCARD", "USERCARD"}) {
            service.setResponder((pkg, code, data, event) -> {
                event.writeInt(FelicaReader.ERROR_NONE);
                event.writeByteArray(new byte[]{7, 7});
                // The reader name comes last in the event, after the status and the data bytes.
                event.writeString(name);
            });
            reader.felicaCommand(100, new byte[]{6}, listener);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three commands produce two listener calls; ok 2 is the two-byte payload of the USERCARD
        // reply.
        assertEquals("[error 1, ok 2]", results.toString());
    }

    @Test
    public void emvKernelReleaseBeforeStartAndAgainDoesNotThrow() {
        EMVKernel kernel = EMVKernel.getInstance();
        // Releasing before any start, and then releasing again, passes as long as neither call
        // throws.
        kernel.release();
        kernel.release();
    }

    /** A sign listener that writes each outcome into results. */
    private static SignPanel.OnSignListener recording(List<String> results) {
        // The strings are appended in callback order, so the tests can compare results.toString()
        // against an exact sequence.
        return new SignPanel.OnSignListener() {
            public void onSigned() { results.add("signed"); }
            public void onCancel() { results.add("cancel"); }
            public void onFail(int error) { results.add("fail " + error); }
            public void onTimeout() { results.add("timeout"); }
        };
    }
}

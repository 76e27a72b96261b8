package cn.valririo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Digled;
import com.landicorp.android.eptapi.device.SignPanel;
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
        service.setResponder((pkg, code, data, reply) -> {
            reply.writeInt(0);
            if (code == 3591) {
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
        Parcel data = display.getData();
        assertEquals(1, data.readInt());
        assertEquals(Digled.ALIGN_RIGHT, data.readInt());
        assertArrayEquals("%.2f".getBytes(Charset.forName("GBK")), data.createByteArray());
        assertEquals(12.5f, data.readFloat(), 0f);
        assertEquals(3591, requests.get(1).code);
    }

    @Test
    public void digledLightTypesTakeTheCountFromTheFirstQuery() {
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
        assertEquals(4, second.readInt());
        assertEquals(0, second.readInt());
        assertEquals(3, second.readInt());
    }

    @Test
    public void digledFailsOnDeviceErrorAndWithoutService() {
        service.setResponder((pkg, code, data, reply) -> reply.writeInt(Digled.EM_digled_NO_DEVICE));
        assertEquals(-1, Digled.getInstance().getLightStatus(1));
        assertFalse(Digled.getInstance().setLightStatus(1, Digled.LIGHT_ON));
        service.setResponder(null);
        assertFalse(Digled.getInstance().clearLine(1));
    }

    @Test
    public void signPanelEventReachesListenerAndBlocksSecondSignUntilThen() throws Exception {
        List<String> results = new ArrayList<>();
        SignPanel.OnSignListener listener = new SignPanel.OnSignListener() {
            public void onSigned() { results.add("signed"); }
            public void onCancel() { results.add("cancel"); }
            public void onFail(int error) { results.add("fail " + error); }
            public void onTimeout() { results.add("timeout"); }
        };
        SignPanel panel = SignPanel.getInstance("SIGNPAD");
        // the pad has not answered yet: a second sign is refused without a request
        service.setResponder((pkg, code, data, event) -> { });
        panel.startSign("bmp", 30, listener);
        panel.startSign("bmp", 30, listener);
        assertEquals(1, service.getRequests().size());
        assertEquals("[fail 1]", results.toString());

        panel.closeDevice();
        service.setResponder((pkg, code, data, event) -> {
            event.writeInt(SignPanel.EM_SUCCESS);
            event.writeString("SIGNPAD");
            event.writeInt(1);
            event.writeInt(0);
        });
        panel.startSign("bmp", 30, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail 1, signed]", results.toString());
    }
}

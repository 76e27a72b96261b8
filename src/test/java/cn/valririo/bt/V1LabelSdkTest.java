/*
 * Tests the label SDK under Robolectric with native graphics. BitmapTools turns a paper size and
 * text, barcode and QR items into a bitmap, and BwbtManager connects to a shadowed Bluetooth
 * device and sends that bitmap. The manager counts as connected only after an ACL_CONNECTED
 * broadcast for its device. So each connection test grants the Bluetooth permissions, connects,
 * and then delivers that broadcast. Print output is captured by swapping the output stream of the
 * shadow RFCOMM socket, and the dark helper measures rendered content in label units of 11.8 px.
 */
package cn.valririo.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.zalmenia.sdk.print.bluetooth.BwbtManager;
import com.zalmenia.sdk.print.bluetooth.callback.ConnectDeviceCallback;
import com.zalmenia.sdk.print.label.BitmapTools;
import com.zalmenia.sdk.print.model.ReturnType;
import com.zalmenia.sdk.print.model.RotateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** V1: the label printer SDK renders labels and connects over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class V1LabelSdkTest {
    /** Connects quietly; a connect error fails the test. */
    private static final ConnectDeviceCallback FAIL_ON_ERROR = new ConnectDeviceCallback() {
        @Override
        public void connectSuccess(BluetoothDevice device) {
        }

        @Override
        public void disConnect() {
        }

        @Override
        public void connectError(Throwable error) {
            // Rethrowing as AssertionError makes a connect error surface, while success and
            // disconnect are ignored.
            throw new AssertionError(error);
        }
    };


    /** 11.8 px a label unit: a 40 x 30 paper is 472 x 354 px. */
    @Test
    public void v1_labelOfTextBarcodeAndQr_rendersToPaperSize() {
        BitmapTools tools = new BitmapTools(RuntimeEnvironment.getApplication());
        // Items added before setPaper are rejected with NO_SET_PAPER and leave nothing to preview,
        // so the paper must be set first.
        assertEquals(ReturnType.NO_SET_PAPER, tools.addAdText("x", 0, 0, 1, 1));
        assertNull(tools.getPreviewBitmap());

        tools.setDebug(false);
        // 40 x 30 units at 11.8 px each gives 472 x 354 px, and every pixel box below depends on
        // this size.
        tools.setPaper(40, 30);
        tools.addAdText("苹果 500g", 2, 2, 36, 6);
        tools.addBarcode("6901234567892", 2, 10, 24, 8, RotateType.ROTATE0, true, 2);
        tools.addQrcode("http://127.0.0.1/p/1", 28, 10, 10, 10);
        Bitmap label = tools.getPreviewBitmap();

        assertEquals(472, label.getWidth());
        assertEquals(354, label.getHeight());
        assertTrue(dark(label, 2, 2, 38, 8) > 0);          // text
        // The box is 2..26 by 10..18 units, which is 283 x 94 = 26602 px. A count strictly between
        // 0 and that shows bars and gaps rather than a solid or empty block.
        int bars = dark(label, 2, 10, 26, 18);              // barcode: bars and gaps
        assertTrue(bars > 0 && bars < area(2, 10, 26, 18));
        assertTrue(dark(label, 28, 10, 38, 20) > 0);        // QR code
        // This box starts at 21 units, below the barcode and QR boxes, which end at 18 and 20
        // units. Any dark pixel here means an item spilled past its height.
        assertEquals(0, dark(label, 3, 21, 37, 29));         // nothing below the codes

        // A 90-degree rotation swaps the width and height of the preview.
        Bitmap turned = tools.getPreviewBitmap(RotateType.ROTATE90);
        assertEquals(354, turned.getWidth());
        assertEquals(472, turned.getHeight());
    }

    /** The raster the printer receives (59 bytes a row after an 8-byte header, a 1 bit prints) keeps the barcode readable. */
    @Test
    public void v1_renderedLabelsBarcodeScansBackFromThePrintersRaster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BwbtManager manager = BwbtManager.getInstance().init(app);
        BluetoothDevice printer = manager.getBluetoothDevice("00:11:22:33:44:77");
        ((ShadowBluetoothDevice) shadowOf(printer)).setName("BW-R100");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only bulk writes are overridden, and each chunk is copied into out. The raster below is
        // read from here, so the manager must write through the socket created for this UUID.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(byte[] b, int off, int len) {
                        out.write(b, off, len);
                    }
                });
        // connectDevice alone does not mark the link; the onConnect call below completes it
        // without a broadcast.
        manager.connectDevice(printer, FAIL_ON_ERROR);
        manager.onConnect(printer); // what BwbtReceiver calls on the device's ACL_CONNECTED broadcast

        BitmapTools tools = new BitmapTools(app);
        tools.setDebug(false);
        tools.setPaper(40, 30);
        // The barcode spans dot rows 118 to 212 (10 and 18 units times 11.8), so row 165 lies
        // inside it.
        tools.addBarcode("6901234567892", 2, 10, 24, 8);
        assertEquals(ReturnType.NO_ERROR, manager.printBitmap(tools.getPreviewBitmap()));
        manager.disconnect();

        byte[] raster = out.toByteArray();
        // One bit per dot across the 472-px width, set where the raster has a 1 bit, which is a
        // printed bar.
        BitArray row = new BitArray(472);
        for (int x = 0; x < 472; x++) {
            // Each dot row is 472 / 8 = 59 bytes after the 8-byte header, most significant bit
            // first. For x = 10 the byte is 8 + 59 * 165 + 1 = 9744 and the mask is 0x80 >> 2 =
            // 0x20.
            if ((raster[8 + 59 * 165 + x / 8] & (0x80 >> (x % 8))) != 0) { // dot row 165 crosses the bars
                row.set(x);
            }
        }
        // decodeRow with no hints tries the one-dimensional formats on this single row. Getting
        // the same 13 digits back shows that scaling and bit packing kept the bar widths readable.
        assertEquals("6901234567892", new MultiFormatOneDReader(null).decodeRow(165, row, null).getText());
    }

    /** The socket connect alone does not mark the link; the ACL broadcast of that device does. */
    @Test
    public void v1_bwbtManager_isConnectedByTheAclBroadcastOfItsDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BwbtManager manager = BwbtManager.getInstance().init(app);
        BluetoothDevice printer = manager.getBluetoothDevice("00:11:22:33:44:55");
        ((ShadowBluetoothDevice) shadowOf(printer)).setName("BW-R100");
        BluetoothDevice[] connected = new BluetoothDevice[1];
        boolean[] dropped = new boolean[1];

        manager.connectDevice(printer, new ConnectDeviceCallback() {
            @Override
            public void connectSuccess(BluetoothDevice device) {
                connected[0] = device;
            }

            @Override
            public void disConnect() {
                dropped[0] = true;
            }

            @Override
            public void connectError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        // After connectDevice the manager is still not connected; only the broadcast below changes
        // that.
        assertFalse(manager.isConnection());

        acl(app, BluetoothDevice.ACTION_ACL_CONNECTED, printer);
        assertTrue(manager.isConnection());
        assertSame(printer, connected[0]);

        // A disconnect broadcast for a different address is ignored and leaves the link up.
        acl(app, BluetoothDevice.ACTION_ACL_DISCONNECTED, manager.getBluetoothDevice("66:55:44:33:22:11"));
        assertTrue(manager.isConnection());
        // The printer's own disconnect ends the connection and reaches the callback's disConnect.
        acl(app, BluetoothDevice.ACTION_ACL_DISCONNECTED, printer);
        assertFalse(manager.isConnection());
        assertTrue(dropped[0]);
    }

    /** A printer without a name whose link fails on write: each print says so, the second as well. */
    @Test
    public void v1_printOverAFailingLinkReportsPrintErrorEachTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BwbtManager manager = new BwbtManager().init(app);
        BluetoothDevice printer = manager.getBluetoothDevice("00:11:22:33:44:88");
        // No name is set on this device. Every write throws IOException, so sending any bytes
        // fails.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        throw new IOException("link lost");
                    }
                });
        manager.connectDevice(printer, FAIL_ON_ERROR);
        acl(app, BluetoothDevice.ACTION_ACL_CONNECTED, printer);

        // A blank 16 x 8 bitmap is enough, because the failure comes from the write and not from
        // the content.
        Bitmap label = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        // The failed write is reported as PRINT_ERROR. The repeat shows a first failure does not
        // change what a later print returns.
        assertEquals(ReturnType.PRINT_ERROR, manager.printBitmap(label));
        assertEquals(ReturnType.PRINT_ERROR, manager.printBitmap(label));
        manager.disconnect();
    }

    /** Turning Bluetooth off with the permissions an app can hold reports only the off state. */
    @Test
    public void v1_disableBluetoothReportsTheOffStateOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BwbtManager manager = new BwbtManager().init(app);
        // The shadow adapter turns on and returns true, so the disable below starts from the on
        // state.
        assertTrue(manager.getBluetoothAdapter().enable());
        List<Boolean> states = new ArrayList<>();
        manager.disableBluetooth(states::add);
        assertFalse(manager.isEnableBluetooth());
        // The adapter already reads off, yet nothing was reported: the callback waits for the
        // state-changed broadcast.
        assertEquals("[]", states.toString());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Idling the main looper delivers the broadcast to the manager's receiver. The single
        // false entry shows the off state was reported exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false]", states.toString());
    }

    private static void acl(Application app, String action, BluetoothDevice device) {
        // EXTRA_DEVICE carries the device the receiver checks. Idling the main looper runs the
        // receivers before the caller asserts.
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int area(float l, float t, float r, float b) {
        // Each side length is scaled and then truncated, e.g. (26 - 2) * 11.8 = 283.2 becomes 283
        // px. dark truncates each edge instead, so the two can differ by one pixel.
        return (int) ((r - l) * 11.8f) * (int) ((b - t) * 11.8f);
    }

    /** Opaque dark pixels inside the box given in label units. */
    private static int dark(Bitmap bitmap, float l, float t, float r, float b) {
        // Edges convert like (int)(2 * 11.8) = 23 and (int)(38 * 11.8) = 448, so the box 2..38
        // scans x from 23 to 447.
        int n = 0;
        for (int y = (int) (t * 11.8f); y < (int) (b * 11.8f); y++) {
            for (int x = (int) (l * 11.8f); x < (int) (r * 11.8f); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when its alpha is over 128 and its channel sum is under 384, an
                // average below 128. Transparent pixels never count, whatever their color.
                if (Color.alpha(p) > 128 && Color.red(p) + Color.green(p) + Color.blue(p) < 384) {
                    n++;
                }
            }
        }
        return n;
    }
}

/*
 * Builds the two kinds of ESC/POS status query, checks the bytes each one sends, and feeds single
 * reply bytes into checkState to fix which severity and printer state each reply yields. Both
 * query classes return the same result type, so assertState compares the same two fields for
 * either.
 */
package cn.valririo.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.wholesale.PrinterConfigManager;
import cn.valririo.www.hardware.printer.protocols.EscPosCheckStateResult;
import cn.valririo.www.hardware.printer.protocols.EscPosReturnState;
import cn.valririo.www.hardware.printer.protocols.EscPosReturnStateEnum;
import cn.valririo.www.hardware.printer.protocols.EscPosSendRealTimeState;
import cn.valririo.www.hardware.printer.protocols.PrinterState;

/** E12: the ESC/POS status queries (DLE EOT n, GS r n) and the decoding of their one-byte replies. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolsTest {

    @Before
    public void setUp() {
        PrinterConfigManager.initPrinterConfig();
    }

    /**
     * Checks both halves of a decoded reply, the severity enum and the PrinterState inside the
     * message, so a reply mapped to the right state with the wrong severity still fails.
     */
    private static void assertState(EscPosReturnStateEnum severity, PrinterState state, EscPosCheckStateResult result) {
        assertEquals(severity, result.getStateEnum());
        assertEquals(state, result.getCheckPrinterStateMessage().getPrinterState());
    }

    @Test
    public void e12_statusRepliesDecode() {
        EscPosSendRealTimeState paperStatus = new EscPosSendRealTimeState((byte) 4);
        // The constructor argument becomes the last byte n of DLE EOT n: 4 gives 0x10 0x04 0x04.
        assertArrayEquals(new byte[]{0x10, 0x04, 0x04}, paperStatus.getBytes());
        assertState(EscPosReturnStateEnum.WARNING, PrinterState.PaperWillRunOut, paperStatus.checkState(new byte[]{0x1E}));
        // Two different replies, 0x72 and 0x7E, must both decode to PaperRunOut with FAILED, while
        // 0x1E only warns and 0x12 is normal.
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.PaperRunOut, paperStatus.checkState(new byte[]{0x72}));
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.PaperRunOut, paperStatus.checkState(new byte[]{0x7E}));
        assertState(EscPosReturnStateEnum.SUCCESS, PrinterState.Normal, paperStatus.checkState(new byte[]{0x12}));

        EscPosSendRealTimeState offline = new EscPosSendRealTimeState((byte) 1);
        // With n = 1 the same class reads its reply differently: 0x1A decodes to Offline, and with
        // n = 5 the byte 0x01 decodes to VoltageOver.
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.Offline, offline.checkState(new byte[]{0x1A}));
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.VoltageOver,
                new EscPosSendRealTimeState((byte) 5).checkState(new byte[]{0x01}));
        // An empty reply does not throw; it becomes a FAILED result with state Unknown.
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.Unknown, offline.checkState(new byte[0]));

        EscPosReturnState paperSensor = new EscPosReturnState((byte) 1);
        // GS r n is 0x1D, 0x72, n, so n = 1 gives these three bytes.
        assertArrayEquals(new byte[]{0x1D, 0x72, 0x01}, paperSensor.getBytes());
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.PaperRunOut, paperSensor.checkState(new byte[]{0x0C}));
        assertState(EscPosReturnStateEnum.WARNING, PrinterState.PaperWillRunOut, paperSensor.checkState(new byte[]{0x03}));
        assertState(EscPosReturnStateEnum.FAILED, PrinterState.PaperRunOut, paperSensor.checkState(new byte[]{0x0F}));
        // Only 0x00 decodes as normal here; 0x03 warns, while 0x0C and 0x0F both report
        // PaperRunOut.
        assertState(EscPosReturnStateEnum.SUCCESS, PrinterState.Normal, paperSensor.checkState(new byte[]{0x00}));
    }
}

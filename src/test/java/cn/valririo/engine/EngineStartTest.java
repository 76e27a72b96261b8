package cn.valririo.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.service.fun.PrinterManager;

/** A1 (start part): once the agreement is accepted, App.init() starts the printer engine; a restart works. */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

    @After
    public void tearDown() {
        if (PrinterConfig.printerManager != null) {
            PrinterConfig.printerManager.stop();
        }
    }

    @Test
    public void a1_initStartsEngineAndRestartsAfterStop() {
        assertFalse(PrinterManager.isRunning.get());
        ManagerData.saveReadUserAgreement(true);
        App.instance.init();
        assertTrue(PrinterManager.isRunning.get());

        PrinterManager first = PrinterConfig.printerManager;
        first.stop();
        assertFalse(PrinterManager.isRunning.get());
        PrinterStarterKt.initAndStartPrinters();
        assertTrue(PrinterManager.isRunning.get());
        assertNotSame(first, PrinterConfig.printerManager);
    }
}

/*
 * Checks the engine start. isRunning is false first, and App.init starts the manager once the user
 * agreement is saved as read, at first with no printers. The test then saves a cloud receipt
 * printer and a BLE label printer, stops the manager and starts it again through
 * initAndStartPrinters. The restarted manager must list both printers in the order they were
 * saved, each supporting the web template job type of its kind.
 */
package cn.valririo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.PrintByFeie;
import cn.valririo.www.hardware.printer.PrintLabelByBle;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.fun.PrinterManager;

import java.util.List;

/**
 * A1 (start part): once the agreement is accepted, App.init() starts the printer engine; after
 * stop() the next start builds the printers of the saved settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

    @After
    public void tearDown() {
        // isRunning is a static flag, so the manager is stopped after the test as well as inside
        // it.
        PrinterConfig.printerManager.stop();
    }

    @Test
    public void a1_initStartsEngineAndRestartBuildsSavedPrinters() {
        assertFalse(PrinterManager.isRunning.get());
        ManagerData.saveReadUserAgreement(true);
        App.instance.init();
        assertTrue(PrinterManager.isRunning.get());
        // Nothing is saved yet, so the first start builds no printers.
        assertTrue(PrinterConfig.printerManager.getPrinters().isEmpty());

        SdkCloudPrinter cloudPrinter = new SdkCloudPrinter();
        cloudPrinter.setBrand(SdkCloudPrinter.BRAND_FEIE);
        cloudPrinter.setPrintType(SdkCloudPrinter.PRINT_TYPE_RECEIPT);
        cloudPrinter.setUid(SdkCloudPrinter.UID_RECEIPT);
        cloudPrinter.setServerId("SN1");
        cloudPrinter.setServerSecretKey("KEY1");
        ManagerData.saveSdkCloudPrinter(cloudPrinter);
        // A BLE device saved with the label uid; its other constructor arguments are used as
        // given.
        ManagerData.saveBleDeviceExt(new BleDeviceExt("BLE", "00:11:22:33:44:55", 0, SdkCloudPrinter.UID_LABEL, false));
        PrinterConfig.printerManager.stop();
        assertFalse(PrinterManager.isRunning.get());
        PrinterStarterKt.initAndStartPrinters();

        assertTrue(PrinterManager.isRunning.get());
        List<AbstractPrinter> printers = PrinterConfig.printerManager.getPrinters();
        // The cloud printer comes first and the BLE printer second. Each must support its web
        // template job type with the second SupportPrintType value 0.
        assertEquals(2, printers.size());
        assertTrue(printers.get(0) instanceof PrintByFeie);
        assertTrue(printers.get(0).getSupportPrintTypes().contains(new SupportPrintType(WebTemplateJob.class, 0)));
        assertTrue(printers.get(1) instanceof PrintLabelByBle);
        assertTrue(printers.get(1).getSupportPrintTypes().contains(new SupportPrintType(WebTemplateTscJob.class, 0)));
    }
}

/*
 * Lets code reach a cloud printer's stored configuration without knowing the printer's concrete
 * class.
 */
package cn.valririo.www.hardware.printer.deviceInterface;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * 按所连设备找打印机时用：云打印机的配置。
 */
public interface CloudDeviceInterface {
    SdkCloudPrinter getSdkCloudPrinter();
}

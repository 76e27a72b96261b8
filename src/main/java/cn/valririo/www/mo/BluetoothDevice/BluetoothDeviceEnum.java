/*
 * Maps each Bluetooth device kind to a display name and to where its Bluetooth enable flag and
 * device address are stored, so callers can read and save those settings through one interface
 * without knowing the storage keys. The two printer constants forward to ManagerData, and the
 * scale constant stores nothing. Each name comes from PrinterConfig.app when the enum class first
 * initializes, so that context has to be ready before any constant is first used.
 */
package cn.valririo.www.mo.BluetoothDevice;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;

public enum BluetoothDeviceEnum {
    //标签打印
    LABEL_PRINTER(PrinterConfig.app.getString(R.string.bluetooth_label_printer)) {

        @Override
        public boolean getBtEnable() {
            // Label printer state uses its own label-specific ManagerData keys, so it never
            // overwrites the receipt printer's flag or address.
            return ManagerData.getLabelBtEnable();
        }

        @Override
        public void saveBtEnable(boolean bleEnable) {
            ManagerData.saveLabelBtEnable(bleEnable);
        }

        @Override
        public String getBtAddress() {
            return ManagerData.getLabelBtAddr();
        }

        @Override
        public void saveBtAddress(String btaddr) {
            ManagerData.saveLabelBtAddr(btaddr);
        }
    },
    //小票打印机
    POS_PRINTER(PrinterConfig.app.getString(R.string.bluetooth_receipt_printer)) {

        @Override
        public boolean getBtEnable() {
            // Uses the ManagerData keys without the label prefix, kept separate from
            // LABEL_PRINTER's.
            return ManagerData.getBtEnable();
        }

        @Override
        public void saveBtEnable(boolean bleEnable) {
            ManagerData.saveBtEnable(bleEnable);
        }

        @Override
        public String getBtAddress() {
            return ManagerData.getBtAddr();
        }

        @Override
        public void saveBtAddress(String btaddr) {
            ManagerData.saveBtAddr(btaddr);
        }
    },
    //电子秤
    ELE_SCALE(PrinterConfig.app.getString(R.string.bluetooth_electronic_scale)) {

        @Override
        public boolean getBtEnable() {
            // Reads always give false here, and getBtAddress gives null, so callers must handle a
            // null address.
            return false;
        }

        @Override
        public void saveBtEnable(boolean bleEnable) {

        }

        @Override
        public String getBtAddress() {
            return null;
        }

        @Override
        public void saveBtAddress(String btaddr) {

        }
    };


    BluetoothDeviceEnum(String name) {
        // The name is resolved once at class initialization and is not reloaded afterwards.
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    public abstract boolean getBtEnable();

    public abstract void saveBtEnable(boolean bleEnable);

    public abstract String getBtAddress();

    public abstract void saveBtAddress(String btaddr);
}

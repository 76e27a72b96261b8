/*
 * Serializable wrapper that pairs an SdkUserPrinter with an IP, a device type and a few integer
 * and string settings. The custom readObject reads each field by name with defaults. When
 * userPrinter is absent, it rebuilds it from a legacy syncUserPrinter field by converting through
 * Gson JSON. The static factory builds a fixed general kitchen printer entry.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.valririo_printer_base.R;
import cn.valririo.www.vo.SdkUserPrinter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class LocalUserPrinter implements Serializable {
    public static final int PRINT_TYPE_EACH = 0;
    public static final int PRINT_TYPE_ALL = 1;
    /**
     * Codes for deviceType; a stream without deviceType yields 0, which is DEVICE_TYPE_PRINTER.
     */
    public static final int DEVICE_TYPE_PRINTER = 0;
    public static final int DEVICE_TYPE_DSP = 1;
    public static final int DEVICE_TYPE_PRINTER_XP = 2;
    public static final int DEVICE_TYPE_CLOUD = 3;
    public static final int DEVICE_TYPE_BLE = 4;
    public static final int DEVICE_TYPE_BAKE_KDS = 5;

    /**
     * Must stay unchanged, or Java serialization rejects previously written instances with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4066323243366882636L;
    private SdkUserPrinter userPrinter;
    private String ip;
    private int deviceType;
    private int kitchenUseReceiptPrinter;
    private int kdsShowMaterial;
    private String bakeKds;

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public void setUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    /**
     * Uses uid 10000 and printType 1, a blank IP and the default deviceType 0. PrinterConfig.app
     * must be set before the call, because the name is read from its string resources.
     */
    public static LocalUserPrinter createGeneralKitchenPrinter() {
        SdkUserPrinter userPrinter = new SdkUserPrinter();
        userPrinter.setUserId(PrinterConfig.sdkUserId);
        userPrinter.setUid(10000L);
        userPrinter.setName(PrinterConfig.app.getString(R.string.general_kitchen_printer));
        userPrinter.setPrintType(1);

        LocalUserPrinter localUserPrinter = new LocalUserPrinter();
        localUserPrinter.setUserPrinter(userPrinter);
        localUserPrinter.setIp("");

        return localUserPrinter;
    }

    /**
     * readFields lets streams that lack newer fields load, with those fields falling back to null
     * or 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            ObjectInputStream.GetField fields = in.readFields();
            // Only older streams carry syncUserPrinter; asking the current class's stream for it throws.
            Object syncUserPrinter = fields.getObjectStreamClass().getField("syncUserPrinter") == null ? null : fields.get("syncUserPrinter", null);
            SdkUserPrinter sdkUserPrinter = (SdkUserPrinter) fields.get("userPrinter", null);
            ip = (String) fields.get("ip", null);
            deviceType = fields.get("deviceType", 0);
            kitchenUseReceiptPrinter = fields.get("kitchenUseReceiptPrinter", 0);
            kdsShowMaterial = fields.get("kdsShowMaterial", 0);
            bakeKds = (String) fields.get("bakeKds", null);
            // A stored userPrinter takes precedence. A legacy object is converted by serializing
            // it to JSON and parsing it as SdkUserPrinter, so only properties with matching JSON
            // names carry over.
            if (sdkUserPrinter != null) {
                userPrinter = sdkUserPrinter;
            } else if (syncUserPrinter != null) {
                String json = PrinterConfig.gson.toJson(syncUserPrinter);
                userPrinter = PrinterConfig.gson.fromJson(json, SdkUserPrinter.class);
            } else {
                userPrinter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Leaves out kitchenUseReceiptPrinter, kdsShowMaterial and bakeKds.
        return "LocalUserPrinter{" +
                "userPrinter=" + userPrinter +
                ", ip='" + ip + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }
}

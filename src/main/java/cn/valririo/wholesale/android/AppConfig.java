/*
 * Holds process-wide printer settings in mutable static fields that any caller can read. The
 * ticket width and the Bluetooth flag are read from ManagerData once, when the class loads.
 * initData then re-reads the Bluetooth flag and derives the page size and speed from stored list
 * positions. Until initData runs, printerPageSize and printerSpeed keep their defaults of 8 and
 * 70. initData never refreshes ticketTemp.
 */
package cn.valririo.wholesale.android;

import cn.valririo.www.android_printer_setting.data.ManagerData;

public class AppConfig {
    public static final String FLAVOR_UNION = "union";
    public static final String FLAVOR_TOURIST_ATTRACTION = "touristAttraction";
    public static final String FLAVOR_BILLIARDS = "billiards";
    public static final String FLAVOR_HAIR = "hair";

    public static final String W58 = "58mm";
    public static final String W80 = "80mm";
    public static final String W110 = "110mm";
    public static final String padValue = "pad";

    public static int printerPageSize = 8;

    public static int printerSpeed = 70;
    public static String ticketTemp = ManagerData.getTicketTempWidth();

    public static boolean btPrintEnable = ManagerData.getBtEnable();

    public static void initData() {
        btPrintEnable = ManagerData.getBtEnable();
        int printerPageSizePosition = ManagerData.getPrinterPageSizePosition();
        // A stored position of 0 maps to 8, and any other position is used as the size itself, so
        // position 3 gives 3.
        printerPageSize = (printerPageSizePosition == 0) ? 8 : printerPageSizePosition;

        int printerSpeedPosition = ManagerData.getPrinterSpeedPosition();
        // The speed position indexes into the printer_speeds string array, so the array must hold
        // at least that many entries.
        String[] printerSpeeds = App.instance.getResources().getStringArray(R.array.printer_speeds);
        // The last entry stands for "no speed limit"
        if (printerSpeeds.length - 1 == printerSpeedPosition) {
            printerSpeed = Integer.MAX_VALUE;
        } else {
            // Any other position is parsed as an integer. For example, with four entries, position
            // 1 parses the second entry and position 3 gives Integer.MAX_VALUE.
            printerSpeed = Integer.parseInt(printerSpeeds[printerSpeedPosition]);
        }
    }
}

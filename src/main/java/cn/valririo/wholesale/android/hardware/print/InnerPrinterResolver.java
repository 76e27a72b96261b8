/*
 * Maps device identity strings to built-in printer class names, and decides from the model string
 * whether QR codes are printed as bitmaps. It uses only fixed brand and model constants and holds
 * no state.
 */
package cn.valririo.wholesale.android.hardware.print;

import java.util.Locale;

public final class InnerPrinterResolver {
    public static final String IMIN_CLASS_NAME =
            "cn.valririo.wholesale.android.hardware.print.IminInnerPrinter";
    public static final String LANDI_CLASS_NAME =
            "cn.valririo.wholesale.android.hardware.print.LandiInnerPrinter";

    private static final String BRAND_IMIN = "iMin";
    private static final String BRAND_LANDI = "LANDI";
    private static final String BRAND_AXPOS = "AXPOS";
    private static final String MODEL_APOS_A8 = "APOS A8";
    private static final String MODEL_A8S = "A8S";

    private InnerPrinterResolver() {
    }

    public static String resolveClassName(String iminBrand, String androidDeviceIdentity) {
        // iMin must match a whole argument, ignoring case, while the Landi test below only needs a
        // substring; iMin is checked first, so it wins when both apply.
        if (BRAND_IMIN.equalsIgnoreCase(iminBrand)
                || BRAND_IMIN.equalsIgnoreCase(androidDeviceIdentity)) {
            return IMIN_CLASS_NAME;
        }
        if (isLandiDeviceIdentity(androidDeviceIdentity)) {
            return LANDI_CLASS_NAME;
        }
        return null;
    }

    public static boolean shouldPrintQrAsBitmap(String deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        String normalizedModel = deviceModel.trim().toUpperCase(Locale.US);
        // Trimmed and upper-cased first: " apos a8 " matches exactly, "APOS A8 PRO" does not, and
        // any model containing A8S does.
        return MODEL_APOS_A8.equals(normalizedModel) || normalizedModel.contains(MODEL_A8S);
    }

    private static boolean isLandiDeviceIdentity(String androidDeviceIdentity) {
        if (androidDeviceIdentity == null) {
            return false;
        }
        String normalized = androidDeviceIdentity.trim().toUpperCase(Locale.US);
        // For example, the identity "axpos a8s" becomes "AXPOS A8S" and matches; a null identity
        // never matches.
        return normalized.contains(BRAND_LANDI)
                || normalized.contains(BRAND_AXPOS)
                || normalized.contains(MODEL_APOS_A8)
                || normalized.contains(MODEL_A8S);
    }
}

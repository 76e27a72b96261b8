/*
 * Picks the built-in printer for the current device. InnerPrinterResolver maps the vendor brand
 * and the Build brand and model to a printer class name. getInstance and getLastDiagnostic each
 * redo that mapping and then call the class's static method of the same name. Classes other than
 * the iMin one are reached only by reflection, so those methods must be public, static and take no
 * arguments.
 */
package cn.valririo.wholesale.android.hardware.print;

import android.os.Build;
import android.util.Log;

import cn.valririo.www.hardware.printer.AbstractPrinter;

import java.lang.reflect.Method;

public final class InnerPrinter {
    private static final String TAG = "InnerPrinter";

    private InnerPrinter() {
    }

    public static synchronized AbstractPrinter getInstance() {
        String className = InnerPrinterResolver.resolveClassName(
                getIminBrand(), getAndroidDeviceIdentity());
        // The iMin class is called directly, without reflection; its getInstance can still return
        // null on excluded models.
        if (IminInnerPrinter.class.getName().equals(className)) {
            return IminInnerPrinter.getInstance();
        }
        if (className == null) {
            return null;
        }
        // A reflection failure is logged, and a result that is not an AbstractPrinter is dropped
        // silently; both yield null, which callers must treat as no built-in printer.
        try {
            Class c = Class.forName(className);
            Method m = c.getMethod("getInstance");
            Object value = m.invoke(null);
            if (value instanceof AbstractPrinter) {
                return (AbstractPrinter) value;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to create built-in printer: " + className, e);
        }
        return null;
    }

    public static String getLastDiagnostic() {
        String className = InnerPrinterResolver.resolveClassName(
                getIminBrand(), getAndroidDeviceIdentity());
        if (className == null) {
            return "printer_not_resolved";
        }
        try {
            Class c = Class.forName(className);
            Method m = c.getMethod("getLastDiagnostic");
            // invoke(null) works only on a static method; a non-String result maps to
            // diagnostic_unavailable.
            Object value = m.invoke(null);
            return value instanceof String ? (String) value : "diagnostic_unavailable";
        } catch (NoSuchMethodException e) {
            return "diagnostic_not_supported:" + className;
        } catch (Exception e) {
            Log.e(TAG, "Failed to read built-in printer diagnostic: " + className, e);
            return "diagnostic_read_failed:" + e.getClass().getSimpleName();
        }
    }

    /**
     * Returns null when the vendor class or method is absent or the result is not a String, and
     * the resolver treats that as no iMin brand.
     */
    private static String getIminBrand() {
        try {
            Class c = Class.forName("com.imin.library.SystemPropManager");
            Method m = c.getMethod("getBrand");
            Object brand = m.invoke(null);
            if (brand instanceof String) {
                return (String) brand;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String getAndroidDeviceIdentity() {
        // Brand and model joined by a space; for example, brand AXPOS and model A8S give "AXPOS
        // A8S".
        return Build.BRAND + " " + Build.MODEL;
    }
}

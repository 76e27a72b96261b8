/*
 * Null-tolerant emptiness checks for lists; each method is the exact negation of the other.
 */
package cn.valririo.www.hardware.printer.util;

import java.util.List;

public class ListUtil {
    public static <T> boolean listIsNotNull(List<T> list) {
        return list != null && list.size() > 0;
    }

    public static <T> boolean listIsNullOrEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }
}

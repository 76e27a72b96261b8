/*
 * Hands out one shared Gson instance with default settings instead of creating a new Gson per
 * call.
 */
package cn.valririo.wholesale.android.util;

import com.google.gson.Gson;

/**
 * 全应用共用的 Gson，按字段原名读写（页面传来的 JSON 键如 ForStubCode 与字段同名）。
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}

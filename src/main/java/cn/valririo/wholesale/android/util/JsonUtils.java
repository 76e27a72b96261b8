/*
 * Reads one field from a JSON text without throwing; a parse failure becomes an empty string, the
 * same result as a missing key.
 */
package cn.valririo.wholesale.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读取工具。
 */
public class JsonUtils {

    /**
     * 取 json 中 key 的值的文本；值是对象时返回它的 JSON 文本。没有该键或 json 不合法时返回空串。
     */
    public static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}

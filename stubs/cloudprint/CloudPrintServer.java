/*
 * Stands in for the cloud printer vendors' HTTP APIs (Feie, Yilianyun, Chase, Xprinter and the
 * Xprinter label platform) that the managers in cn.valririo.www.hardware.printer.cloud call.
 * One server on 127.0.0.1 answers each vendor under its own path: /feie/, /yly/, /chase/, /xp/,
 * /xplabel/ (point FeiEPrintManager.baseUrl etc. at url("feie")...). It keeps the printers added
 * and the jobs printed, and answers an unknown printer or a missing field with the vendor's error
 * shape. Start: java -cp <classes>:<gson.jar> cloudprint.CloudPrintServer [port] (0 = any free).
 */
package cloudprint;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudPrintServer {
    /**
     * vendor ("feie", "yly", "chase", "xp", "xplabel") -> printer SN -> the fields it was added with.
     */
    public final Map<String, Map<String, Map<String, String>>> printers = new ConcurrentHashMap<>();
    /**
     * Every accepted print: vendor, sn, content and/or image (Base64 PNG), in arrival order.
     */
    public final List<Map<String, String>> printed = Collections.synchronizedList(new ArrayList<>());

    private final Gson gson = new Gson();
    private final HttpServer server;
    private int orderNo;

    public CloudPrintServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Base URL of one vendor, ending in "/", e.g. http://127.0.0.1:8080/feie/.
     */
    public String url(String vendor) {
        return "http://127.0.0.1:" + getPort() + "/" + vendor + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CloudPrintServer server = new CloudPrintServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (String vendor : new String[]{"feie", "yly", "chase", "xp", "xplabel"}) {
            System.out.println(vendor + ": " + server.url(vendor));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/", 2);
        String vendor = path[0];
        String api = path.length > 1 ? path[1] : "";
        Object reply;
        synchronized (this) {
            switch (vendor) {
                case "feie":
                    reply = feie(form(body));
                    break;
                case "yly":
                    reply = yly(api, form(body));
                    break;
                case "chase":
                    reply = chase(api, form(body));
                    break;
                case "xp":
                case "xplabel":
                    reply = xp(vendor, api, JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject());
                    break;
                default:
                    reply = null;
            }
        }
        byte[] out = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The user, stime and sig fields are never read, so any request passes; Feie's API refuses a
     * call whose sig does not match the account's key.
     */
    private Map<String, Object> feie(Map<String, String> p) {
        String api = p.getOrDefault("apiname", "");
        if (api.equals("Open_printerAddlist")) {
            if (isEmpty(p.get("printerContent"))) {
                return feieReply(-2, "参数错误：缺少 printerContent", null);
            }
            List<String> ok = new ArrayList<>();
            List<String> no = new ArrayList<>();
            // one printer a line: "sn # key # remark # cardNo"
            for (String line : p.get("printerContent").split("\n")) {
                String[] f = line.split("#", -1);
                String sn = f[0].trim();
                if (f.length < 2 || sn.isEmpty() || f[1].trim().isEmpty()) {
                    no.add(line + " (错误：编号或识别码为空)");
                } else if (added("feie").containsKey(sn)) {
                    no.add(line + " (错误：已被添加过)");
                } else {
                    added("feie").put(sn, fields("key", f[1].trim(), "name", f.length > 2 ? f[2].trim() : "",
                            "cardNo", f.length > 3 ? f[3].trim() : ""));
                    ok.add(line);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ok", ok);
            data.put("no", no);
            return feieReply(0, "ok", data);
        }
        if (api.equals("Open_printMsg") || api.equals("Open_printLabelMsg")) {
            String missing = missing(p, "sn", "content");
            if (missing != null) {
                return feieReply(-2, "参数错误：缺少 " + missing, null);
            }
            if (!added("feie").containsKey(p.get("sn"))) {
                return feieReply(1002, "打印机编号 " + p.get("sn") + " 未添加", null);
            }
            return feieReply(0, "ok", print("feie", p.get("sn"), p.get("content"), p.get("image")));
        }
        return feieReply(-1, "接口不存在：" + api, null);
    }

    /**
     * The client_id, access_token, timestamp and sign fields are never read, so any request
     * passes; Yilianyun's open API refuses a call without a valid access_token.
     */
    private Map<String, Object> yly(String api, Map<String, String> p) {
        switch (api) {
            case "printer/addprinter": {
                String missing = missing(p, "machine_code", "msign");
                if (missing != null) {
                    return ylyReply("2", "缺少参数 " + missing, null);
                }
                added("yly").put(p.get("machine_code"), fields("key", p.get("msign"), "name", p.get("print_name"),
                        "cardNo", p.get("phone")));
                return ylyReply("0", "success", null);
            }
            case "print/index":
            case "pictureprint/index": {
                String missing = missing(p, "machine_code", api.startsWith("print/") ? "content" : "image");
                if (missing != null) {
                    return ylyReply("2", "缺少参数 " + missing, null);
                }
                if (!added("yly").containsKey(p.get("machine_code"))) {
                    return ylyReply("14", "终端 " + p.get("machine_code") + " 未添加", null);
                }
                String id = print("yly", p.get("machine_code"), p.get("content"), p.get("image"));
                return ylyReply("0", "success", Collections.singletonMap("id", id));
            }
            default:
                return ylyReply("1", "接口不存在：" + api, null);
        }
    }

    private Map<String, Object> chase(String api, Map<String, String> p) {
        switch (api) {
            case "printer/add": {
                if (isEmpty(p.get("sn"))) {
                    return chaseReply("1", "缺少参数 sn");
                }
                added("chase").put(p.get("sn"), fields("key", p.get("key"), "name", p.get("name"),
                        "cardNo", p.get("cardNo")));
                return chaseReply("0", "ok");
            }
            case "print": {
                String missing = missing(p, "sn", "content");
                if (missing != null) {
                    return chaseReply("1", "缺少参数 " + missing);
                }
                if (!added("chase").containsKey(p.get("sn"))) {
                    return chaseReply("2", "打印机 " + p.get("sn") + " 未添加");
                }
                print("chase", p.get("sn"), p.get("content"), null);
                return chaseReply("0", "ok");
            }
            default:
                return chaseReply("1", "接口不存在：" + api);
        }
    }

    /**
     * Xprinter; "xplabel" (the label platform) answers a failed add with a non-zero code instead of
     * failMsg entries.
     */
    private Map<String, Object> xp(String vendor, String api, JsonObject p) {
        // The user, timestamp and sign fields are never checked, so any request passes; Xprinter's
        // cloud API refuses a call whose sign does not match the account's key.
        switch (api) {
            case "addPrinters": {
                if (!p.has("items") || !p.get("items").isJsonArray()) {
                    return xpReply(-2, "PARAMETER_ERROR", null);
                }
                List<String> success = new ArrayList<>();
                List<String> fail = new ArrayList<>();
                List<String> failMsg = new ArrayList<>();
                JsonArray items = p.getAsJsonArray("items");
                for (JsonElement element : items) {
                    JsonObject item = element.getAsJsonObject();
                    String sn = text(item, "sn");
                    String error = isEmpty(sn) || isEmpty(text(item, "name")) ? "1010"
                            : added(vendor).containsKey(sn) ? "1011" : null;
                    if (error == null) {
                        added(vendor).put(sn, fields("name", text(item, "name"), "cardNo", text(item, "cardno")));
                        success.add(sn);
                    } else {
                        fail.add(sn);
                        failMsg.add(sn + ":" + error);
                    }
                }
                if (vendor.equals("xplabel")) {
                    boolean failed = failMsg.stream().anyMatch(msg -> msg.endsWith(":1010"));
                    return failed ? xpReply(1010, "ADD_PRINTER_FAILED", null) : xpReply(0, "ok", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("success", success);
                data.put("fail", fail);
                data.put("failMsg", failMsg);
                return xpReply(0, "ok", data);
            }
            case "print":
            case "printLabel": {
                String sn = text(p, "sn");
                if (isEmpty(sn) || (isEmpty(text(p, "content")) && isEmpty(text(p, "image")))) {
                    return xpReply(-2, "PARAMETER_ERROR", null);
                }
                if (!added(vendor).containsKey(sn)) {
                    return xpReply(1002, "PRINTER_NOT_ADDED", null);
                }
                return xpReply(0, "ok", print(vendor, sn, text(p, "content"), text(p, "image")));
            }
            default:
                return xpReply(-1, "API_NOT_FOUND", null);
        }
    }

    private String print(String vendor, String sn, String content, String image) {
        printed.add(fields("vendor", vendor, "sn", sn, "content", content, "image", image));
        return vendor + "_" + sn + "_" + (++orderNo);
    }

    private Map<String, Map<String, String>> added(String vendor) {
        return printers.computeIfAbsent(vendor, v -> new ConcurrentHashMap<>());
    }

    private static Map<String, Object> feieReply(int ret, String msg, Object data) {
        return reply("ret", ret, "msg", msg, "data", data);
    }

    private static Map<String, Object> ylyReply(String error, String description, Object body) {
        return reply("error", error, "error_description", description, "body", body);
    }

    private static Map<String, Object> chaseReply(String code, String msg) {
        return reply("code", code, "msg", msg);
    }

    private static Map<String, Object> xpReply(int code, String msg, Object data) {
        return reply("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> reply(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> fields(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String missing(Map<String, String> p, String... names) {
        for (String name : names) {
            if (isEmpty(p.get(name))) {
                return name;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

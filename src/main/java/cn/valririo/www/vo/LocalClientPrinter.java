/*
 * Pairs a printer's IP address with its SdkClientPrinter settings and turns that printer's JSON
 * list of print-type rules into a readable label string. getShowPrinterTypeContent reads the rule
 * text from the wrapped clientPrinter, parses it with the shared PrinterConfig Gson into
 * ClientPrintTypeRule objects, and joins the labels of the enabled rules. The clientPrinter must
 * therefore be set before that method is called.
 */
package cn.valririo.www.vo;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalClientPrinter implements Serializable {

    /**
     * ip
     */
    private String ip;

    /**
     * Holds the JSON rule text that getShowPrinterTypeContent parses; it is dereferenced there
     * without a null check.
     */
    private SdkClientPrinter clientPrinter;

    public SdkClientPrinter getClientPrinter() {
        return clientPrinter;
    }

    public void setClientPrinter(SdkClientPrinter clientPrinter) {
        this.clientPrinter = clientPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    private static final long serialVersionUID = 3822654080565319192L;

    public String getShowPrinterTypeContent() {
        // Null or empty rule text returns "" without parsing.
        if (StringUtil.isNullOrEmpty(clientPrinter.getClientPrintTypeRule())) {
            return "";
        }

        StringBuilder typeSb = new StringBuilder();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ClientPrintTypeRule objects instead of generic maps.
        Type type = new TypeToken<ArrayList<ClientPrintTypeRule>>() {}.getType();
        List<ClientPrintTypeRule> clientPrintTypeRules = PrinterConfig.gson.fromJson(clientPrinter.getClientPrintTypeRule(), type);
        for (ClientPrintTypeRule rule : clientPrintTypeRules) {
            // Only the exact string "1" counts as enabled, and comparing from the literal side
            // tolerates a null enable.
            if ("1".equals(rule.enable)) {
                String typeStr;
                // A switch on a null clientPrintType throws, so every enabled rule must carry a
                // type.
                switch (rule.clientPrintType) {
                    case "1":
                        typeStr = "配送小票";
                        break;
                    case "2":
                        typeStr = "厨打小票";
                        break;
                    case "3":
                        typeStr = "接单小票";
                        break;
                    case "4":
                        typeStr = "预结单小票";
                        break;
                    case "5":
                        typeStr = "压桌单小票";
                        break;
                    // Any other code, such as "0" or "9", gets the cashier receipt label.
                    default:
                        typeStr = "收银小票";
                        break;
                }
                // Each label is followed by ";", so enabled rules of types 1 and 3 give
                // "配送小票;接单小票;", ending with a separator.
                typeSb.append(typeStr).append(";");
            }
        }
        return typeSb.toString();
    }

    /**
     * Gson fills these private fields from the JSON keys clientPrintType and enable, and keeps
     * both values as strings.
     */
    public static class ClientPrintTypeRule implements Serializable {
        /**
         * 打印类型{1=配送小票, 2=厨打小票, 3=接单小票, 4=预结单小票, 5=压桌单小票}
         */
        private String clientPrintType;
        /**
         * 是否启用
         */
        private String enable;

        public String getClientPrintType() {
            return clientPrintType;
        }

        public void setClientPrintType(String clientPrintType) {
            this.clientPrintType = clientPrintType;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }
    }
}

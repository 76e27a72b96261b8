/*
 * Carries one user-side printer configuration: identifiers, name, print type, area, rule strings,
 * copy count, print order and flags for kitchen or order-taking printers. The class is a plain
 * serializable bean; its getters and setters store and return values without parsing or checking
 * them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserPrinter implements Serializable {
    /**
     * uid is a long and userId is a separate int, and each has its own accessors.
     */
    private long uid;

    private String name;

    private int userId;

    /**
     * A primitive int, so it reads 0 when the value was never set.
     */
    private int printType;

    private String restaurantArea;

    /**
     * The rule text is kept raw here; it is not parsed in this class.
     */
    private String orderPrintTypeRule;

    /**
     * 打印份数
     */
    private Integer printSize;

    /**
     * 打印顺序
     */
    private Integer printSort;

    /**
     * 接口使用的类型规则
     */
    private String portTypeRule;

    /**
     * Returns the int userId, not the long uid.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public void setOrderPrintTypeRule(String orderPrintTypeRule) {
        this.orderPrintTypeRule = orderPrintTypeRule;
    }

    /**
     * Returns a boxed Integer that may be null, so unboxing it into an int throws.
     */
    public Integer getPrintSize() {
        return printSize;
    }

    public void setPrintSize(Integer printSize) {
        this.printSize = printSize;
    }

    /**
     * May be null, so an ordering that compares this value must handle a missing sort.
     */
    public Integer getPrintSort() {
        return printSort;
    }

    public void setPrintSort(Integer printSort) {
        this.printSort = printSort;
    }

    public String getPortTypeRule() {
        return portTypeRule;
    }

    public void setPortTypeRule(String portTypeRule) {
        this.portTypeRule = portTypeRule;
    }

    private static final long serialVersionUID = 6290244685250817063L;

    /**
     * 厨打/后厨/接单打印机使用的签(收银)小票打印机
     */
    public int getKitchenUseReceiptPrinter() {
        return 1;
    }
    /**
     * 厨打/后厨/接单打印机使用的签(收银)小票打印机赋值
     * 1-使用，2-不使用
     */
    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        KitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }
    /**
     * 厨打/后厨/接单打印机使用的签(收银)小票打印机
     * 1-使用，2-不使用
     */
    int KitchenUseReceiptPrinter;


    /**
     * 接单打印机显示物料
     * 1-显示，2-不显示
     */
    int kdsShowMaterial;


    /**
     * The field defaults to 0, which matches neither documented value (1 or 2) until it is set.
     */
    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    //接单打印机/后厨打印 下接bdkds
    String bakeKds;


    /**
     * Returns null until setBakeKds is called.
     */
    public String getBakeKds() {
        return bakeKds;
    }

    /**
     * Stores the string as given, with no format check.
     */
    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }
}

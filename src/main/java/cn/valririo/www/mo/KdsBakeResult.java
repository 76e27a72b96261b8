/*
 * Holds one baking KDS terminal record; only its display form is derived.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * 烘焙出品 KDS 的一条记录，以 Gson 保存在 LocalUserPrinter.bakeKds 里。
 */
public class KdsBakeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientNo;
    private String storeCompany;

    public String getClientNo() {
        return clientNo;
    }

    public String getStoreCompany() {
        return storeCompany;
    }

    /**
     * 显示用的终端号：有门店名时是 "终端号(门店名)"。
     */
    public String showClientNo() {
        // A null or empty storeCompany gives the bare clientNo, for example "A1"; with "Shop" the
        // result is "A1(Shop)". A null clientNo becomes the text "null" when a store name is
        // present.
        if (storeCompany == null || storeCompany.isEmpty()) {
            return clientNo;
        }
        return clientNo + "(" + storeCompany + ")";
    }
}

/*
 * Stand-in for the HuaShi USB-OTG ID card reader SDK (com.huashi.otg.sdk.HsOtgApi, not served
 * here): there is no reader device. A run or test attaches the reader with setReaderAttached(true)
 * and lays a card on it with setCard(...); the API then answers as the reader does: init() 1 when
 * attached, Authenticate 1 while a card lies there, ReadCard 1 and the card's data.
 */
package com.huashi.otg.sdk;

import android.content.Context;
import android.os.Handler;

public class HsOtgApi {
    private static volatile boolean readerAttached;
    private static volatile HSIDCardInfo card;

    private final Handler handler;
    private boolean opened;

    public HsOtgApi(Handler handler, Context context) {
        this.handler = handler;
    }

    public static void setReaderAttached(boolean attached) {
        readerAttached = attached;
    }

    /** The card lying on the reader, or null to take it away. */
    public static void setCard(HSIDCardInfo cardInfo) {
        card = cardInfo;
    }

    /** @return 1 when the reader is attached, else 0 (and message 99 to the handler) */
    public int init() {
        opened = readerAttached;
        if (opened) {
            handler.sendEmptyMessage(1);
            return 1;
        }
        handler.obtainMessage(99, "未找到读卡器").sendToTarget();
        return 0;
    }

    public String GetSAMID() {
        return opened ? "stand-in" : "";
    }

    /** @return 1 when a card lies on the attached reader */
    public int Authenticate(int timeout1, int timeout2) {
        return opened && readerAttached && card != null ? 1 : 0;
    }

    /** Copies the card on the reader into info; @return 1 on success */
    public int ReadCard(HSIDCardInfo info, int timeout1, int timeout2) {
        HSIDCardInfo current = card;
        if (!opened || !readerAttached || current == null) {
            return 0;
        }
        info.setIdCard(current.getIdCard());
        info.setPeopleName(current.getPeopleName());
        return 1;
    }

    public int unInit() {
        opened = false;
        return 1;
    }
}

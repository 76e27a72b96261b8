// Stands in for the gg reader API's Message: the base of a GX protocol message, whose data part
// each message packs (request) and unpacks (reply).
package com.gg.reader.api.protocol.gx;

public class Message {
    public MsgType msgType;
    /** length of cData in bytes */
    public int dataLen;
    /** the data part: what pack() wrote, or the reply ackUnpack() reads */
    public byte[] cData;
    private byte rtCode;
    private String rtMsg;

    /**
     * Writes this message's fields into cData.
     */
    public void pack() {
    }

    /**
     * Reads the reply in cData into this message's fields, rtCode and rtMsg.
     */
    public void ackUnpack() {
    }

    public byte getRtCode() {
        return rtCode;
    }

    public void setRtCode(byte rtCode) {
        this.rtCode = rtCode;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }
}

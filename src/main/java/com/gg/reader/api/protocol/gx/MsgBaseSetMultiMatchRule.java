/*
 * Builds the request for message 0x18 (type bits "0010") and reads its reply. pack() writes a
 * 32-bit packet number, then, if a filter is set, a 16-bit byte length followed by the filter's
 * bytes, and stores the result in cData and dataLen. ackUnpack() reads the reply's packet number
 * and one-byte return code from cData.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 多组配置
 */
public class MsgBaseSetMultiMatchRule extends Message {
    private Long packetNumber; /// 包序号
    private ParamEpcFilter filter;

    /**
     * 设置多组匹配参数
     */
    public MsgBaseSetMultiMatchRule() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = 0x18;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    /**
     * 请求包序号
     *
     * @return
     */
    public Long getPacketNumber() {
        return packetNumber;
    }

    /**
     * 请求包序号
     *
     * @param packetNumber
     */
    public void setPacketNumber(Long packetNumber) {
        this.packetNumber = packetNumber;
    }


    public ParamEpcFilter getFilter() {
        return filter;
    }

    public void setFilter(ParamEpcFilter filter) {
        this.filter = filter;
    }

    @Override
    public void pack() {
        try {
            BitBuffer buffer = BitBuffer.allocateDynamic();
            // Set packetNumber before calling pack. If any step throws, the exception is swallowed
            // and cData and dataLen keep their earlier values.
            buffer.put(this.packetNumber, 32);
            if (this.filter != null) {
                byte[] tmpByte = filter.toBytes();
                // The 16-bit length prefix marks where the filter bytes end. Without a filter the
                // payload is just the 4 packet-number bytes.
                buffer.putInt(tmpByte.length, 16);
                buffer.put(tmpByte);

            }
            cData = buffer.asByteArray();
            dataLen = cData.length;
        } catch (Exception e) {
        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> dicErrorMsg = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Fail.");
            }
        };
        if (cData != null && cData.length > 0) {
            BitBuffer buffer = BitBuffer.wrap(cData);
            buffer.position(0);
            // The reply is a 32-bit packet number followed by an 8-bit return code. Codes other
            // than 0x00 and 0x01 still set rtCode but leave rtMsg unchanged.
            packetNumber = buffer.getLong(32);
            byte code = buffer.getByteUnsigned(8);
            this.setRtCode(code);
            if (dicErrorMsg.containsKey(code)) {
                this.setRtMsg(dicErrorMsg.get(code));
            }
        }
    }
}

/*
 * Fills a multi-match-rule message, packs it, and compares cData and dataLen with byte arrays
 * built by hand. It then writes a reply into cData and reads the parsed fields back after
 * ackUnpack. The second test packs a message with no filter to show that the filter block is left
 * out.
 */
package cn.valririo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.gg.reader.api.protocol.gx.MsgBaseSetMultiMatchRule;
import com.gg.reader.api.protocol.gx.ParamEpcFilter;

import org.junit.Test;

/**
 * V3: the gg reader's multi-match-rule message packs its fields and unpacks the reader's reply.
 */
public class GgMultiMatchRuleTest {

    @Test
    public void v3_packsPacketNumberAndFilter_unpacksReply() {
        MsgBaseSetMultiMatchRule msg = new MsgBaseSetMultiMatchRule();
        // 0x01020304 is expected as bytes 1, 2, 3, 4, so the packet number goes out big-endian in
        // four bytes.
        msg.setPacketNumber(0x01020304L);
        // The two-byte length that follows packs as 0, 6: 1 area byte + 2 bit-start bytes + 1
        // bit-length byte + 2 data bytes.
        msg.setFilter(new ParamEpcFilter(1, 32, 16, new byte[]{(byte) 0xAB, (byte) 0xCD}));
        msg.pack();
        // packet number (32), filter length (16), filter: area, bit start, bit length, data
        assertArrayEquals(new byte[]{1, 2, 3, 4, 0, 6, 1, 0, 32, 16, (byte) 0xAB, (byte) 0xCD}, msg.cData);
        // 12 = 4 packet-number bytes + 2 length bytes + 6 filter bytes.
        assertEquals(12, msg.dataLen);
        assertEquals(0x18, msg.msgType.msgId);

        // Reply layout: four packet-number bytes, then one return-code byte.
        msg.cData = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE, 1};
        msg.ackUnpack();
        // FF FF FF FE must come back as 4294967294, not -2, so the packet number is read unsigned.
        assertEquals(Long.valueOf(0xFFFFFFFEL), msg.getPacketNumber());
        assertEquals(1, msg.getRtCode());
        assertEquals("Fail.", msg.getRtMsg());
    }

    @Test
    public void withoutFilterOnlyThePacketNumberIsSent() {
        MsgBaseSetMultiMatchRule msg = new MsgBaseSetMultiMatchRule();
        msg.setPacketNumber(7L);
        msg.pack();
        // Without a filter no length field is written at all, so the message is only the 4
        // packet-number bytes.
        assertArrayEquals(new byte[]{0, 0, 0, 7}, msg.cData);
        assertEquals(4, msg.dataLen);
    }
}

// Stands in for the gg reader API's MsgType: the message type fields of a GX protocol frame.
package com.gg.reader.api.protocol.gx;

public class MsgType {
    /** the message category, bits 8 to 11 of the frame's control word, as 4 binary digits */
    public String mt_8_11;
    /** the message id, bits 0 to 7 of the control word */
    public byte msgId;
}

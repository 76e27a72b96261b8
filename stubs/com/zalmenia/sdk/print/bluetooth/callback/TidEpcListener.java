// Stand-in for the label printer SDK's TidEpcListener (vendor source not in the tree): the RFID
// reply of a printed label.
package com.zalmenia.sdk.print.bluetooth.callback;

public interface TidEpcListener {
    /**
     * @param tid     the tag's TID as upper-case hex, "" on failure
     * @param epc     the EPC written, as upper-case hex, "" on failure
     * @param success false when the printer's reply frame was not valid
     */
    void onTidEpcReceived(String tid, String epc, boolean success);
}

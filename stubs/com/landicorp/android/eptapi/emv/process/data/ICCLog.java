// Stands in for the Landi terminal SDK's EMV record ICCLog: one transaction log entry of the card.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class ICCLog extends BinaryData {
}

// Stands in for the Landi terminal SDK's EMV record ECCLog: one electronic cash log entry of the card.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class ECCLog extends BinaryData {
}

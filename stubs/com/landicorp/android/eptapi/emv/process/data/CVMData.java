// Stands in for the Landi terminal SDK's EMV record CVMData: the cardholder verification data.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class CVMData extends BinaryData {
}

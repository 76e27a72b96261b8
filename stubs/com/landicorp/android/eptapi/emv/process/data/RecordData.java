// Stands in for the Landi terminal SDK's EMV record RecordData: the data of the read-record step.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class RecordData extends BinaryData {
}

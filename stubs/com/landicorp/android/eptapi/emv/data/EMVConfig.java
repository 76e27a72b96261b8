// Stands in for the Landi terminal SDK's EMVConfig: the EMV kernel's configuration record.
package com.landicorp.android.eptapi.emv.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class EMVConfig extends BinaryData {
}

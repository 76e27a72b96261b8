// Stands in for the Landi terminal SDK's EMV record SMCAPKey: an SM (national algorithm) certification authority public key.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class SMCAPKey extends BinaryData {
}

// Stands in for the Landi terminal SDK's EMV record TransactionData: the transaction data of the online and end steps.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class TransactionData extends BinaryData {
}

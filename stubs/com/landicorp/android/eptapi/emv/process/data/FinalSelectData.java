// Stands in for the Landi terminal SDK's EMV record FinalSelectData: the data of the final application selection.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class FinalSelectData extends BinaryData {
}

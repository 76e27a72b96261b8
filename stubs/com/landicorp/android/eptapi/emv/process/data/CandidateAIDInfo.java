// Stands in for the Landi terminal SDK's EMV record CandidateAIDInfo: one application offered by the card.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class CandidateAIDInfo extends BinaryData {
}

// Stands in for the Landi terminal SDK's EMV record RecCert: a revoked issuer certificate.
package com.landicorp.android.eptapi.emv.process.data;

import com.landicorp.android.eptapi.utils.BinaryData;

public class RecCert extends BinaryData {
}

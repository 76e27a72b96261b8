// Stands in for the iMin printer service's INeoPrinterCallback: how the service reports the result
// of each print call.
package com.imin.printer;

import android.os.RemoteException;

public interface INeoPrinterCallback {

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    /**
     * code 0 = printed.
     */
    void onPrintResult(int code, String msg) throws RemoteException;
}

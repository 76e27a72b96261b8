// Stands in for the Landi terminal SDK's RequestException: a request to the terminal's device service failed.
package com.landicorp.android.eptapi.exception;

/**
 * 请求终端设备服务失败（服务不可达或拒绝请求）。
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}

package com.zalmenia.sdk.print.model;

public enum ReturnType {
    /**
     * NO_ERROR is the only value that means success.
     */
    NO_ERROR,//没有错误
    NO_SET_PAPER,//没有设置纸张
    BLUE_NO_CONNECTED,//蓝牙没有连接
    NO_BITMAP,//没有加入 Bitmap
    PRINT_ERROR//打印错误
}

/*
 * Kinds of label item; CanvasTools draws every kind except PICTURE.
 */
package com.zalmenia.sdk.print.model;

/**
 * 标签元素类型
 */
public enum LabelItemType {
    TEXT,BARCODE,QRCODE,LINE,RECT,ELLIPSE,CIRCLE,PICTURE
}

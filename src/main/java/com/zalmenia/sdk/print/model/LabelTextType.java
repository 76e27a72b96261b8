package com.zalmenia.sdk.print.model;

/**
 * 标签文字类型
 */
public enum LabelTextType {
    /**
     * CanvasTools renders only FIXED_SIZE_ADFSIZE.
     */
    FIXED_FONTSIZE_TRUN,//固定字体大小,根据宽度截断字符
    FIXED_FONTSIZE_ADH,//固定字体大小,根据宽度自动换行
    FIXED_SIZE_ADFSIZE//固定尺寸,根据宽高,自适应文字大小并自动换行
}

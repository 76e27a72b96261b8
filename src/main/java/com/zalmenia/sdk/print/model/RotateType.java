/*
 * Maps each rotation to degrees for Canvas.rotate; getValue returns 0 for ROTATE0.
 */
package com.zalmenia.sdk.print.model;

public enum RotateType {
    ROTATE0,ROTATE90,ROTATE180,ROTATE270;
    public static int getValue(RotateType type){
        switch (type){
            case ROTATE90:return 90;
            case ROTATE180:return 180;
            case ROTATE270:return 270;
            default:return 0;
        }
    }
}

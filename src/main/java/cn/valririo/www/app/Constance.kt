/*
 * App-wide constants: two action strings, a bar-code marker, a location-permission request code
 * and a table of SdkUsbInfo entries, each built from two hex numbers, a model label, three small
 * integers and two optional strings.
 */
package cn.valririo.www.app

import cn.valririo.www.mo.SdkUsbInfo

/**
 * Prefixed with this app's package, unlike ACTION_USB_STATE below, which uses the
 * android.hardware.usb namespace.
 */
const val ACTION_USB_PERMISSION = "cn.valririo.www.action.USB_PERMISSION"
const val ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE"
const val BAR_CODE_WAIMAI = "_WAIMAI_"

const val REQUEST_CODE_PERMISSION_LOCATION = 10001

/**
 * Three pairs of leading numbers repeat (0x0483/0x5720, 0x0471/0x0055, 0x0fe6/0x811e), so matching
 * on those two alone can hit several entries; only the trailing strings tell them apart.
 */
val supportOuterUsbInfos = arrayOf(
    SdkUsbInfo(0x0483, 0x5720, "JDD-0602-TL54U", 0, 2, 0, "Spirit", "SPRT Printer"),
    SdkUsbInfo(0x0483, 0x5720, "SP-POS587U", 0, 2, 0, "Spirit", "SPRT Printer"),
    SdkUsbInfo(0x0471, 0x0055, "GP-3150TIN", 1, 2, 0, "ZHU HAI SUNCSW Receipt Printer Co.,Ltd.", "Gprinter USB Printer"),
    SdkUsbInfo(0x0471, 0x0055, "GP-3120TI", 1, 2, 0, "Zhuhai Howbest Label Printer Co.,Ltd.", "Gprinter USB Printer Printer Co.,Ltd."),
    SdkUsbInfo(0x4348, 0x5584, "HTP58B",0, 2, 0, null, "HTP58B Printer "),
    SdkUsbInfo(0x0fe6, 0x811e, "Receipt Printer",0, 2, 0, "GigaDevice", "GD32 USB Printer in FS Mode"),
    SdkUsbInfo(0x0fe6, 0x811e, "RP80USE",0, 2, 0, null, "\u001CNX"),
    SdkUsbInfo(0x0471, 0x0050, "Elite", 0, 2, 0, null, null),
    SdkUsbInfo(0x6969, 0x0004, "恒讯", 0, 2, 0, null, null),
    SdkUsbInfo(0x0bda, 0x8152, "德沃", 0, 2, 0, null, null),
    SdkUsbInfo(0x28e9, 0x0289, "微领地", 0, 2, 0, null, null),
    SdkUsbInfo(0x6868, 0x0200, "恒讯", 0, 2, 0, null, null),
    SdkUsbInfo(0x0519, 0x2013, "升腾", 0, 2, 0, null, null),
    SdkUsbInfo(0x0416, 0x7540, "中科英泰", 0, 2, 0, null, null),
    SdkUsbInfo(0x0483, 0x7540, "中科英泰2", 0, 2, 0, null, null)
)

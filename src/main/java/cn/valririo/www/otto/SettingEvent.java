/*
 * Carries one settings change as a plain mutable object: an int type code picks the kind of
 * setting, and a set of generic slots (an int, two strings, two booleans, a long and a view id)
 * hold whatever values that kind needs. A sender creates an instance with the default constructor,
 * sets the type and only the slots that kind uses, and a receiver compares getType against the
 * constants below before reading the slots. Nothing ties a slot to a type, so sender and receiver
 * have to agree on which slots each code fills. Slots that were never set keep Java defaults: 0,
 * false or null.
 */
package cn.valririo.www.otto;

public class SettingEvent {

    /**
     * Compared against the TYPE_ constants. A new instance starts at 0, which is TYPE_FUN, so an
     * event whose type was never set reads as that kind. TYPE_SINGLE_SELECT is the only negative
     * code, so it cannot match an unset type.
     */
    private int type;
    /**
     * 0 until set, so a receiver cannot tell an explicit 0 from a missing number.
     */
    private int valueInt;
    /**
     * null until set, so readers of either string slot must handle null.
     */
    private String valueString;
    private String valueString2;
    /**
     * Both boolean slots default to false, so false also means never set.
     */
    private boolean valueBoolean;
    private boolean valueBoolean2;
    /**
     * A long slot, so it can hold values beyond the int range of valueInt. It is 0 when unset.
     */
    private long uid;
    /**
     * Left at 0 unless the sender sets it, so a receiver should not treat 0 as a real view id.
     */
    private int viewId;

    /**
     * A receiver reads this first, because the other getters only have meaning for the kind this
     * code names.
     */
    public int getType() {
        return type;
    }

    /**
     * Accepts any int with no check, including values that match no constant, so a receiver's
     * comparison against the constants is the only thing that decides how the event is handled.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    /**
     * Returns null when the sender did not fill this slot for the current type.
     */
    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    /**
     * A second independent string slot for kinds that need two text values. It is null unless set.
     */
    public String getValueString2() {
        return valueString2;
    }

    public void setValueString2(String valueString2) {
        this.valueString2 = valueString2;
    }

    /**
     * Returns false both for an explicit false and for a slot the sender never touched.
     */
    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    /**
     * Returns 0 when no id was supplied.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Second independent boolean slot; like the first, it returns false when unset.
     */
    public boolean isValueBoolean2() {
        return valueBoolean2;
    }

    /**
     * Stores the value as given; setting this slot does not change valueBoolean.
     */
    public void setValueBoolean2(boolean valueBoolean2) {
        this.valueBoolean2 = valueBoolean2;
    }

    /**
     * 需要输入已选中一个的
     */
    public static final int TYPE_SINGLE_SELECT = -1;

    /**
     * 普通
     */
    public static final int TYPE_FUN = 0;

    /**
     * 从 多少 开始
     */
    public static final int TYPE_START_NUM = 1;

    public static final int TYPE_LABEL_TYPE = 2;
    public static final int TYPE_SCALE_TYPE = 3;
    public static final int TYPE_INNER_PRINTER_TYPE = 4;
    public static final int TYPE_SERIAL_PRINTER_BAUDRATE = 5;
    public static final int TYPE_LED_DSP_BAUDRATE = 6;
    public static final int TYPE_SYMBOL = 7;
    public static final int TYPE_NET_TYPE = 8;
    public static final int TYPE_SCALE_DIGITAL = 9;

    /**
     * 睡眠时间
     */
    public static final int TYPE_SLEEP_TIME = 10;

    /**
     * 广告过期时间
     */
    public static final int TYPE_AD_TIME = 11;

    /**
     * 输入ip
     */
    public static final int TYPE_INPUT_IP = 12;

    /**
     * 小票打印份数
     */
    public static final int TYPE_RECEIPT_PRINT_TIMES = 13;
    /**
     * 小票打印宽度
     */
    public static final int TYPE_RECEIPT_PRINT_WIDTH = 14;

    /**
     * 输入文字
     */
    public static final int TYPE_INPUT_TEXT = 15;

    /**
     * 通知间隔
     */
    public static final int TYPE_NOTIFY_INTERVAL = 16;

    /**
     * 厨房打印
     */
    public static final int TYPE_KITCHEN_PRINTER = 17;

    /**
     * 标签打印格式
     */
    public static final int TYPE_LABEL_PRINTER_FORMAT = 18;
    /**
     * 标签打印设置
     */
    public static final int TYPE_LABEL_PRINTER_SETTING = 19;

    /**
     * 主界面的商品显示类型
     */
    public static final int TYPE_MAIN_PRODUCT_SHOW_TYPE = 20;

    /**
     * 内置打印机端口
     */
    public static final int TYPE_INNER_PRINTER_PORT = 21;
    /**
     * 内置显示器端口
     */
    public static final int TYPE_INNER_LED_PORT = 22;
    /**
     * 内置电子秤
     */
    public static final int TYPE_INNER_SCALE_PORT = 23;

    /**
     * 输入商品编号
     */
    public static final int TYPE_INPUT_MARKNO = 24;

    /**
     * 会员生日提醒天数
     */
    public static final int TYPE_CUSTOMER_BIRTHDAY_RANGE = 25;
    /**
     * 商品保质期提醒天数
     */
    public static final int TYPE_SHELF_LIFE_RANGE = 26;
    /**
     * 小票标签打印
     */
    public static final int TYPE_RECEIPT_LABEL_PRINT_TEMPLATE = 27;

    /**
     * 秤码
     */
    public static final int TYPE_SCALE_BARCODE_SETTING = 28;
    /**
     * 影像阈值
     */
    public static final int TYPE_IMAGE_THRESHOLD_VALUE = 29;
    /**
     * AI识别方式
     */
    public static final int TYPE_AI_COLLECT_TYPE = 30;
    /**
     * 世界支付LaneId
     */
    public static final int TYPE_WORLD_PAY_LANEID = 31;
    public static final int TYPE_TICKET_SAVE_TIME = 32;
    /**
     * 电子秤电子条码秤的单位
     */
    public static final int TYPE_SCALE_UNIT = 33;
    /**
     * 挂起单设置
     */
    public static final int TYPE_HANG_SPLIT_SETTIN = 34;
    public static final int TYPE_PRODUCT_LABEL_PRINT_TEMPLATE = 35;

    public static final int TYPE_FACE_IDENTIFY_TIMES = 36;
    public static final int TYPE_CARD_READ_TYPE = 37;
    public static final int TYPE_SHOW_SCALE_UNIT = 38;
    public static final int TYPE_BOX_THRESHOLD_TYPE = 39;
    public static final int TYPE_XMSMK_USE_TIMES = 40;
    public static final int TYPE_BLUETOOTH_SCALE = 41;
    public static final int TYPE_CLEAR_SHOPPING_CAR_WARN = 42;
    public static final int TYPE_WX_ALI_PAY_CHANNEL = 43;
    public static final int TYPE_INNER_LABEL_PRINTER_PORT = 44;
    public static final int TYPE_SERIAL_LABEL_PRINTER_BAUDRATE = 45;
    public static final int TYPE_CHARGING_MARCHINE = 46;
    public static final int TYPE_INT = 47;
    public static final int TYPE_PROBABILITY = 48;
    public static final int TYPE_RANGE_WEIGHT = 49;
    public static final int TYPE_MAX_AMOUNT_ERROR = 50;
    /**
     * 密码
     */
    public static final int TYPE_PASSWORD = 51;
    /**
     * 不关心设置
     */
    public static final int TYPE_NOT_CARE = 52;
    public static final int TYPE_SORT_TASK_ORDER_TYPE = 53;
    public static final int TYPE_TEXT = 54;
    /**
     * 识别方式
     */
    public static final int TYPE_RECOGNITION_MODE = 55;
    /**
     * 输入ip和端口
     */
    public static final int TYPE_INPUT_IP_AND_PORT = 56;
    /**
     * 产品选择范围
     */
    public static final int TYPE_PRODUCT_SELECT_SELL_SCOPE = 57;
    /**
     * 打印机纹理的页面
     */
    public static final int TYPE_PRINTER_PAGE_SIZE = 58;
    /**
     * 价签转换单位
     */
    public static final int TYPE_PRICE_LABEL_CONVERSION_UNIT = 59;
    /**
     * 用戶付款次數
     */
    public static final int TYPE_CUSTOMER_PAY_TIMES = 60;
    /**
     * 舍入類型
     */
    public static final int TYPE_ROUNDING_TYPE = 61;
    public static final int TYPE_MAIN_PRODUCT_SElECT_TYPE = 62;
    /**
     * 充电机接口
     */
    public static final int TYPE_CHARGING_MACHINE_PORT = 63;
    public static final int TYPE_CLOUD_PRINTER_CONNECTED = 64;
    /**
     * 打印速度
     */
    public static final int TYPE_PRINTER_SPEED = 65;
    /**
     * 生產日期
     */
    public static final int TYPE_PRODUCER = 66;
    /**
     * 产品条码
     */
    public static final int TYPE_SET_UNIQUE_BARCODE = 67;

    /**
     * 时间类型
     */
    public static final int TYPE_TIME_TYPE = 68;
    /*
        预约订单状态
     */
    public static final int TYPE_APPOINTMENT_STATUS = 69;

    public static final int TYPE_PACKAGE_LABEL_PRINT_TEMPLATE = 70;
    /**
     * 包装单据标签设置
     */
    public static final int TYPE_PACKAGE_LABEL_BARCODE = 71;
    public static final int TYPE_CARD_READ_RULE = 72;
    public static final int TYPE_CUSTOMER_PER_DAY_PAY_TIMES = 73;
    public static final int TYPE_CUSTOMER_PAY_LIMIT_TYPE = 74;
    public static final int TYPE_PRICE_LABEL = 75;
    public static final int TYPE_LOCK_SCREEN_TIME = 76;
    /**
     * 电子秤设置
     */
    public static final int TYPE_WEIGHING_SCALE_SETTING = 77;
    /**
     * 外卖
     */
    public static final int TYPE_OUTBOUND = 78;
    /**
     * 同步mapping？
     */
    public static final int TYPE_SYNC_MAPPING = 79;
    /**
     * 打印边模式
     */
    public static final int TYPE_PRINTER_MODEL = 80;

    /**
     * 电子秤单位切换
     */
    public static final int TYPE_WEIGHING_SCALE_UNIT = 81;

    /**
     * 门锁类型
     */
    public static final int TYPE_DOOR_LOCK_TYPE = 82;

    /**
     * 门锁usb端口
     */
    public static final int TYPE_DOOR_LOCK_PORT = 83;

    /**
     * 进货单打印次数
     */
    public static final int TYPE_FLOW_IN_PRINT_TIMES = 84;

    /**
     * 生鲜商品显示模式
     */
    public static final int TYPE_FRESH_SHOW_COUNT = 85;

    /**
     * 匹配算法
     */
    public static final int TYPE_MATCHING_ALGORITHM = 86;
    /**
     * 购物卡细节样式
     */
    public static final int TYPE_SHOPPING_CARD_STYLE = 87;

    /**
     * 电子秤热键设置
     */
    public static final int TYPE_SCALE_HOT_KEY_SETTING = 88;

    /**
     * 是否显示工行支付状态
     */
    public static final int TYPE_ICBC_SHOW_TYPE = 89;

    /**
     * 版别调整-v2，v3…
     */
    public static final int TYPE_MODEL_TYPE = 90;

    /**
     * 扫码成功响铃时间
     */
    public static final int TYPE_SUCCESS_DWLL_TIEM = 91;

    /**
     * 生鲜阈值
     */
    public static final int TYPE_FRESH_THRESHOLD_VALUES = 92;

    /**
     * 生鲜商品启动出餐通用
     */
    public static final int TYPE_SELECT_KDS_BAKE = 93;

    public static final int TYPE_SCAN_OUT_MODEL = 94;

    /**
     * 合计金额四舍五入的设置
     */
    public static final int TYPE_TOTAL_AMOUNT_PRINT_ROUNDING = 95;

    /**
     * 识别速度
     */
    public static final int TYPE_RECOGNITION_SPEED = 96;

    /**
     * 首页界面的样式
     */
    public static final int TYPE_MAIN_INTERFACE_STYLE = 97;

    /**
     * 网络预约点餐时播报的音频
     */
    public static final int TYPE_WEB_ORDER_APPOINTMENT_SPEECH_TIMES = 98;

    /**
     * 厨房打印机已经连接
     */
    public static final int TYPE_BAKE_KDS_PRINTER_CONNECTED = 99;

    /**
     * 配置自助销售回执或品牌方分拣单回调
     */
    public static final int TYPE_SORT_MODEL_TYPE = 100;

    /**
     * 设置自助销售机回执品牌方的识别模式
     */
    public static final int TYPE_SELF_SALE_RECOGNITION_MODE = 101;
    /**
     * 选择自助销售机型号
     */
    public static final int TYPE_SELF_SALE_BOX_TYPE = 102;
    /**
     * 选择自助销售机端口
     */
    public static final int TYPE_SELF_SALE_BOX_PORT = 103;

    /**
     * 去学习的商品展示类型
     */
    public static final int TYPE_STUDY_LIST_TYPE = 104;
    /**
     * 输入秤设备名称
     */
    public static final int TYPE_INPUT_DEVICE_NAME = 105;

    /**
     * 人脸摄像头旋转
     */
    public static final int TYPE_FACE_CAMERA_ROTATION = 106;

    /**
     * 加工商
     */
    public static final int TYPE_PRODUCER_SORT = 107;

    /**
     * 品牌方一单一标签
     */
    public static final int TYPE_MULTI_PRODUCER_ONE_LABEL = 108;
    /**
     * 桌台显示方向
     */
    public static final int TYPE_TABLE_SPAN_COUNT = 109;

    /**
     * 感应重量
     */
    public static final int TYPE_INDUCTIVE_WEIGHT = 110;
    /**
     * 充电机波特率
     */
    public static final int TYPE_CHARGING_MACHINE_BAUDRATE = 111;
    /**
     * 指定设备
     */
    public static final int TYPE_SPECIFY_DEVICE = 112;
    /**
     * USB RFID
     */
    public static final int TYPE_USB_RFID_POWER = 113;
    /**
     * 外带单打印
     */
    public static final int TYPE_RECEIPT_PRINT_TIMES_DELIVER = 114;
    /***
     * 主机打印小票的类型
     */
    public static final int TYPE_HOST_PRINTER_RECEIPT_TYPE = 115;

    public static final int TYPE_SCANNER_TYPE = 116;
    public static final int TYPE_TABLE_SHOW_INFO_SETTING = 117;
    /**
     * 相机镜头
     */
    public static final int TYPE_PREVIEW_SIZE = 118;
    /**
     * 店铺类型
     */
    public static final int TYPE_STORE_TYPE = 119;

    /**
     * 支付播报声音
     */
    public static final int TYPE_PAY_VOICE_TYPE = 120;
    /**
     * 配置自动登陆的账号
     */
    public static final int TYPE_SETTING_AUTO_LOGIN_ACCOUNT = 121;

    /**
     * 马来西亚
     * 电子发票投入类型
     */
    public static final int TYPE_MYR_INVOICE_ID_TYPE = 122;

    /**
     * 电视机准备取号界面滞留分钟数
     */
    public static final int TYPE_TV_PREPARE_NUMBER_STAY_MINUTES = 123;

    /**
     * 电视机等待取号界面滞留分钟数
     */
    public static final int TYPE_TV_WAIT_GET_NUMBER_STAY_MINUTES = 124;

    /**
     * 再次扫描同一个取号码 播放声音配置选项
     */
    public static final int TYPE_TV_SAME_NUMBER_SECOND_SCAN = 125;

    /**
     * 设置人脸宽度扫描百分比
     * 即 应该识别区域相对于整个相机界面占有的百分比
     */
    public static final int TYPE_FACE_WIDTH_PERCENTAGE = 126;
    /**
     * 设置当不在指定区域时的设置
     */
    public static final int TYPE_SETTING_IDENTIFY_AREAS = 127;
    /**
     * 扫描有效识别区域
     */
    public static final int TYPE_IDENTIFY_SENSING_MODE = 130;
    /**
     * 商品摄像头旋转
     */
    public static final int TYPE_PRODUCT_CAMERA_ROTATION = 128;
    /**
     * 将订单扫回后只能退货或换货,结算更改为挑选
     */
    public static final int TYPE_OF_ORDERED_RETURN = 129;
    /**
     * 设置开放选择模式
     * 是开启 还是 开启挂起后结算
     */
    public static final int TYPE_DEVICE_MODE_SETTING = 127;
    /**
     * 挂后直接结算设置
     * 是系统结算 还是第三方结算 或者指定其中一个
     */
    public static final int TYPE_SETTING_PRINT_PRE_SETTLEMENT = 128;

    /**
     * 支付方式选择
     */
    public static final int TYPE_PAYMETH_SELECT = 131;

    /**
     * 匹配成功的单位设置
     * 是 个 还是 千克
     */
    public static final int TYPE_SORTING_TASK_PRINT_UNIT = 132;

    /**
     * 检测当前识别结果都有几种相似情况
     * 如：识别到三种的话，则弹出3个识别窗口
     */
    public static final int TYPE_DETECT_SIMILAR_NUM_TYPE = 133;
}

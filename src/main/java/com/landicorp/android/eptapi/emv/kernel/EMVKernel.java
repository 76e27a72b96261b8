/*
 * Gives an app a client for an EMV payment kernel that runs in a separate service reached through
 * MasterController. Each instance is cached per package name, and every configuration or data call
 * builds a RemoteInvoker that writes a function code and arguments into a Parcel, sends it, and
 * returns the service's int result. On success, any reply data is parsed into buffers the caller
 * supplies. A transaction is driven by startEMV, which stores the card driver and handler,
 * installs an EMVProcessListener and sends the start signal; the service then raises events that
 * the listener decodes and passes to the EMVEventHandler. The signalId field ties the signal calls
 * together: startEMV sets it, a transfer event may replace it, and signalInTLV refuses to run
 * unless it still matches REQ_SIGNALINTLV.
 */
package com.landicorp.android.eptapi.emv.kernel;

import android.os.Parcel;
import android.text.TextUtils;

import com.landicorp.android.eptapi.card.CpuCardDriver;
import com.landicorp.android.eptapi.card.InsertDriver;
import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.emv.EmvRequestExecutor;
import com.landicorp.android.eptapi.emv.data.EMVConfig;
import com.landicorp.android.eptapi.emv.process.data.CAPKey;
import com.landicorp.android.eptapi.emv.process.data.CVMData;
import com.landicorp.android.eptapi.emv.process.data.CandidateAIDInfo;
import com.landicorp.android.eptapi.emv.process.data.ECCLog;
import com.landicorp.android.eptapi.emv.process.data.FinalSelectData;
import com.landicorp.android.eptapi.emv.process.data.GroupParameter;
import com.landicorp.android.eptapi.emv.process.data.ICCLog;
import com.landicorp.android.eptapi.emv.process.data.RecCert;
import com.landicorp.android.eptapi.emv.process.data.RecordData;
import com.landicorp.android.eptapi.emv.process.data.SMCAPKey;
import com.landicorp.android.eptapi.emv.process.data.TransactionData;
import com.landicorp.android.eptapi.emv.process.data.VerifyOfflinePinResult;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BinaryData;
import com.landicorp.android.eptapi.utils.BooleanBuffer;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * EMV 内核
 * <p>
 * 包含三部分功能：
 * <table border>
 * <tr>
 * <th></th>
 * <th>功能</th>
 * <th>API</th>
 * </tr>
 * <tr>
 * <td>①</td>
 * <td>EMV初始化及参数设置</td>
 * <td>
 * <br>{@code initEMV()}
 * <br>{@code transferEMV()}
 * <br>{@code manageAID()}
 * <br>{@code manageRecCert()}
 * <br>{@code manageCAPubKey()}
 * <br>{@code manageSMCAPubKey()}
 * <br>{@code setDOL()}
 * <br>{@code getDOL()}
 * </td>
 * </tr>
 * <tr>
 * <td>②</td>
 * <td>EMV 流程</td>
 * <td>
 * <br>{@code startEMV()}
 * <br>{@code stopEMV()}
 * <br>{@code signalInDriver()}
 * <br>{@code signalInNext()}
 * <br>{@code signalInTLV()}
 * </td>
 * </tr>
 * <tr>
 * <td>③</td>
 * <td>EMV 流程读取/设置数据</td>
 * <td>
 * <br>{@code setTLV()}
 * <br>{@code setTLVList()}
 * <br>{@code getTLV()}
 * <br>{@code getBalance()}
 * <br>{@code getDataAPDU()}
 * <br>{@code getICCLog()}
 * <br>{@code getECCLog()}
 * </td>
 * </tr>
 * </table>
 * <p/>
 * <b>使用流程</b>
 * <p>
 * <ol>
 * <li>初始化EMV内核 {@code initEMV()} </li>
 * <li>开始EMV流程 {@code startEMV()} </li>
 * <li>EMV流程回调事件，EMV内核与刷卡控制器交互过程，并调用EMV流程函数 {@code signalInDriver()} {@code signalInTLV()}
 * {@code setTLV()} {@code setTLVList()} {@code getTLV()} {@code getBalance()} {@code getICCLog()}
 * {@code getECCLog()} 等</li>
 * </ol>
 */
public class EMVKernel {
  /**
   * Shared by the kernel, its event listener and RemoteInvoker, which all log through this one
   * static logger.
   */
  private static final Logger logger = Logger.getLogger(EMVKernel.class);
  /**
   * Cache of one kernel per package name, so every caller passing the same name shares the driver,
   * handler, listener and signalId state. getInstance still locks on the map because its check and
   * put must happen as one step.
   */
  private static final Map<String, EMVKernel> EMV_KERNELS = new ConcurrentHashMap<String, EMVKernel>();
  //<editor-fold desc="常量定义">
  /** EMV内核Id--EMV标准 */
  public static final int EMV_KERNELID_UNIVERSAL = 0x00;
  /** EMV内核Id--国内标准 */
  public static final int EMV_KERNELID_EMV = 0x00;
  /** EMV内核Id--非接标准 */
  public static final int EMV_KERNELID_EMVCTLess = 0x01;
  /** EMV内核Id--Visa内核 */
  public static final int EMV_KERNELID_VISA = 0x03;
  /** EMV内核Id--Master内核 */
  public static final int EMV_KERNELID_MASTER = 0x02;
  /** EMV内核Id--JCB内核 */
  public static final int EMV_KERNELID_JCB = 0x05;
  /** EMV内核Id--AE内核 */
  public static final int EMV_KERNELID_AMEX = 0x04;
  /** EMV内核Id--Discover内核 */
  public static final int EMV_KERNELID_DISCOVER = 0x06;
  /** EMV内核Id--人行内核 */
  public static final int EMV_KERNELID_PBOC = 0x07;
  /** EMV内核Id--Pure内核 */
  public static final int EMV_KERNELID_PURE = 0x0B;
  /** EMV内核ID--MIR内核 */
  public static final int EMV_KERNELID_MIR = 0x0C;
  /** EMV内核ID--RUPAY内核 */
  public static final int EMV_KERNELID_RUPAY = 0x0D;
  /** EMV内核ID--PAGO内核 */
  public static final int EMV_KERNELID_PAGO = 0x0E;
  /** EMV内核ID--MB内核 */
  public static final int EMV_KERNELID_MB = 0x0F;
  /** EMV内核Id--自定义 */
  public static final int EMV_KERNELID_DEFINE = 0xDE;
  /** EMV内核Id--NSICC */
  public static final int EMV_KERNELID_NSICC = 0xDA;

  // 商户服务类型GOODS/SERVICE
  /** EMV商户服务类型--商品 */
  public static final int EMV_SERVETYPE_GOOD = 0x00;
  /** EMV商户服务类型--服务 */
  public static final int EMV_SERVETYPE_SERVICE = 0x00;
  /** EMV商户服务类型--现金 */
  public static final int EMV_SERVETYPE_CASH = 0x01;
  /** EMV商户服务类型--返现 */
  public static final int EMV_SERVETYPE_CASHBACK = 0x09;
  /** EMV商户服务类型--退货 */
  public static final int EMV_SERVETYPE_REFUND = 0x20;

  /** CVM TYPE--无CVM */
  public static final int EMV_CVMFLAG_NOCVM = 0x00;
  /** CVM TYPE--脱机PIN */
  public static final int EMV_CVMFLAG_OFFLINEPIN = 0x01;
  /** CVM TYPE--联机PIN */
  public static final int EMV_CVMFLAG_ONLINEPIN = 0x02;
  /** CVM TYPE--签名 */
  public static final int EMV_CVMFLAG_SIGNATURE = 0x03;
  /** CVM TYPE--脱机PIN+签名 */
  public static final int EMV_CVMFLAG_OLPIN_SIGN = 0x04;
  /** CVM TYPE--CDV */
  public static final int EMV_CVMFLAG_CDV = 0x05;
  /** CVM TYPE--CCV */
  public static final int EMV_CVMFLAG_CCV = 0x06;
  /** CVM TYPE--认证 */
  public static final int EMV_CVMFLAG_CERTIFICATE = 0x11;
  /** CVM TYPE--ECASHPIN */
  public static final int EMV_CVMFLAG_ECASHPIN = 0x21;

  /** 卡片活动--拒绝 */
  public static final int EMV_ACTION_AAC = 0x00;
  /** 卡片活动--成功 */
  public static final int EMV_ACTION_TC = 0x01;
  /** 卡片活动--需要联机 */
  public static final int EMV_ACTION_ARQC = 0x02;

  /** 证件类型--身份证 */
  public static final int CERT_TYPE_IDENTITY_CARD = 0x00;
  /** 证件类型--军官证 */
  public static final int CERT_TYPE_MILITARY_CARD = 0x01;
  /** 证件类型--护照 */
  public static final int CERT_TYPE_PASSPORT = 0x02;
  /** 证件类型--入境许可证 */
  public static final int CERT_TYPE_ENTRY_PERMIT = 0x03;
  /** 证件类型--临时身份证 */
  public static final int CERT_TYPE_TEMPORARY_IDCARD = 0x04;
  /** 证件类型--其它 */
  public static final int CERT_TYPE_OTHERS = 0x05;

  /** 流程类型 --传统EMV/PBOC交易流程 */
  public static final int EMV_FLOWTYPE_EMV = 0x01;
  /** 流程类型 --非接触EMV/PBOC交易流程 */
  public static final int EMV_FLOWTYPE_PBOC_CTLESS = 18;
  /** 流程类型 --QPBOC交易流程 */
  public static final int EMV_FLOWTYPE_QPBOC = 17;
  /** 流程类型 --qVSDC交易流程 */
  public static final int EMV_FLOWTYPE_QVSDC = 0x21;
  /** 流程类型 --MSD 交易流程 */
  public static final int EMV_FLOWTYPE_MSD = 0x13;
  /** 流程类型 --MSD-Legacy 交易流程 */
  public static final int EMV_FLOWTYPE_MSD_LEGACY = 0x14;
  /** 流程类型 --M/Chip交易流程 */
  public static final int EMV_FLOWTYPE_M_CHIP = 0x31;
  /** 流程类型 --M/Stripe交易流程 */
  public static final int EMV_FLOWTYPE_M_STRIPE = 0x32;
  /** 流程类型 --Visa Wave2交易流程 */
  public static final int EMV_FLOWTYPE_WAVE2 = 0x22;
  /** 流程类型 --A kernel 内核 xPay Mobile EMV交易流程 */
  public static final int EMV_FLOWTYPE_A_XPM_EMV = 0x44;
  /** 流程类型 --A kernel 内核 xPay Mobile MAG交易流程 */
  public static final int EMV_FLOWTYPE_A_XPM_MS = 0x43;
  /** 流程类型 --A kernel 内核 xPay 2.0 MAG交易流程 */
  public static final int EMV_FLOWTYPE_A_XP2_MS = 0x41;
  /** 流程类型 --A kernel 内核 xPay 2.0 EMV交易流程 */
  public static final int EMV_FLOWTYPE_A_XP2_EMV = 0x42;
  /** 流程类型 --D kernel 内核 DPAS MAG交易流程 */
  public static final int EMV_FLOWTYPE_D_DPAS_MS = 0x51;
  /** 流程类型 --D kernel 内核 DPAS EMV交易流程 */
  public static final int EMV_FLOWTYPE_D_DPAS_EMV = 0x52;
  /** 流程类型 --D kernel 内核 ZIP交易流程 */
  public static final int EMV_FLOWTYPE_D_ZIP = 0x53;
  /** 流程类型 --R kernel 内核 Legacy交易流程 */
  public static final int EMV_FLOWTYPE_R_LEGACY = 0x61;
  /** 流程类型 --R kernel 内核 Non-Legacy交易流程 */
  public static final int EMV_FLOWTYPE_R_NONLEGACY = 0x62;
  /** 流程类型 --J Legacy 交易流程 */
  public static final int EMV_FLOWTYPE_J_LEGACY = 0x35;
  /** 流程类型 --J EMV 交易流程 */
  public static final int EMV_FLOWTYPE_J_EMV = 0x33;
  /** 流程类型 --J MAG 交易流程 */
  public static final int EMV_FLOWTYPE_J_MAG = 0x34;
  /** 流程类型 --ECASH电子现金交易流程 */
  public static final int EMV_FLOWTYPE_ECASH = 0x03;
  /** 流程类型 --PAGO交易流程 */
  public static final int EMV_FLOWTYPE_PAGO = 0x91;

  /* P1 */
  /** 信号类型 --开始 */
  public static final int EMV_SIGNAL_ACT = 0x01;
  /** 信号类型 --下一步 */
  public static final int EMV_SIGNAL_NEXT = 0x02;
  /** 信号类型 --停止 */
  public static final int EMV_SIGNAL_STOP = 0xF0;
  /** 信号类型 --进入GPO */
  public static final int EMV_SIGNAL_ACT_GPO = 0x11;
  /** 信号类型 --撤销 */
  public static final int EMV_SIGNAL_CLEAN = 0xC0;


  /** 标识--默认EMVTAG */
  public static final int EMV_FLAG_NORMAL = 0x00;
  /** 标识--再次出示卡片 */
  public static final int EMV_FLAG_SHOW_CARD_AGAIN = 0x01;
  /** 标识--发卡行脚本更新 */
  public static final int EMV_FLAG_ISS_SCRIPT_UPDATE = 0x02;
  /** 标识--执行CDCVM */
  public static final int EMV_FLAG_EXECUTE_CDCVM = 0x03;
  /** 标识--新增 */
  public static final int EMV_FLAG_ADD = 0x01;
  /** 标识--删除 */
  public static final int EMV_FLAG_DELETE = 0x02;
  /** 标识--清除全部 */
  public static final int EMV_FLAG_CLEAR = 0x03;

  /* DOL Type */
  /** 流程控制类型 --DDOL */
  public static final int DOL_TYPE_DDOL = 0x01;
  /** 流程控制类型 --TDOL */
  public static final int DOL_TYPE_TDOL = 0x02;
  /** 流程控制类型 --UDOL */
  public static final int DOL_TYPE_UDOL = 0x03;

  /** 清除显示 */
  public static final int EMV_MSGID_CLEAR_DISPLAY = 0x1E;
  /** 批准 */
  public static final int EMV_MSGID_APPROVED = 0x03;
  /** 拒绝 */
  public static final int EMV_MSGID_DECLINED = 0x07;
  /** 批准，需签名 */
  public static final int EMV_MSGID_APPROVED_SIGN = 0x1A;
  /** 等待授权 */
  public static final int EMV_MSGID_AUTH_WAIT = 0x1B;
  /** 请使用其他卡 */
  public static final int EMV_MSGID_ERR_OTH_CARD = 0x1C;
  /** 请插卡 */
  public static final int EMV_MSGID_INSERT_CARD = 0x1D;
  /** 显示卡号 */
  public static final int EMV_MSGID_ICC_ACCOUNT = 0x1F;
  /** 请重试 */
  public static final int EMV_MSGID_TRY_AGAIN = 0x21;
  /** 非接处理结束--读卡成功 */
  public static final int EMV_MSGID_READCARD_OK = 0x17;
  /** 授权中--请看手机 */
  public static final int EMV_MSGID_SEE_PHONE = 0x20;

  /** 读卡失败 */
  public static final int EMV_MSGID_READ_CARD_FAIL = 0xF3;
  /** 卡号不匹配 */
  public static final int EMV_MSGID_UNMATCH_PAN = 0xF2;
  /** 联机ODA结果 */
  public static final int EMV_MSGID_ONLINE_ODA_RESULT = 0xF4;
  /** PCII */
  public static final int EMV_MSGID_PCII = 0xF1;

  // EMV BASE INS

  /** Torn记录 SET */
  public static final int EMV_INS_SET_TORN = 0xA1;
  /** Torn记录 GET */
  public static final int EMV_INS_GET_TORN = 0xB1;
  /** Torn记录 DEL */
  public static final int EMV_INS_DEL_TORN = 0xD1;
  /** 设置失败流水 */
  public static final int EMV_INS_SET_FAIL_WATER = 0xA5;
  /** 删除失败流水 */
  public static final int EMV_INS_DEL_FAIL_WATER = 0xA6;
  /** 显示命令 */
  public static final int EMV_INS_DISPLAY = 0xA2;

  /** 关闭非接命令 */
  public static final int EMV_INS_CLOSERF = 0xA4;
  /** TLV数据 */
  public static final int EMV_INS_TLVDATA = 0xA3;
  /** 选择应用期间交流数据 */
  public static final int EMV_INS_APPSELECT_DATA = 0xC1;
  /** EMV内核  user dbglog */
  public static final int EMV_INS_DBLOG = 0xDB;

  /**
   * 正常
   */
  public static final int EMV_RESULT_NORMAL = 0x00;
  /**
   * 系统正忙，请稍候
   */
  public static final int EMV_RESULT_BUSY = 0xEE01;
  /**
   * 没有匹配的AID
   */
  public static final int EMV_RESULT_NOAPP = 0xEE02;
  /**
   * 没有匹配的CA公钥
   */
  public static final int EMV_RESULT_NOPUBKEY = 0xEE03;
  /**
   * 过期卡
   */
  public static final int EMV_RESULT_EXPIRY = 0xEE04;
  /**
   * 请插入IC卡
   */
  public static final int EMV_RESULT_FLASHCARD = 0xEE06;
  /**
   * 交易终止
   */
  public static final int EMV_RESULT_STOP = 0xEE07;
  /**
   * 需要卡片重新上电
   */
  public static final int EMV_RESULT_REPOWERICC = 0xEE08;
  /**
   * 交易被拒绝
   */
  public static final int EMV_RESULT_REFUSESERVICE = 0xEE09;
  /**
   * 卡片锁定
   */
  public static final int EMV_RESULT_CARDLOCK = 0xEE0A;
  /**
   * 应用锁定
   */
  public static final int EMV_RESULT_APPLOCK = 0xEE0B;
  /**
   * 软件交互中的命令APDU错误
   */
  public static final int EMV_RESULT_APDU_ERROR = 0xEE0D;
  /**
   * 卡片返回数据错误，SW1SW2不是9000或6200
   */
  public static final int EMV_RESULT_APDU_STATUS_ERROR = 0xEE0E;
  /**
   * 超过非接交易限额
   */
  public static final int EMV_RESULT_EXCEED_CTLMT = 0xEE0C;
  public static final int EMV_RESULT_ALL_FLASH_CARD = 0xEE0F;

  /**
   * EMV流程错误码
   * */
  /**
   * 轮询超时
   * */
  public static final int EMV_L1_ERR_TIMEOUT = 1;
  /**
   * 传输错误
   * */
  public static final int EMV_L1_ERR_TRANSMISSION = 2;
  /**
   * 协议错误
   * */
  public static final int EMV_L1_ERR_PROTOCOL = 3;

  /**
   * EMV internal errors
   * */
  /**
   * 缺少数据
   * */
  public static final int EMV_L2_ERR_ICC_DATA_MISS = 1;
  /**
   * 验证卡片信息(CAM)失败
   * */
  public static final int EMV_L2_ERR_CAM_FAILED = 2;
  /**
   * 卡片返回状态错误
   * */
  public static final int EMV_L2_ERR_ICC_STATUS = 3;
  /**
   * 解析卡中数据错误
   * */
  public static final int EMV_L2_ERR_PARSING = 4;
  /**
   * 超过APP能力范围
   * */
  public static final int EMV_L2_ERR_MAX_EXCEEDED = 5;
  /**
   * 终端无法处理卡片数据
   * */
  public static final int EMV_L2_ERR_ICC_DATA = 6;
  /**
   * 不支持磁条流程
   * */
  public static final int EMV_L2_ERR_MAG_NOT_SUP = 7;
  /**
   * 没有PPSE
   * */
  public static final int EMV_L2_ERR_NO_PPSE = 8;
  /**
   * PPSE异常
   * */
  public static final int EMV_L2_ERR_PPSE_FAULT = 9;
  /**
   * 选择候选应用错误
   * */
  public static final int EMV_L2_ERR_NO_CAND_AID = 10;
  /**
   * 终端参数异常(TermVerResult)
   * */
  public static final int EMV_L2_ERR_TERM_DATA = 15;

  /**
   * 动作分析错误
   * */
  /**
   * 超时
   * */
  public static final int EMV_L3_ERR_TIMEOUT = 1;
  /**
   * 交易停止
   * */
  public static final int EMV_L3_ERR_STOP = 2;
  /**
   * 金额不正确
   * */
  public static final int EMV_L3_ERR_AMOOUNT = 3;

  /** 配置项C0 **/
  public static final int EMV_CONFIG_C0 = 0xC0;
  /** 配置项C1 **/
  public static final int EMV_CONFIG_C1 = 0xC1;
  /** 配置项C2 **/
  public static final int EMV_CONFIG_C2 = 0xC2;
  /** 配置项C3 **/
  public static final int EMV_CONFIG_C3 = 0xC3;
  /** 配置项C4 **/
  public static final int EMV_CONFIG_C4 = 0xC4;
  /** 配置项C5 **/
  public static final int EMV_CONFIG_C5 = 0xC5;
  /** 配置项C6 **/
  public static final int EMV_CONFIG_C6 = 0xC6;

  // Debug model
  public static final int DEBUG_MODE_AFTERTRANS = 1;
  public static final int DEBUG_MODE_REALTIME = 2;
  public static final int DEBUG_MODE_CLOSE = 3; // 关闭调试模式

  //</editor-fold>

  private static final int CARD_TYPE_INSERT = 0x00;
  /**
   * Card type codes sent to the service are chosen with instanceof in signalInDriver and
   * sendSignal. Any driver that is neither an InsertDriver nor an RFDriver, including a null
   * driver in sendSignal, maps to CARD_TYPE_UNKNOWN.
   */
  private static final int CARD_TYPE_RF = 0x01;
  private static final int CARD_TYPE_UNKNOWN = 0x09;


  // EMV 命令请求
  //<editor-fold desc="功能码">
  private static final int REQ_INITIAL = 0x01;
  /**
   * Function codes: invoke writes one of these as the first int of every request so the service
   * can tell which operation the following arguments belong to. The values are not in sequence and
   * must stay exactly as the service expects them.
   */
  private static final int REQ_SETPARAMBASE = 0x02;
  private static final int REQ_SETPARAMPBOC = 0x03;
  private static final int REQ_SETPARAMVISA = 0x04;
  private static final int REQ_MANAGEAID = 0x05;
  private static final int REQ_UPDATECAINDEXLIST = 0X06;
  private static final int REQ_SETCAPUBKEY = 0X07;
  private static final int REQ_SETCAPUBKEY_SM = 0X08;
  private static final int REQ_MANAGERECCERT = 0X09;
  private static final int REQ_MANAGEDOL = 0X0A;
  private static final int REQ_SIGNALIN = 0X0B;
  private static final int REQ_GETBALANCE = 0X0D;
  private static final int REQ_GETDATAAPDU = 0X0E;
  private static final int REQ_SETVERIFYOFFLINEPINRESULT = 0X17;
  private static final int REQ_SETTLV = 0X12;
  private static final int REQ_SETTLVLIST = 0X13;
  private static final int REQ_GETTLV = 0X14;
  /**
   * The only function code for which invoke treats an empty reply as failure rather than success.
   */
  private static final int REQ_TRANSFER = 0X65;
  /**
   * Used by startEMV, stopEMV and signalInTLV for every signal, and also stored in signalId as the
   * start mode that signalInTLV checks for.
   */
  private static final int REQ_SIGNALINTLV = 0X18;
  private static final int REQ_GETLOG = 0X15;
  private static final int REQ_SWITCHDEBUG = 0X1A;

  /**
   * 清除刷卡驱动
   */
  private static final int REQ_CLEARCARDDRIVER = 0X19;
  /**
   * 内核版本号
   */
  private static final int REQ_KERNELVERSION = 0X11;
  private static final int REQ_SETEMVOPTIMIZATION = 0X66;
  private static final int REQ_MANAGECAPUBKEY = 0x67;
  private static final int REQ_SETCARDDRIVER = 0X16;

  private static final int REQ_MANAGESMCAPUBKEY = 0x68;
  private static final int REQ_PREPROCESS = 0x69;

  private static final int REQ_MANAGEAIDEX = 0X6A;

  private static final int REQ_GETICCLOG = 0x0F;


  private static final int REQ_GETTRANSDATA = 0x0C;
  private static final int REQ_GETECCLOG = 0x10;

  private static final int REQ_GETCHECKSUM = 0x6B;
  //</editor-fold>


  private EMVEventHandler eventHandler;
  /**
   * Set by startEMV and by signalInDriver. It is read only when sendSignal builds an
   * EMV_SIGNAL_ACT request, so changing it later has no effect on a signal that has already been
   * sent.
   */
  private CpuCardDriver<?> cardDriver;
  /**
   * A new listener is made on each startEMV and set to null by release. Its constant event id is
   * what install and uninstall calls match on, and eventHandler is the target of every event it
   * forwards.
   */
  private EMVProcessListener processListener;

  /**
   * Identifies this instance both in the cache and to MasterController on every request and
   * listener registration.
   */
  private String packageName;
  /**
   * Captured once at construction. RemoteInvoker does not use it and calls
   * MasterController.getInstance() itself for each request.
   */
  private MasterController mMCtl;
  /**
   * Starts at -1, so signalInTLV and signalInNext throw until startEMV sets it to REQ_SIGNALINTLV.
   * onTransferEMV may later replace it with a value read from the service.
   */
  private int signalId = -1;

  /**
   * Private constructor, so instances come only from getInstance and are always registered in the
   * cache.
   */
  private EMVKernel(String packageName) {
    this.packageName = packageName;
    this.mMCtl = MasterController.getInstance();
  }

  /**
   * 初始化预加载刷卡控制器和EMV内核模块句柄，按照系统的通用的刷卡流程，如果用户需要，可以新建应用句柄，并设置包名。
   *
   * @return 实例
   */
  public static EMVKernel getInstance() {
    // Resolves to the same cached object as calling getInstance with MasterController's default
    // app name directly.
    return getInstance(MasterController.getInstance().getDefaultAppName());
  }

  /**
   * 初始化预加载刷卡控制器和EMV内核模块句柄，按照系统的通用的刷卡流程
   *
   * @param packageName 应用名称
   * @return 实例
   */
  public static EMVKernel getInstance(String packageName) {
    // An empty or null name is rejected here, before the cache is touched.
    Precondition.checkNotEmpty(packageName);
    // Holding the map lock across the lookup and the put means two threads asking for a new name
    // at the same time both get one shared instance instead of two.
    synchronized (EMV_KERNELS) {
      if (EMV_KERNELS.containsKey(packageName)) {
        return EMV_KERNELS.get(packageName);
      }
      EMVKernel emvKernel = new EMVKernel(packageName);
      EMV_KERNELS.put(packageName, emvKernel);
      return emvKernel;
    }
  }

  /**
   * Drops the cached kernel for this name. A later getInstance then builds a fresh instance with
   * no handler, driver or signalId.
   */
  private static void removeInstance(String packageName) {
    synchronized (EMV_KERNELS) {
      if (EMV_KERNELS.containsKey(packageName)) {
        EMV_KERNELS.remove(packageName);
      }
    }
  }

  /**
   * <p>
   * 初始化EMV内核模块
   * <p>
   * 备注：初始化前，请先做清除交易数据操作{@code clearAllTransData}（参见{@code MagCardReader}）
   *
   * @return 返回码 0-成功<br/>
   *         58 - 打开内核失败
   */
  public int initEMV() {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // Writes 3 in the first slot, where the other overload writes debugMode, and sends no
        // configuration bytes after it.
        data.writeInt(3);
      }
    };
    // The result is the service's int code, 0 if the service sent an empty reply, or 1 if the
    // request threw RequestException.
    return invoker.invoke(REQ_INITIAL);
  }

  /**
   * 构造EMV内核, 初始化所有EMV参数。
   *
   * @param config EMV配置
   * @param debugMode Debug model <br/>
   *        DEBUG_MODE_AFTERTRANS, DEBUG_MODE_REALTIME, DEBUG_MODE_CLOSE
   * @return 返回码 0-成功<br/>
   *         58-打开内核失败
   */
  public int initEMV(final EMVConfig config, final int debugMode) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeInt(debugMode);
        // With a null config only the int is written; the byte array is left out entirely rather
        // than written as null.
        if (config != null) {
          data.writeByteArray(config.toBinary());
        }
      }
    };
    return invoker.invoke(REQ_INITIAL);
  }

  /**
   * 开始EMV流程,启动第1次信号(开始一次EMV交易)
   *
   * @param tlvData 如果EVENT_WAIT_CARD 触发要求指定读卡器，则必须提供输入数据(97：Term Type，9F1A：Country Code，9F1B：Term Cap，9F33：TermCap1，9F35：Term Type，5F2A：Trans Currency，200001:应用类型)，否则无需提供数据
   * @param driver 当前使用的刷卡驱动
   * @param handler 注册EMV回调窗口句柄，该句柄不能为null
   * @return 返回码 0-成功<br/>
   *         58-启动失败<br/>
   *         1-参数错误<br/>
   *         3-当前已在流程中<br/>
   */
  public int startEMV(String tlvData, CpuCardDriver<?> driver, EMVEventHandler handler) {
    // Only the handler is required. A null driver is allowed and produces CARD_TYPE_UNKNOWN with
    // an empty device name in the start signal.
    Precondition.checkNotNull(handler);
    this.cardDriver = driver;
    this.eventHandler = handler;
    processListener = new EMVProcessListener();
    // Every listener returns the same constant event id, so uninstalling by that id first removes
    // any listener left by an earlier startEMV on this package. Without this, each event could be
    // delivered twice.
    mMCtl.uninstallListeners(packageName, processListener.getEventId());
    mMCtl.installListener(packageName, processListener);
    // Set before the signal is sent, so signalInTLV calls made from the event callbacks pass the
    // start-mode check.
    signalId = REQ_SIGNALINTLV;
    // A null or empty string sends no TLV payload at all. Otherwise the hex text becomes raw
    // bytes; for example, the 10 characters "9F1A020156" become 5 bytes.
    byte[] bytes = TextUtils.isEmpty(tlvData) ? null : BytesUtil.hexString2Bytes(tlvData);
    // Because the action is EMV_SIGNAL_ACT, sendSignal also attaches the card type and device name
    // taken from the driver stored just above.
    return sendSignal(REQ_SIGNALINTLV, EMV_SIGNAL_ACT, bytes);
  }

  /**
   * 停止EMV流程
   *
   * @return 返回码 0-发停止信号成功<br/>
   *         58-启动失败<br>
   *         50-还未启动EMV流程
   */
  public int stopEMV() {
    // Sends EMV_SIGNAL_STOP with no payload and no card information. It does not check signalId
    // and leaves the listener installed; release does the uninstall.
    return sendSignal(REQ_SIGNALINTLV, EMV_SIGNAL_STOP, null);
  }

  /**
   * 释放内核，该调用需要 onDestroy() 中调用。
   */
  public void release() {
    // Uninstalls the listener and clears the handler. UI runnables already posted check
    // eventHandler for null, so they simply do nothing. cardDriver, signalId and the cache entry
    // are kept.
    if (processListener != null) {
      mMCtl.uninstallListeners(packageName, processListener.getEventId());
    }
    eventHandler = null;
    processListener = null;
  }

  /**
   * 管理AID参数
   *
   * @param action 管理操作, 可为 <br/>
   *        EMV_FLAG_ADD , EMV_FLAG_DELETE , EMV_FLAG_CLEAR
   * @param kernelId 内核ID，  <br/>
   *        EMV_KERNELID_EMV , EMV_KERNELID_EMVCTLess, <br/>
   *        EMV_KERNELID_VISA, EMV_KERNELID_MASTER, <br/>
   *        EMV_KERNELID_JCB, EMV_KERNELID_AMEX, <br/>
   *        EMV_KERNELID_PBOC
   * @param aid 参数AID数据，ADD，DELETE才有效，CLEAR 无效
   * @param partSelect 非0表示部分匹配，0-表示完全匹配
   * @return 1-参数错误；58-失败；0-成功
   */
  public int manageAID(final int action, final int kernelId, final String aid,
                       final int partSelect) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // The order in which the service reads the fields is action, AID bytes, partSelect, then
        // kernelId. This differs from the order of the method parameters, so reordering these
        // writes changes what the service receives.
        data.writeInt(action);
        data.writeByteArray(BytesUtil.hexString2Bytes(aid));
        data.writeInt(partSelect);
        data.writeInt(kernelId);
      }
    };
    return invoker.invoke(REQ_MANAGEAID);
  }

  /**
   * 管理离线明文PIN支持的证书类型。
   *
   * @param action 管理操作, 可为 EMV_FLAG_ADD，EMV_FLAG_DELETE ,EMV_FLAG_CLEAR
   * @param param RecCert类
   * @return 1-参数错误；58-失败；0-成功
   */
  public int manageRecCert(final int action, final RecCert param) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeInt(action);
        // A null RecCert is still written, as a null array, so the request keeps the same
        // two-field layout for every action.
        data.writeByteArray(param == null ? null : param.toBinary());
      }
    };
    return invoker.invoke(REQ_MANAGERECCERT);
  }

  /**
   * 设置默认DOL参数
   *
   * @param type dol类型. DOL_TYPE_DDOL; DOL_TYPE_TDOL; DOL_TYPE_UDOL
   * @param dol dol hex 格式串,为空，表示删除DOL
   * @return 1-参数错误；58-失败；0-成功
   */
  public int setDOL(final int type, final String dol) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeInt(type);
        // setDOL and getDOL share REQ_MANAGEDOL and differ only in this operation int and the
        // optional DOL bytes that follow it.
        data.writeInt(1); // 1-设置
        data.writeByteArray(BytesUtil.hexString2Bytes(dol));
      }
    };
    return invoker.invoke(REQ_MANAGEDOL);
  }

  /**
   * get DOL
   *
   * @param type dol类型. DOL_TYPE_DDOL; DOL_TYPE_TDOL; DOL_TYPE_UDOL
   * @param  dol 参数用于存储DOL域
   * @return 1-参数错误；58-失败；0-成功
   */

  public int getDOL(final int type, final BytesBuffer dol) {
    Precondition.checkNotNull(dol);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeInt(type);
        data.writeInt(2); // 2-读取
      }

      @Override
      public void onResponse(Parcel resp) {
        // The buffer changes only after a successful call that returned bytes. Otherwise the
        // caller's BytesBuffer keeps whatever it held before.
        if (resp.dataAvail() > 0) {
          dol.setData(resp.createByteArray());
        }
      }
    };
    return invoker.invoke(REQ_MANAGEDOL);
  }

  /**
   * 添加/更新CA公钥
   *
   * @param capKey CA公钥数据（参见结构描述）
   * @return 1-参数错误；58-失败；0-成功
   */
  public int setCAPubKey(final CAPKey capKey) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // A null key sends a request that holds only the function code.
        if (capKey != null) {
          data.writeByteArray(capKey.toBinary());
        }
      }
    };
    return invoker.invoke(REQ_SETCAPUBKEY);
  }

  /**
   * 添加CA公钥，仅支持中国版内核。
   *
   * @param smCapKey CA公钥数据（参见结构描述）
   * @return 1-参数错误；58-失败；0-成功
   */
  public int setCAPubKeySM(final SMCAPKey smCapKey) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        if (smCapKey != null) {
          data.writeByteArray(smCapKey.toBinary());
        }
      }
    };
    return invoker.invoke(REQ_SETCAPUBKEY_SM);
  }

  /**
   * 更新CAIndexList
   *
   * @param rid rid，可为空，为空RID表示更新所有AID支持的列表
   * @param indexList 为NULL时表示删除所有的CA公钥索引，否则为新的CAIndex数组
   * @return 1-参数错误；58-失败；0-成功
   */
  public int updateCAIndexList(final String rid, final int[] indexList) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // The RID goes first as raw bytes; the index list follows as a second array.
        data.writeByteArray(BytesUtil.hexString2Bytes(rid));
        if (indexList != null) {
          // Each index is cut to its low 8 bits. Values 0–255 arrive unchanged, but 300 would
          // arrive as 44 (300 − 256).
          byte[] inputBuf = new byte[indexList.length];
          for (int i = 0; i < indexList.length; i++) {
            inputBuf[i] = (byte) indexList[i];
          }
          data.writeByteArray(inputBuf);
        } else {
          // A null list is written as an explicit null array, which the method documentation says
          // means all CA key indexes are deleted.
          data.writeByteArray(null);
        }
      }
    };
    return invoker.invoke(REQ_UPDATECAINDEXLIST);
  }

  /**
   * 将已使用的刷卡驱动设到面内核中，在调用startEMV()之前需先调用signalInDriver()放入当前的信号用的刷卡驱动。
   * 注意：信号中不能有其他卡设备的刷卡驱动，一个信号只能接受一个刷卡器。
   *
   * @param driver 已使用的刷卡驱动
   * @return 1-参数错误；58-失败；0-成功
   */
  public int signalInDriver(final CpuCardDriver<?> driver) {
    Precondition.checkNotNull(driver);
    // Storing the driver here means a later startEMV or EMV_SIGNAL_ACT still has it, unless
    // startEMV replaces it with its own driver argument.
    this.cardDriver = driver;
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        int cardType;
        String deviceName;
        if (driver instanceof InsertDriver) {
          cardType = CARD_TYPE_INSERT;
          deviceName = ((InsertDriver) driver).getDeviceName();
        } else if (driver instanceof RFDriver) {
          cardType = CARD_TYPE_RF;
          deviceName = ((RFDriver) driver).getDeviceName();
        } else {
          cardType = CARD_TYPE_UNKNOWN;
          // For a driver of unknown type this request sends the name "USERCARD", whereas
          // sendSignal sends an empty name in the same case.
          deviceName = "USERCARD";
        }
        data.writeInt(cardType);
        // Device names are sent as GBK-encoded bytes, followed by a trailing int that is always 0
        // here.
        data.writeByteArray(StringUtil.getGBK(deviceName));
        data.writeInt(0);
      }
    };
    return invoker.invoke(REQ_SETCARDDRIVER);
  }

  /**
   * 1.将已使用的刷卡驱动设到面内核中，在调用signalInDriver()之前，需要放入当前的信号用的刷卡驱动。
   * 2.当前有信号则空信号，没有则发起一个新信号。
   *
   * @param tlvData 第一次EMV_EVENT_WAIT_CARD事件时，调用此函数提供需要附加的交易信息，请参考 EMV规范，可参考storeParam()的参数说明，例如：97，9A，9F7E，9C
   * @return 返回码 0-成功<br/>
   *         1-参数错误<br/>
   *         58-失败
   */
  public int signalInNext(String tlvData) {
    // Same as signalInTLV with EMV_SIGNAL_NEXT, so it throws IllegalStateException under the same
    // signalId rule.
    return signalInTLV(EMV_SIGNAL_NEXT, tlvData);
  }

  /**
   * 第一次EMV_EVENT_WAIT_CARD事件时，调用此函数提供需要附加的交易信息，请参考 EMV规范，可参考storeParam()的参数说明，例如：97，9A，9F7E，9C。
   * 相关TLV为一些国际流程使用，如内核类型配置和银行卡类型配置。
   * 注意：特殊功能ACC是在国际流程做的的定制功能，所以本接口调用时，如果要支持ACC，必须要调用本接口放入ACC对应的TLV
   *
   * @param tlvData input data
   * @param signal 信号类型<br/>
   *        EMV_SIGNAL_ACT , EMV_SIGNAL_NEXT , EMV_SIGNAL_STOP <br/>
   *        EMV_SIGNAL_ACT_GPO//进入GPO ，ACC仅使用这个signal即可 <br/>
   *        EMV_SIGNAL_CLEAN//撤销 <br/>
   * @return 返回码 0-成功<br/>
   *         1-参数错误<br/>
   *         58-失败<br/>
   *         50-没有驱动
   */
  public int signalInTLV(final int signal, String tlvData) {
    // Throws if startEMV has never run (signalId is still -1) or if a transfer event stored a
    // different signal id.
    if (signalId != REQ_SIGNALINTLV) {
      throw new IllegalStateException("doesn't match the start mode!");
    }
    // Unlike startEMV, the hex text is converted without first mapping an empty string to null.
    // sendSignal appends the bytes only when that conversion gives a non-null array.
    return sendSignal(REQ_SIGNALINTLV, signal, BytesUtil.hexString2Bytes(tlvData));
  }

  /**
   * 设置并保存单个TLV数值。
   * 该接口一般用于：1.将交易信息放入内核 2.用于流程中断后，回补应答数据，比如压缩后的应答数据 3. 修改和增加一个新tag的值
   *
   * @param kernelId 相应的内核ID，参照addAID中的kernelId，打开EMV总开关（AMOUNT或Authorized AMOUNT有效）<br/>
   *        EMV_KERNELID_MASTER和EMV_KERNELID_VISA和EMV_KERNELID_PBOC
   * @param tag 16进制表示的TAG,参数参见银联卡规范
   * @param value 16进制表示的TAG值
   * @return 1-参数错误；58-失败；0-成功
   */
  public int setTLV(final int kernelId, final String tag, final String value) {
    // Only the tag is checked here; the value string goes straight to hex conversion.
    Precondition.checkNotEmpty(tag);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel request) {
        // The request layout is kernel id, tag bytes, then value bytes, each hex string converted
        // to raw bytes first.
        request.writeInt(kernelId);
        request.writeByteArray(BytesUtil.hexString2Bytes(tag));
        request.writeByteArray(BytesUtil.hexString2Bytes(value));
      }
    };
    return invoker.invoke(REQ_SETTLV);
  }

  /**
   * 设置并保存多组TLV数值。
   *
   * @param kernelId kernelId 相应的内核ID，参照addAID中的kernelId
   * @param tlvList 所有TLV数据，打包后的TLV数据字符传
   * @return 1-参数错误；58-失败；0-成功
   */
  public int setTLVList(final int kernelId, final String tlvList) {
    // Null is rejected, but an empty list is sent as it is.
    Precondition.checkNotNull(tlvList);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeInt(kernelId);
        data.writeByteArray(BytesUtil.hexString2Bytes(tlvList));
      }
    };
    return invoker.invoke(REQ_SETTLVLIST);
  }

  /**
   * 获取单个TLV数。
   *
   * @param tag tag
   * @param value 参数
   * @return 1-参数错误；58-失败；0-成功
   */

  public int getTLV(final String tag, final BytesBuffer value) {
    Precondition.checkNotNull(tag);
    Precondition.checkNotNull(value);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeByteArray(BytesUtil.hexString2Bytes(tag));
      }

      @Override
      public void onResponse(Parcel resp) {
        // The buffer is filled only when the call returns 0 and carries data, so on any error the
        // caller's buffer is left unchanged.
        if (value != null) {
          value.setData(resp.createByteArray());
        }
      }
    };
    return invoker.invoke(REQ_GETTLV);
  }

  /**
   * 获取电子现金余额，本接口不使用在EVENT回调中，一般在刷卡完成后调用
   *
   * @return 1-参数错误；58-失败；0-成功
   */
  public int getBalance(final BytesBuffer balance) {
    Precondition.checkNotNull(balance);
    // The request carries nothing but the function code. The reply holds the balance as raw bytes,
    // which are stored without being interpreted.
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onResponse(Parcel resp) {
        if (balance != null) {
          balance.setData(resp.createByteArray());
        }
      }
    };
    return invoker.invoke(REQ_GETBALANCE);
  }

  /**
   * 发指定APDU指令
   *
   * @param p1 P1
   * @param p2 P2
   * @param data 返回数据
   * @return 1-参数错误；58-失败；0-成功
   */
  public int getDataAPDU(final int p1, final int p2, final BytesBuffer data) {
    Precondition.checkNotNull(data);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel request) {
        // P1 and P2 are sent as full ints; no range check is made on this side.
        request.writeInt(p1);
        request.writeInt(p2);
      }

      @Override
      public void onResponse(Parcel resp) {
        if (data != null) {
          data.setData(resp.createByteArray());
        }
      }
    };
    return invoker.invoke(REQ_GETDATAAPDU);
  }

  /**
   * 获取交易日志信息
   *
   * @param aid 卡片目的地应用
   * @return 返回值码, 1-参数错误<br/>
   *         58-失败<br/>
   *         支持电子现金, 全部非电子现金卡日志 ,58-出现异常
   */
  public int getICCLog(final String aid, final List<ICCLog> logs) {
    Precondition.checkNotNull(aid);
    Precondition.checkNotNull(logs);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel request) {
        // The AID hex string is sent as raw bytes.
        request.writeByteArray(BytesUtil.hexString2Bytes(aid));
      }

      @Override
      public void onResponse(Parcel resp) {
        if (logs != null) {
          // The caller's list is handed to EmvRequestExecutor.getList, which fills it from the
          // rest of the reply. This happens only when the call returns 0 with data.
          EmvRequestExecutor.getList(resp, ICCLog.class, logs);
        }
      }
    };
    return invoker.invoke(REQ_GETICCLOG);
  }

  /**
   * 获取ECC日志信息
   *
   * @param aid 卡片目的地应用
   * @return 返回值码, 1-参数错误；58-失败；支持电子现金, 全部非电子现金卡日志 ,58-出现异常
   */
  public int getECCLog(final String aid, final List<ECCLog> logs) {
    Precondition.checkNotNull(aid);
    Precondition.checkNotNull(logs);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel request) {
        request.writeByteArray(BytesUtil.hexString2Bytes(aid));
      }

      @Override
      public void onResponse(Parcel resp) {
        if (logs != null) {
          // Same reply handling as getICCLog, but the entries are parsed as ECCLog objects.
          EmvRequestExecutor.getList(resp, ECCLog.class, logs);
        }
      }
    };
    return invoker.invoke(REQ_GETECCLOG);
  }

  /**
   * 调用后，直接调用initEMV即可打开debug服务。
   *
   * @param debugMode Debug model <br/>
   *        DEBUG_MODE_AFTERTRANS, DEBUG_MODE_REALTIME, DEBUG_MODE_CLOSE
   */
  public void switchDebug(final int debugMode) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // Only the mode int is sent. invoke's return code is discarded, so the caller cannot tell
        // whether the switch took effect.
        data.writeInt(debugMode);
      }
    };
    invoker.invoke(REQ_SWITCHDEBUG);
  }

  /**
   * 将EMV数据的所有控制权转移到目标APP
   *
   * @param appName 目标应用包名
   * @return 1-参数错误；58-失败；0-成功
   */
  public int transferEMV(String appName) {
    Precondition.checkNotEmpty(appName);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // The target app name is sent as GBK-encoded bytes.
        data.writeByteArray(StringUtil.getGBK(appName));
      }
    };
    int ret = invoker.invoke(REQ_TRANSFER);
    // invoke returns 1 for an empty transfer reply, so a service that says nothing counts as
    // failure and the listener stays installed.
    if (ret == 0) {
      if (processListener != null) {
        // After a successful transfer, this package stops receiving EMV events. processListener is
        // kept so that updateCallback can install it again.
        mMCtl.uninstallListener(packageName, processListener.getEventId());
      }
    }
    return ret;
  }

  /**
   * 重新注册EMV流程回调，比如在transferEMV()后需要重新获取回调。
   */
  public void updateCallback() {
    // Does nothing before any startEMV or after release, because no listener object exists then.
    if (processListener != null) {
      mMCtl.installListener(packageName, processListener);
    }
  }

  /**
   * 设置EMV优化开关。
   *
   * @param optimization 是否开启. TRUE-优化开启；FALSE-优化关闭
   * @param isSupported 是否支持
   */
  public void setEMVOptimization(final boolean optimization, final BooleanBuffer isSupported) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // The boolean is sent as an int, 1 for on and 0 for off.
        data.writeInt(optimization ? 1 : 0);
      }

      @Override
      public void onResponse(Parcel resp) {
        // isSupported becomes true only when the int after the return code equals 1. On a failed
        // call the buffer is never touched, and the return code itself is discarded.
        if (isSupported != null) {
          if (resp.dataAvail() == 0) {
            isSupported.setData(false);
          } else {
            isSupported.setData(resp.readInt() == 1);
          }
        }
      }
    };
    invoker.invoke(REQ_SETEMVOPTIMIZATION);
  }

  /**
   * 添加/更新CA公钥
   *
   * @param action 指令操作
   * @param capKey CA公钥数据
   * @return 详见响应码
   */
  public int manageCAPubKey(final int action, final CAPKey capKey) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      protected void onRequest(Parcel data) {
        // Unlike setCAPubKey, a null key is still written as a null array, so the action int is
        // always followed by a key field.
        data.writeInt(action);
        data.writeByteArray(capKey == null ? null : capKey.toBinary());
      }
    };
    return invoker.invoke(REQ_MANAGECAPUBKEY);
  }

  /**
   * 添加/更新CA公钥，仅支持中国版内核。
   *
   * @param action 指令操作
   * @param smcapKey CA公钥数据（参见结构描述）
   * @param groupParameter 组参数
   * @return 详见响应码
   */
  public int manageSMCAPubKey(final int action, final SMCAPKey smcapKey,
                              final GroupParameter groupParameter) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      protected void onRequest(Parcel data) {
        data.writeInt(action);
        data.writeByteArray(smcapKey == null ? null : smcapKey.toBinary());
        // The group parameter serializes itself after the key bytes. When it is null, nothing at
        // all is written for it.
        if (groupParameter != null) groupParameter.writeToParcel(data);
      }
    };
    return invoker.invoke(REQ_MANAGESMCAPUBKEY);
  }

  /**
   * 预处理，返回应用列表。
   *
   * @param tlvList 附加数据
   * @param result 应用列表数据
   * @return 详见响应码
   */
  public int preProcess(final String tlvList, final BytesBuffer result) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      protected void onRequest(Parcel data) {
        // A null list is written as a null array, so the request always has this one field.
        data.writeByteArray(tlvList == null ? null : BytesUtil.hexString2Bytes(tlvList));
      }

      @Override
      public void onResponse(Parcel resp) {
        if (result != null) {
          // The application list comes back as raw bytes and is stored without being parsed.
          result.setData(resp.createByteArray());
        }
      }
    };
    return invoker.invoke(REQ_PREPROCESS);
  }

  /**
   * 增加或者删除预选AID列表。
   *
   * @param action 操作码
   * @param aid AID数据
   * @param kid AID所属内核ID
   * @param tlvList 其他有关AID的参数
   * @return 详见响应码
   */
  public int manageAIDEx(final int action, final String aid, final String kid,
                         final String tlvList) {
    RemoteInvoker request = new RemoteInvoker(packageName) {
      @Override
      protected void onRequest(Parcel data) {
        data.writeInt(action);
        // Each hex field is null-preserving: null is written as a null array instead of being
        // converted. The kernel id here is a hex string, not the int that manageAID takes.
        data.writeByteArray(aid == null ? null : BytesUtil.hexString2Bytes(aid));
        data.writeByteArray(kid == null ? null : BytesUtil.hexString2Bytes(kid));
        data.writeByteArray(tlvList == null ? null : BytesUtil.hexString2Bytes(tlvList));
      }
    };
    return request.invoke(REQ_MANAGEAIDEX);
  }

  /**
   * 获得AID/CAPK/EXCEPT/DOL的校验码
   *
   * @param flag AID/CAPK/EXCEPT/DOL
   * @param checkSum 校验码
   * @return 详见响应码
   */
  public int getCheckSum(int flag, final StringBuilder checkSum) {
    RemoteInvoker request = new RemoteInvoker(packageName) {
      @Override
      protected void onRequest(Parcel data) {
        data.writeInt(flag);
      }

      @Override
      public void onResponse(Parcel resp) {
        if (checkSum != null) {
          // The builder is emptied first so that it holds only this reply's string, not text left
          // from earlier use.
          checkSum.setLength(0);
          checkSum.append(resp.readString());
        }
      }
    };
    return request.invoke(REQ_GETCHECKSUM);
  }

  /**
   * Request layout: the action int; then, only for EMV_SIGNAL_ACT, the card type and GBK device
   * name; then the payload bytes when present. Every signal uses the same function code and
   * differs only in this action.
   */
  private int sendSignal(int request, final int action, final byte[] param) {
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        data.writeInt(action);
        if (action == EMV_SIGNAL_ACT) {
          int cardType;
          String deviceName;
          // The card type is taken from cardDriver at the moment the request is built, so it
          // reflects the last call to startEMV or signalInDriver.
          if (cardDriver instanceof InsertDriver) {
            cardType = CARD_TYPE_INSERT;
            deviceName = ((InsertDriver) cardDriver).getDeviceName();
          } else if (cardDriver instanceof RFDriver) {
            cardType = CARD_TYPE_RF;
            deviceName = ((RFDriver) cardDriver).getDeviceName();
          } else {
            cardType = CARD_TYPE_UNKNOWN;
            deviceName = "";
          }
          data.writeInt(cardType);
          data.writeByteArray(BytesUtil.toGBK(deviceName));
        }
        // A null payload appends nothing, so a signal without TLV data ends right after the action
        // or the device name.
        if (param != null) {
          data.writeByteArray(param);
        }
      }
    };
    return invoker.invoke(request);
  }

  /**
   * 请求PIN结果
   *
   * @param result PIN结果
   */
  private void setVerifyOfflinePinResult(final VerifyOfflinePinResult result) {
    // Called from onVerifyOfflinePin on the listener's thread, before the event handling returns.
    Precondition.checkNotNull(result);
    RemoteInvoker invoker = new RemoteInvoker(packageName) {
      @Override
      public void onRequest(Parcel data) {
        // The result object writes its own fields; the service's return code for this request is
        // ignored.
        result.writeToParcel(data);
      }
    };
    invoker.invoke(REQ_SETVERIFYOFFLINEPINRESULT);
  }

  // ============  EMV事件回调 ============

  private class EMVProcessListener extends RemoteListener {
    //<editor-fold desc="事件定义">
    private static final int EVENT_WAIT_CARD = 1;
    /**
     * Event codes: each event parcel starts with one of these ints, and the rest of its layout
     * depends on the event. No event uses code 7, and any unknown code is only logged as an error.
     */
    private static final int EVENT_APP_SELECTION = 2;
    private static final int EVENT_FINAL_SELECT = 3;
    private static final int EVENT_READ_RECORD = 4;
    private static final int EVENT_CARD_HOLDER_VERIFY = 5;
    private static final int EVENT_ONLINE_PROCESS = 6;
    private static final int EVENT_END_PROCESS = 8;
    private static final int EVENT_SEND_OUT = 9;
    private static final int EVENT_OBTAIN = 10;
    private static final int EVENT_VERIFY_OFFLINE_PIN = 11;
    private static final int EVENT_TRANSFER_EMV = 12;
    //</editor-fold>

    public EMVProcessListener() {
      // Event delivery is set to run on the IPC thread. For this reason most handlers post to
      // runOnUIThread, while offline PIN verification answers directly on this thread.
      setRunOnIPCThread();
    }

    @Override
    public int getEventId() {
      // A fixed id that every instance returns, so install and uninstall calls always match any
      // listener registered under the same package.
      return 1538;
    }

    @Override
    protected void onListened(Parcel data) {
      // The event code is read first, and the handler it selects reads the remaining fields in a
      // fixed order. Each handler decodes everything before posting, so the posted Runnable holds
      // only copies and never reads the Parcel later.
      int event = data.readInt();
      logger.debug("## [EMVKernel] event  ->  " + getEventDescription(event) + " ##");
      switch (event) {
        case EVENT_WAIT_CARD:
          onWaitCard(data);
          break;
        case EVENT_APP_SELECTION:
          onAppSelection(data);
          break;
        case EVENT_FINAL_SELECT:
          onFinalSelect(data);
          break;
        case EVENT_READ_RECORD:
          onReadRecord(data);
          break;
        case EVENT_CARD_HOLDER_VERIFY:
          onCardHolderVerify(data);
          break;
        case EVENT_ONLINE_PROCESS:
          onOnlineProcess(data);
          break;
        case EVENT_END_PROCESS:
          onEndProcess(data);
          break;
        case EVENT_SEND_OUT:
          onSendOut(data);
          break;
        case EVENT_OBTAIN:
          onObtain(data);
          break;
        case EVENT_VERIFY_OFFLINE_PIN:
          onVerifyOfflinePin(data);
          break;
        case EVENT_TRANSFER_EMV:
          onTransferEMV(data);
          break;
        default:
          logger.error("unknown EMV event!");
          break;
      }
    }

    /**
     * Used only for logging. An unknown code is shown in hex; for example, 13 is shown as "d".
     */
    private String getEventDescription(int event) {
      switch (event) {
        case EVENT_WAIT_CARD:
          return "EVENT_WAIT_CARD";
        case EVENT_APP_SELECTION:
          return "EVENT_APP_SELECTION";
        case EVENT_FINAL_SELECT:
          return "EVENT_FINAL_SELECT";
        case EVENT_READ_RECORD:
          return "EVENT_READ_RECORD";
        case EVENT_CARD_HOLDER_VERIFY:
          return "EVENT_CARD_HOLDER_VERIFY";
        case EVENT_ONLINE_PROCESS:
          return "EVENT_ONLINE_PROCESS";
        case EVENT_END_PROCESS:
          return "EVENT_END_PROCESS";
        case EVENT_OBTAIN:
          return "EVENT_OBTAIN";
        case EVENT_VERIFY_OFFLINE_PIN:
          return "EVENT_VERIFY_OFFLINE_PIN";
        case EVENT_SEND_OUT:
          return "EVENT_SEND_OUT";
        case EVENT_TRANSFER_EMV:
          return "EVENT_TRANSFER_EMV";
        default:
          return Integer.toHexString(event);
      }
    }

    private void onWaitCard(Parcel data) {
      final int eventTag = data.readInt();
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          // The null check covers a release that happens between posting this Runnable and running
          // it.
          if (eventHandler != null) {
            eventHandler.onWaitCard(eventTag);
          }
        }
      });
    }

    private void onAppSelection(Parcel data) {
      // The event carries a reselect flag (any nonzero int means true), a list of candidate AIDs,
      // and the selected AID bytes, in that order.
      final boolean reselect = (data.readInt() != 0);
      final List<CandidateAIDInfo> candList = EmvRequestExecutor.getList(data, CandidateAIDInfo.class);
      final byte[] selectedAid = data.createByteArray();
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onAppSelection(reselect, candList, selectedAid);
          }
        }
      });
    }

    private void onFinalSelect(Parcel data) {
      // load returns null for an empty payload, so the handler can receive a null FinalSelectData.
      final FinalSelectData finalData = load(data, new FinalSelectData());
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onFinalSelect(finalData);
          }
        }
      });
    }

    private void onReadRecord(Parcel data) {
      // As with final select, an empty record payload reaches the handler as null.
      final RecordData recordData = load(data, new RecordData());
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onReadRecord(recordData);
          }
        }
      });
    }

    private void onCardHolderVerify(Parcel data) {
      // An empty CVM payload is also passed to the handler as null.
      final CVMData cvmData = load(data, new CVMData());
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onCardHolderVerify(cvmData);
          }
        }
      });
    }

    private void onOnlineProcess(Parcel data) {
      // The online-processing event carries only transaction data, which may arrive as null when
      // its payload is empty.
      final TransactionData transactionData = load(data, new TransactionData());
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onOnlineProcess(transactionData);
          }
        }
      });
    }

    private void onEndProcess(Parcel data) {
      // The result int comes before the transaction data, so these two reads must keep this order.
      final int result = data.readInt();
      final TransactionData transactionData = load(data, new TransactionData());
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onEndProcess(result, transactionData);
          }
        }
      });
    }

    private void onSendOut(Parcel data) {
      // Layout is an instruction code followed by a byte array, both forwarded to the handler
      // unchanged.
      final int ins = data.readInt();
      final byte[] outData = data.createByteArray();
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onSendOut(ins, outData);
          }
        }
      });
    }

    private void onObtain(Parcel data) {
      // Same layout as the send-out event: an instruction code followed by raw bytes for the
      // handler.
      final int ins = data.readInt();
      final byte[] inData = data.createByteArray();
      runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (eventHandler != null) {
            eventHandler.onObtain(ins, inData);
          }
        }
      });
    }

    private void onVerifyOfflinePin(Parcel data) {
      // Fields are read in the order PIN type, random bytes, then CA public key; the key may be
      // null if its payload is empty.
      int pinType = data.readInt();
      byte[] random = data.createByteArray();
      CAPKey capkey = load(data, new CAPKey());
      logger.debug("## onVerifyOfflinePin | flag: " + pinType + ", random: "
          + ((random == null) ? "null" : BytesUtil.bytes2HexString(random)));
      // Unlike the other events, the handler runs synchronously on this thread, and its result is
      // sent back to the service before this method returns. If no handler is set, no result is
      // sent at all.
      if (eventHandler != null) {
        logger.debug("# begin verify offline PIN #");
        VerifyOfflinePinResult result = eventHandler.onVerifyOfflinePin(pinType,
            (random == null || random.length == 0) ? null : random, capkey);
        logger.debug("# end verify offline PIN, result: " + result.getResult() + ", sw12: "
            + result.getSw1Sw2());
        // 结果码 0xE6/0xE7 按成功处理
        int sw = result.getResult() & 0xFF;
        // Only the low byte is compared. A result of 0x1E6 masks to 0xE6 and is rewritten to 0,
        // while a result of 0x00 passes through unchanged.
        if (sw == 0xE6 || sw == 0xE7) {
          result.setResult(0);
        }
        setVerifyOfflinePinResult(result);
      }
    }

    private void onTransferEMV(Parcel data) {
      // signalId is replaced only when the event has a payload. If the new value is not
      // REQ_SIGNALINTLV, later signalInTLV calls throw.
      if (data.dataAvail() > 0) {
        signalId = data.readInt();
        logger.debug("# onTransferEMV | signalId = " + signalId);
      }
    }

    @Override
    public void onCrash() {
      // Only logs; the listener, the handler and signalId are left as they are.
      logger.error("MC service is down!!!");

    }

    /**
     * Reads one byte array and fills target from it. A zero-length array gives null instead of an
     * empty object, so each handler must accept null data.
     */
    private <T extends BinaryData> T load(Parcel parcel, T target) {
      byte[] bytes = parcel.createByteArray();
      if (bytes.length == 0) { // 数据为空时，返回null
        return null;
      }
      target.fromBinary(bytes);
      return target;
    }

  }

  /**
   * Template for one request: subclasses add arguments in onRequest and read reply fields in
   * onResponse, while invoke handles the Parcel lifecycle and the return code. Being a static
   * class, it holds only the package name it is given, not the kernel.
   */
  private static abstract class RemoteInvoker {
    /**
     * The two codes invoke can produce by itself: 0 for an empty reply, and 1 for a failed request
     * or an empty transfer reply.
     */
    static final int ERROR_NONE = 0;
    static final int ERROR_FAIL = 1;

    private String packageName;

    public RemoteInvoker(String packageName) {
      this.packageName = packageName;
    }

    public final int invoke(int request) {
      // Both parcels are recycled in the finally block, on every path including early returns and
      // exceptions.
      Parcel request_ = Parcel.obtain();
      Parcel response = Parcel.obtain();
      try {
        // The function code must be written before onRequest adds any arguments, because the
        // service reads it first.
        request_.writeInt(request);
        onRequest(request_);
        // All EMV requests go through this one fixed service code; the function code inside the
        // parcel is what tells them apart.
        MasterController.getInstance().request(packageName,
            16711683, request_, response);
        // For example, setCAPubKey with an empty reply returns 0, but transferEMV with an empty
        // reply returns 1.
        if (response.dataAvail() == 0) { // 如果无返回数据 表示使用默认值
          logger.debug("# execute[" + request + " ] | no reply data!");
          // CAUTION: 特殊处理transfer，无返回数据，代表失败
          return (request == REQ_TRANSFER) ? ERROR_FAIL : ERROR_NONE;
        }
        // The first reply int is the return code. onResponse runs only when it is 0 and more data
        // follows, so any data sent with a nonzero code is ignored.
        int ret = response.readInt();
        logger.debug("# execute[" + request + " ] | ret: " + ret);
        if (ret == ERROR_NONE && response.dataAvail() > 0) { // 若返回成功，有返回数据需处理的，则在此处理
          onResponse(response);
        }
        return ret;
      } catch (RequestException e) {
        // Only RequestException is caught; it is printed and turned into ERROR_FAIL by the return
        // below. Other runtime exceptions still propagate, after the finally block has recycled
        // both parcels.
        e.printStackTrace();
      } finally {
        response.recycle();
        request_.recycle();
      }
      return ERROR_FAIL;
    }

    /**
     * 在请求mc服务前调用，用于填充request数据。 注意：request中的int function已经写入request，无需再进行处理
     */
    protected void onRequest(Parcel request) {
    }

    /**
     * 在成功请求mc服务后调用，用于解析response数据。 注意：response中int ret已经读取了，无需再进行处理
     */
    protected void onResponse(Parcel response) {
    }

  }


}

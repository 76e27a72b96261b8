package cn.valririo.www.hardware.printer.protocols

/**
 * @title: 打印机状态
 */
enum class PrinterState(state: Int) {

	// 正常
	Normal(0),
	
    // 未知
    Unknown(-1),

	// 离线
	Offline(-2),

	// 等待联机错误恢复
	OnlineErrorRecovery(-3),

	// 发生机械错误
	MechanicalError(-4),

	// 压轴已打开
	ShaftOpened(-5),

	// 发生错误
	Error(-6),

	// 切刀位置错误
	CutterPositionError(-7),

	// 出现不可恢复错误
	UnrecoverableError(-8),

	// 出现可恢复错误
	RecoverableError(-9),

	// 打印纸将尽
	PaperWillRunOut(-10),

	// 打印纸用完
	PaperRunOut(-11),

	// 通过按键进纸
	Feed(-12),

	// 电压过高
	VoltageOver(-13),

	// 打印头温度过高
	TemperatureOver(-14),

	// 打印机卡纸
	PaperJam(-15),

	// 打印机切刀错误
	CutterError(-16),

	// 打印机检测到用户未取纸
	NotPickUpPaper(-17),

}

package cn.valririo.www.hardware.printer

/**
 * Declares no members, so instances carry no state or behaviour.
 */
class FontTypeExternalSyntheticBackport0

/*
 * Settings for one group: its name and two boolean flags, held inside ListData.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class GroupStrategy(
    val groupName: String,
    val isExpandChildren: Boolean,
    val enableIfNotExist: Boolean
)

/*
 * One list entry with an optional group name, group strategies, fields and child entries, all of
 * them nullable.
 */
package cn.valririo.www.hardware.printer.oject.h5

data class ListData(
    val groupName: String?,
    val groupStrategies: List<GroupStrategy>?,
    val fields: List<Field>?,
    val children: List<Child>?
)

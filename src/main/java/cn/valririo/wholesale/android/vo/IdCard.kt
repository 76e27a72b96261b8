/*
 * Pairs an id with a peopleName; toString prints both quoted.
 */
package cn.valririo.wholesale.android.vo

class IdCard(
    val id: String,
    val peopleName: String
) {
    override fun toString(): String {
        return "IdCard(id='$id', peopleName='$peopleName')"
    }
}

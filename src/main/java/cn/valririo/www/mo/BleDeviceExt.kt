package cn.valririo.www.mo

import java.io.Serializable

/**
 * Equality and hashing use only macAddress and targetUid, so the same MAC with another name, type
 * or isVersion3 still counts as equal.
 */
data class BleDeviceExt(val name: String, val macAddress: String, val deviceType: Int, val targetUid: Long, val isVersion3: Boolean = false) : Serializable {

    val showName = "$name($macAddress)"


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleDeviceExt

        if (macAddress != other.macAddress) return false

        return targetUid == other.targetUid
    }

    /**
     * Hashes the same two fields that equals compares, keeping set and map lookups consistent with
     * it.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = result * 31 + targetUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "BleDeviceExt(name='$name', macAddress='$macAddress', isVersion3=$isVersion3)"
    }

    companion object {
        @Suppress("SpellCheckingInspection")
        const val DEVICE_PRINTER = 0
        const val DEVICE_SCALE = 1
        const val DEVICE_UNKNOWN = -1
        private const val serialVersionUID = -677L
    }
}

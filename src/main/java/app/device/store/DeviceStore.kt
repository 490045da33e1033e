package app.device.store

import java.io.File

/**
 * The count of freeloading devices on the connected WiFi. It is filled on first read from the
 * devices that the system ARP table lists on the WiFi interface (0 where the table can't be read),
 * and set to 0 once they are cleaned.
 */
class DeviceStore private constructor() {

    /**
     * -1 means not counted yet. Any value below 0 makes the next read count again.
     */
    var deviceCount: Int = -1
        get() {
            if (field < 0) field = countLanDevices()
            return field
        }

    private fun countLanDevices(): Int = try {
        // Columns: IP address, HW type, Flags, HW address, Mask, Device.
        File("/proc/net/arp").readLines().drop(1)
            .map { it.trim().split(Regex("\\s+")) }
            .count { it.size >= 6 && it[2] != "0x0" && it[3] != "00:00:00:00:00:00" && it[5].startsWith("wlan") }
    } catch (e: Exception) {
        0
    }

    companion object {
        private val instance = DeviceStore()

        @JvmStatic
        fun getInstance() = instance
    }
}

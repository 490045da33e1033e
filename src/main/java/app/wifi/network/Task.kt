/*
 * Contract for a unit of work run by a no-argument execute call.
 */
package app.wifi.network

interface Task {
    fun execute()
}

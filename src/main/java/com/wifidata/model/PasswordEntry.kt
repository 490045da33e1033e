package com.wifidata.model

/**
 * One saved WiFi of the password book, stored as JSON under "password_list". id counts from 1;
 * type is the place picked in the editor, 0 to 3.
 */
class PasswordEntry {
    /**
     * Any field may be null when it is missing from the stored JSON.
     */
    var id: Int? = null
    var name: String? = null
    var password: String? = null
    var remarks: String? = null
    var type: Int? = null
}

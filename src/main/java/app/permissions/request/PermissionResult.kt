package app.permissions.request

/**
 * The answer to one permission request: granted only when every asked permission was granted.
 */
class PermissionResult(val granted: Boolean)

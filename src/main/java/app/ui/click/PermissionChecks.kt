package app.ui.click

/**
 * A permission check that lets every request through.
 */
fun noCheckPermission(request: Boolean): Boolean = true

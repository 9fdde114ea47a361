package ui.more.model

/**
 * Written for the build (missing in the first commit): one partner-app action of a pair row, its
 * icon and title resources, the app's package and the path its store link carries.
 */
class ActionData(val iconRes: Int, val titleRes: Int, val packageName: String, val path: String)

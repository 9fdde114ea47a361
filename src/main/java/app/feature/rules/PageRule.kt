package app.feature.rules

/**
 * A reason for a tab or menu item to show a badge. The first active rule registered for an item
 * decides its badge, and its pageName says which page the badge leads to.
 */
abstract class PageRule {
    open val pageName: String
        get() = javaClass.simpleName

    abstract fun isActive(): Boolean
}

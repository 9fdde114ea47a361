package label

/**
 * Written for the build (missing in the first commit): turns a timeline card's label key (the
 * server's "category") into the text the card shows; a card built without one shows the key.
 */
fun interface BodyResolver {
    fun format(key: String?): String?
}

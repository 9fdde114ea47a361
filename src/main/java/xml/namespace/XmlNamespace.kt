package xml.namespace

/**
 * @param uri URI of the namespace
 * @param prefix Prefix for namespace, may be null.
 */
internal abstract class XmlNamespace(
    private val uri: String,
    val prefix: String?
) {
    /**
     * A null prefix prints as "null"; the private uri still appears here.
     */
    override fun toString(): String = "AbstractXmlNamespace(uri=$uri, prefix=$prefix)"
}

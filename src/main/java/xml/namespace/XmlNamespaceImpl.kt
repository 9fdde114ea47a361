package xml.namespace

import xml.core.ProviderSearchListener

/**
 * Implementation of [XmlNamespace].
 */
internal class XmlNamespaceImpl(uri: String, prefix: String? = null) : XmlNamespace(uri, prefix),
    ProviderSearchListener

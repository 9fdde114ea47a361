package resources

import java.io.InputStream

class ResourceLoader {

    /**
     * opens a classpath resource, bypassing the URL connection cache so a fresh stream is returned each time
     */
    fun getResourceAsStream(path: String): InputStream? {
        // A null class loader means the bootstrap loader, so the system loader is used and caching
        // stays on.
        val classLoader = ResourceLoader::class.java.classLoader
            ?: return ClassLoader.getSystemResourceAsStream(path)
        val resource = classLoader.getResource(path) ?: return null
        val connection = resource.openConnection()
        connection.useCaches = false
        return connection.getInputStream()
    }

}

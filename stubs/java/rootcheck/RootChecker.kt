/*
 * Answers root checks from the device itself: package lookups for named apps, file tests for su
 * and magisk under a fixed path list, the build tags, two system properties read by reflection,
 * and read-write mounts of system paths in /proc/mounts; the native check gives false.
 */
package rootcheck

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * Stand-in for the root-detection library the app uses (not served by Maven Central). It makes the
 * same checks in plain code: known root apps installed, su and magisk binaries on the usual paths,
 * a test-keys build and system properties that mark a debuggable or insecure build.
 */
class RootChecker(private val context: Context) {
    private var loggingEnabled = true

    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    fun hasRootManagementApps(): Boolean = anyInstalled(ROOT_APPS)

    fun hasDangerousApps(): Boolean = anyInstalled(DANGEROUS_APPS)

    fun hasBinary(): Boolean = binaryExists("su")

    fun hasMagiskBinary(): Boolean = binaryExists("magisk")

    fun hasSuExists(): Boolean = PATHS.any { File(it, "su").exists() }

    fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    fun hasDangerousProps(): Boolean =
        systemProperty("ro.debuggable") == "1" || systemProperty("ro.secure") == "0"

    /** A system path mounted read-write means root. */
    fun hasRwPaths(): Boolean {
        val mounts = File("/proc/mounts").takeIf { it.canRead() }?.readLines() ?: return false
        return mounts.any { line ->
            val parts = line.split(" ")
            parts.size > 3 && parts[1] in RO_PATHS && parts[3].split(",").contains("rw")
        }
    }

    fun hasRootNative(): Boolean = false

    private fun binaryExists(name: String): Boolean = PATHS.any { File(it, name).exists() }

    private fun anyInstalled(packages: List<String>): Boolean = packages.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun systemProperty(name: String): String? = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as? String
    } catch (e: Exception) {
        null
    }

    private companion object {
        val PATHS = listOf(
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/sd/xbin/", "/system/xbin/", "/cache/", "/data/",
        )
        val RO_PATHS = listOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")
        val ROOT_APPS = listOf(
            "com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.thirdparty.superuser", "com.yellowes.su", "com.topjohnwu.magisk",
        )
        val DANGEROUS_APPS = listOf(
            "com.koushikdutta.rommanager", "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch",
            "com.ramdroid.appquarantine",
        )
    }
}

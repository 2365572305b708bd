package app.system

import android.content.Context
import android.content.pm.PackageManager
import java.io.File
import org.xmlpull.v1.XmlPullParser

/**
 * The roots that a file provider shares files under, read from its paths resource.
 */
object FileRoots {
    class PathStrategy(val authority: String, val roots: Map<String, File>)

    /** Reads the roots that the provider of authority names in its paths meta-data. */
    @JvmStatic
    fun pathStrategy(context: Context, authority: String): PathStrategy {
        /**
         * The provider must be declared in the manifest with its meta-data; otherwise this throws
         * IllegalArgumentException.
         */
        val info = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
            ?: throw IllegalArgumentException("Couldn't find meta-data for provider with authority $authority")
        val parser = info.loadXmlMetaData(context.packageManager, "android.support.FILE_PROVIDER_PATHS")
            ?: throw IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data")
        val roots = HashMap<String, File>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags name roots; end tags, text and other events are skipped.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Tags other than these three are skipped, not rejected.
            val base = when (parser.name) {
                "root-path" -> File("/")
                "files-path" -> context.filesDir
                "cache-path" -> context.cacheDir
                else -> null
            } ?: continue
            val name = parser.getAttributeValue(null, "name")
            // Canonical paths resolve dots and links, so isUnderRoot compares real locations; a
            // missing path gives the base itself, and a later tag with the same name replaces an
            // earlier one.
            roots[name] = File(base, parser.getAttributeValue(null, "path") ?: "").canonicalFile
        }
        return PathStrategy(authority, roots)
    }

    /** True when path is rootPath or lies below it. */
    @JvmStatic
    fun isUnderRoot(path: String, rootPath: String): Boolean =
        path.startsWith(rootPath) && (path.length == rootPath.length || rootPath.endsWith("/") || path[rootPath.length] == '/')
}

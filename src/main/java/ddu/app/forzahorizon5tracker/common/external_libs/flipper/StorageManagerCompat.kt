package ddu.app.forzahorizon5tracker.common.external_libs.flipper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

/**
 * Remembers named document trees (name -> tree uri) in SharedPreferences and holds the persisted
 * permission for each. From Android Q on, folders outside the app are reached only this way.
 */
class StorageManagerCompat(context: Context) {
    private val context = context.applicationContext
    private val prefs = context.getSharedPreferences("storage_manager_roots", Context.MODE_PRIVATE)

    fun getRoot(name: String): Root? = prefs.getString(name, null)?.let { Root(Uri.parse(it)) }

    /**
     * Takes the persistable permission for the tree in the picker's result intent and remembers
     * it under name. Returns null when the intent has no tree uri.
     */
    fun addRoot(context: Context, name: String, intent: Intent): Root? {
        val uri = intent.data ?: return null
        val flags = (intent.flags and RW).takeIf { it != 0 } ?: RW
        // A grant that can't be persisted leaves the root without access; isAccessGranted tells.
        runCatching { context.contentResolver.takePersistableUriPermission(uri, flags) }
        prefs.edit().putString(name, uri.toString()).apply()
        return Root(uri)
    }

    /** Forgets the root and gives its permission back. */
    fun deleteRoot(name: String) {
        val root = getRoot(name) ?: return
        runCatching { context.contentResolver.releasePersistableUriPermission(root.uri, RW) }
        prefs.edit().remove(name).apply()
    }

    /**
     * The folder picker to start when access is needed, or null: below Q (file paths still work)
     * or while a remembered root is still granted.
     */
    fun requireExternalAccess(context: Context): Intent? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            prefs.all.values.any { it is String && Root(Uri.parse(it)).isAccessGranted(context) }) null
        else Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(
            RW or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        )

    private companion object {
        const val RW = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    }
}

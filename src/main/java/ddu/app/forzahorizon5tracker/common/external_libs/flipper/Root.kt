package ddu.app.forzahorizon5tracker.common.external_libs.flipper

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile

/** A document tree the user picked, named in StorageManagerCompat. */
class Root(val uri: Uri) {

    /** True while the app holds persisted read and write access to the tree. */
    fun isAccessGranted(context: Context) = context.contentResolver.persistedUriPermissions
        .any { it.uri == uri && it.isReadPermission && it.isWritePermission }

    fun toRootDirectory(context: Context): DocumentFile? = DocumentFile.fromTreeUri(context, uri)
}

package ddu.app.forzahorizon5tracker.common.external_libs.flipper

import androidx.documentfile.provider.DocumentFile
import java.io.IOException

object DocumentFileCompat {

    /** The file called name in dir, or null. A non-blank mime must match the file's type too. */
    fun peekFile(dir: DocumentFile, name: String, mime: String?): DocumentFile? =
        dir.findFile(name)?.takeIf { mime.isNullOrBlank() || it.type == mime }

    /** The file called name in dir, created when missing; a blank mime means any type. */
    fun getFile(dir: DocumentFile, name: String, mime: String?): DocumentFile =
        peekFile(dir, name, mime)
            ?: dir.createFile(if (mime.isNullOrBlank()) "application/octet-stream" else mime, name)
            ?: throw IOException("Cannot create $name in ${dir.uri}")
}

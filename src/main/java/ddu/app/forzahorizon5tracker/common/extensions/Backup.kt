/*
 * Saves and restores each car's owned flag, quantity, favorite flag and photo flag as one
 * Java-serialized map, keyed by car id, either through a caller-supplied stream or a backup.owned
 * file. readSettings decodes through backupInputStream, which only resolves the classes listed in
 * backupClasses, and writes each entry back through the car repository. Two small helpers build a
 * base storage path and check the external storage permissions.
 */
package ddu.app.forzahorizon5tracker.common.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import ddu.app.forzahorizon5tracker.app.ForzaApp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.io.ObjectOutputStream
import java.io.OutputStream

/** Returns false when the backup could not be written. */
fun writeSettings(context: Context, path: String?, os: OutputStream?): Boolean {
    var backupFile: File? = null
    val listData = ForzaApp.carRepository().getAll()
    // Each id maps to ((owned, quantity), (favorite, photo)), and readSettings unpacks exactly
    // this nesting.
    val data = listData.associate { car ->
        car.id to car.let {
            (it.owned to it.quantity) to (it.favorite to it.photo)
        }
    }
    // With no stream, path names a directory that is created if needed, and any old backup.owned
    // inside it is deleted and recreated empty.
    if (os == null) {
        backupFile = if (path != null) File(path) else File(context.filesDir.absolutePath + "/files")
        if (!backupFile.exists()) backupFile.mkdirs()
        backupFile = File(backupFile, "backup.owned")
        backupFile.delete()
        if (!backupFile.exists()) backupFile.createNewFile()
    }
    try {
        (os ?: FileOutputStream(backupFile)).use { fileOut ->
            ObjectOutputStream(fileOut).use { out -> out.writeObject(data) }
        }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

/** Returns false when no backup was found or it could not be read whole. */
fun readSettings(context: Context, path: String?, input: InputStream?): Boolean {
    var backupFile: File? = null
    if (input == null) {
        backupFile = if (path != null) File(path) else File(context.filesDir.absolutePath + "/files")
        if (!backupFile.exists()) return false
        // When path is given it is opened as the backup file itself, not as a directory holding
        // backup.owned.
        if (path == null) backupFile = File(backupFile, "backup.owned")
    }
    try {
        (input ?: FileInputStream(backupFile)).use { fileIn ->
            backupInputStream(fileIn).use { oin ->
                val loaded = oin.readObject() as Map<*, *>
                for ((id, data) in loaded) {
                    val (ownership, marks) = data as Pair<*, *>
                    val (owned, quantity) = ownership as Pair<*, *>
                    val (favorite, photo) = marks as Pair<*, *>
                    // The update arguments come in the order photo, favorite, owned, quantity, id.
                    ForzaApp.carRepository().update(photo as Boolean, favorite as Boolean,
                            owned as Boolean, quantity as Int, id as Int)
                }
            }
        }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

private val backupClasses = setOf(
    "java.util.LinkedHashMap",
    "java.util.HashMap",
    "kotlin.Pair",
    "java.lang.Boolean",
    "java.lang.Integer",
    "java.lang.Number"
)

private fun backupInputStream(input: InputStream): ObjectInputStream =
    object : ObjectInputStream(input) {
        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
            // Rejecting any class name outside backupClasses makes readObject throw
            // InvalidClassException before that class is loaded.
            if (desc.name !in backupClasses) throw InvalidClassException(desc.name, "Unexpected class in backup")
            return super.resolveClass(desc)
        }
    }

fun getBaseDir(dir: File): String {
    var path = dir.absolutePath
    // Keeps the part before the first "/Android", so "/storage/emulated/0/Android/data/x/files"
    // gives "/storage/emulated/0".
    if (path.contains("/Android")) path = path.split("/Android")[0]
    return path
}

fun checkPermissions(context: Context): Boolean {
	// True only when both the write and the read permissions are granted.
	return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
		   ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

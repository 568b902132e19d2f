package ddu.app.forzahorizon5tracker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.ui.activities.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.ObjectOutputStream

/**
 * Stands for the system's folder picker: a document tree "root" over one temporary folder, served
 * in the forms DocumentFile uses. A plain ContentProvider, because Robolectric hands queries to
 * the form that DocumentsProvider refuses.
 */
class FolderProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "ddu.test.folder"
        /**
         * The tree's root document id is "root".
         */
        val tree: Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
        lateinit var dir: File
    }

    /**
     * "root" maps to dir. Any other id is "root/<name>", one level below dir.
     */
    private fun file(uri: Uri) = DocumentsContract.getDocumentId(uri).let { if (it == "root") dir else File(dir, it.removePrefix("root/")) }
    private fun uri(f: File) = DocumentsContract.buildDocumentUriUsingTree(tree, "root/${f.name}")

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // A path ending in "children" lists the folder. Any other path describes the one document.
        val files = if (uri.lastPathSegment == "children") file(uri).listFiles()!!.toList() else listOf(file(uri))
        return MatrixCursor(projection).apply {
            // Every requested column except the display name gets the document id, whatever the
            // column is.
            files.forEach { f -> addRow(projection!!.map { if (it == Document.COLUMN_DISPLAY_NAME) f.name else "root/${f.name}" }) }
        }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // createDocument makes the file. Any other method deletes the target.
        val target = file(extras!!.getParcelable("uri", Uri::class.java)!!)
        // A missing display name gives an empty one. For a delete, created only feeds the returned
        // uri.
        val created = File(target, extras.getString(Document.COLUMN_DISPLAY_NAME) ?: "")
        if (method == "android:createDocument") created.createNewFile() else target.delete()
        return Bundle().apply { putParcelable("uri", uri(created)) }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        object : ParcelFileDescriptor(open(file(uri), parseMode(mode))) {
            // the stream over it closes the file; the framework's second close would need
            // java.io opened to Robolectric on JDK 17
            override fun close() {}
        }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule val tmp = TemporaryFolder()
    private val repo get() = ForzaApp.carRepository()

    @Before
    fun provider() {
        // dir is shared static state, so it is set before the provider is built. Each test gets a
        // new folder.
        FolderProvider.dir = tmp.newFolder("picked")
        Robolectric.buildContentProvider(FolderProvider::class.java).create(FolderProvider.AUTHORITY)
    }

    /** Taps Backup > Import or Export and returns the settings screen that the tap leads to. */
    private fun backup(settings: SettingsActivity, card: Int): SettingsActivity {
        Screens.dialog(settings, R.id.cardBackup).findViewById<android.view.View>(card).performClick()
        // When the tap finishes the screen, the test continues on the screen Screens.next returns.
        return if (settings.isFinishing) Screens.next(settings) else settings
    }

    /** Answers the folder picker that [settings] opened; returns the screen the answer leads to. */
    private fun pick(settings: SettingsActivity, resultCode: Int): SettingsActivity {
        val picker = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        // Both grant flags are set so the app can keep the folder as a persisted permission.
        val answer = Intent().setData(FolderProvider.tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // A cancelled answer carries no data.
        shadowOf(settings).receiveResult(picker, resultCode, if (resultCode == Activity.RESULT_OK) answer else null)
        return if (settings.isFinishing) Screens.next(settings) else settings
    }

    /** owned, quantity, favourite, photo of a car */
    private fun flags(id: Int) = repo.getAll().single { it.id == id }.let { listOf(it.owned, it.quantity, it.favorite, it.photo) }

    private fun toast(text: String) {
        // waitFor gives up silently, so the assertion is what fails on a wrong or missing toast.
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == text }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exportThenImportRestoresEveryCarAsExported() {
        // Needs at least three cars in the repository.
        val (a, b, c) = repo.getAll().map { it.id }
        repo.update(true, false, true, 3, a)
        repo.update(false, true, false, 0, b)
        val exported = listOf(a, b, c).map { flags(it) }

        val settings = pick(backup(Screens.openSettings(), R.id.cardExport), Activity.RESULT_OK)
        toast("Done!")
        // The export must have written a non-empty backup.owned into the picked folder.
        assertTrue(File(FolderProvider.dir, "backup.owned").length() > 0)

        repo.update(false, false, false, 0, a)
        repo.update(true, false, true, 7, b)
        repo.update(false, true, true, 2, c)
        // Clears the export's "Done!" so the wait below sees only the import's toast.
        ShadowToast.reset()
        val after = backup(settings, R.id.cardImport)
        toast("Done!")
        assertEquals(exported, listOf(a, b, c).map { flags(it) })
        // no second folder choice: the import ran on the same screen
        assertSame(settings, after)

        // once the folder's access is withdrawn, the import asks for the folder again
        after.contentResolver.releasePersistableUriPermission(FolderProvider.tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Clears the earlier toast so only this import's "Done!" counts.
        ShadowToast.reset()
        pick(backup(after, R.id.cardImport), Activity.RESULT_OK)
        toast("Done!")
    }

    @Test
    fun importSaysWhatIsMissingAndTheReaderTakesOnlyTheBackupsOwnClasses() {
        // No folder has been chosen yet, so this tap opens the picker.
        var settings = backup(Screens.openSettings(), R.id.cardImport)
        settings = pick(settings, Activity.RESULT_CANCELED)
        toast("You must specify the folder")

        settings = pick(backup(settings, R.id.cardImport), Activity.RESULT_OK)
        toast("Backup File (backup.owned) Not Found")

        // a backup whose second entry holds a class a backup never has: nothing of it is applied,
        // and the cars keep what they held
        val (a, b) = repo.getAll().map { it.id }
        // Gives b values that differ from the defaults, so it shows whether anything was applied.
        repo.update(false, false, true, 2, b)
        ObjectOutputStream(File(FolderProvider.dir, "backup.owned").outputStream()).use {
            it.writeObject(linkedMapOf(a to ((true to 5) to (true to true)), b to ((true to 1) to (true to java.util.Date()))))
        }
        ShadowToast.reset()
        pick(backup(settings, R.id.cardImport), Activity.RESULT_OK)
        toast("Backup could not be read")
        // a was never updated, so it keeps the defaults even though its own entry was well-formed.
        assertEquals(listOf(false, 0, false, false), flags(a))
        // b keeps exactly what the update above gave it.
        assertEquals(listOf(true, 2, false, false), flags(b))
    }
}

/*
 * A settings screen that shows toggle and dialog cards, stores each choice as a string state in
 * ForzaApp, and backs up or restores car ownership through a file named backup.owned. onCreate
 * applies the stored theme, wires views, switches and listeners, then reads two Intent extras,
 * "token_start" and "token", which carry a pending export or import across the activity restarts
 * used after each permission or folder grant. Below Android Q the backup sits in a folder built
 * from the app's external files dir and needs the legacy storage permissions. On Q and newer it
 * sits in a user-picked folder kept as the "defroot" root of StorageManagerCompat. Leaving by back
 * or up may show a loaded rewarded ad before MainActivity starts.
 */
package ddu.app.forzahorizon5tracker.ui.activities

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.Constants
import ddu.app.forzahorizon5tracker.common.extensions.animateView
import ddu.app.forzahorizon5tracker.common.extensions.checkPermissions
import ddu.app.forzahorizon5tracker.common.extensions.getBaseDir
import ddu.app.forzahorizon5tracker.common.extensions.readSettings
import ddu.app.forzahorizon5tracker.common.extensions.writeSettings
import ddu.app.forzahorizon5tracker.common.external_libs.flipper.DocumentFileCompat
import ddu.app.forzahorizon5tracker.common.external_libs.flipper.Root
import ddu.app.forzahorizon5tracker.common.external_libs.flipper.StorageManagerCompat
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherX
import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType
import ddu.app.forzahorizon5tracker.data.repository.CarRepository
import ddu.app.forzahorizon5tracker.ui.dialog.CustomDialog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements OnUserEarnedRewardListener so it can be handed to the rewarded ad's show call in
 * openMainActivity; the reward callback itself does nothing.
 */
class SettingsActivity : AppCompatActivity(), OnUserEarnedRewardListener {

    /**
     * Assigned only in permissionInit on Android Q and newer; the code paths below Q don't read
     * it.
     */
    private lateinit var manager: StorageManagerCompat
    private lateinit var dimSwitch: SwitcherX
    private lateinit var swipeSwitch: SwitcherX
    private lateinit var dynamicPicSwitch: SwitcherX
    private lateinit var disappearSwitch: SwitcherX
    /**
     * backupDir and finalDir are set only below Android Q and only when checkPermissions passes at
     * startup; a later grant restarts the activity, so they are built again before exportDB or
     * importDB reads finalDir.
     */
    private lateinit var backupDir: File
    private lateinit var finalDir: File
    /**
     * Launcher for the generic file chooser used by the pre-Q import when no backup is found; its
     * callback turns the picked Uri into a path with getFilePath.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    /**
     * The "defroot" root; each method fetches it again from manager before using it instead of
     * relying on an earlier read.
     */
    private var root: Root? = null
    /**
     * Non-null while a card press animation runs; cardClickResolver ignores presses until the
     * animation's end clears it.
     */
    private var anim: AnimatorSet? = null
    private lateinit var toolbar: Toolbar
    private var carRepository: CarRepository = ForzaApp.carRepository()
    /**
     * These serve as request codes for the legacy permission request and, as strings, as values of
     * the "token" and "token_start" extras; for example 14112 travels as "14112" and leads the
     * restart into exportDB.
     */
    private val importPermissionToken = 14111
    private val exportPermissionToken = 14112
    /**
     * Backup location shown by the Backup dialog. Below Q it is built with getBaseDir from
     * finalDir; on Q and newer it is the document path after "/document/primary:". It stays an
     * empty string when neither is set.
     */
    private var exportPathVar: String? = ""
    /**
     * Theme read at creation; the Themes dialog compares against it to decide whether the activity
     * must be recreated.
     */
    private var currentTheme: String = ""

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses that style; a value matching no branch keeps the theme declared for the activity.
        currentTheme = ForzaApp.getStringState("theme")
        when (currentTheme) {
            "dark" -> {
                setTheme(R.style.Dark)
            }
            "default" -> {
                setTheme(R.style.DefaultTheme)
            }
            "light" -> {
                setTheme(R.style.LightTheme)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    this.window.navigationBarColor = Color.BLACK
                    this.window.statusBarColor = Color.BLACK
                }
            }
            "blue_indigo" -> {
                setTheme(R.style.BlueIndigo)
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings)
        // Starts loading a rewarded interstitial when none is held or the last load failed, so one
        // may be ready when openMainActivity tries to show it.
        if (ForzaApp.adManager().getVideoAd() == null || ForzaApp.adManager().isError())
            ForzaApp.adManager().loadRewardedInterstitialAd()
        // Order matters: views must exist before configInit and listenersInit use them, and
        // permissionInit must assign manager, finalDir and the chooser launcher before the two
        // token handlers call exportDB, importDB or checkPermissionR.
        viewInit()
        configInit()
        listenersInit()
        permissionInit()
        // afterPermissionAccepted runs first, and requireRestart blanks "token_start" while it
        // sets "token", so after a completed folder grant only the export or import runs and the
        // folder picker is not opened again.
        afterPermissionAccepted()
        beforePermissionAccepted()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, not only after creation.
        mainActivityDestroy()
    }

    override fun onBackPressed() {
        // super finishes this activity; openMainActivity then starts a fresh MainActivity.
        super.onBackPressed()
        openMainActivity()
    }

    /**
     * Second step of the Q-and-newer grant flow: a "token_start" left by checkPermissionR(token,
     * false) makes this launch ask for folder access for that operation. The extra is removed
     * first so a later restart with the same Intent doesn't repeat the request; an empty or
     * unknown value does nothing.
     */
    @SuppressLint("NewApi")
    private fun beforePermissionAccepted() {
        val extraStart = this.intent.getStringExtra("token_start")
        if (extraStart == exportPermissionToken.toString()){
            this.intent.removeExtra("token_start")
            checkPermissionR(exportPermissionToken, true)
        }else if (extraStart == importPermissionToken.toString()){
            this.intent.removeExtra("token_start")
            checkPermissionR(importPermissionToken, true)
        }
    }

    /**
     * Last step of both grant flows: a "token" set by onRequestPermissionsResult below Q or by
     * requireRestart on Q and newer runs the pending export or import once. The extra is removed
     * so a later restart with the same Intent doesn't run it again.
     */
    private fun afterPermissionAccepted() {
        val extra = this.intent.getStringExtra("token")
        if (extra == exportPermissionToken.toString()){
            this.intent.removeExtra("token")
            exportDB()
        }else if (extra == importPermissionToken.toString()){
            this.intent.removeExtra("token")
            importDB()
        }
    }

    /**
     * Below Q, resolves the backup folders only when the legacy permissions are already held. On Q
     * and newer, creates manager and checks the saved root with no token, which only validates the
     * root and refreshes exportPathVar.
     */
    private fun permissionInit() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkPermissions(applicationContext)) {
                try {
                    // getExternalFilesDir can return null when storage is unavailable; the !! then
                    // throws and the catch restarts the activity with the same Intent.
                    backupDir = File(applicationContext.getExternalFilesDir("")!!.absolutePath)
                    finalDir = File("${getBaseDir(backupDir)}${Constants.BACKUP_TOKEN}")
                    exportPathVar = getBaseDir(File(getBaseDir(finalDir)))
                } catch (e: Exception) {
                    startActivity(this.intent)
                    finish()
                }
            }
        } else {
            manager = StorageManagerCompat(this)
            // With a null token checkPermissionR never opens the picker. It drops a root that lost
            // access or whose folder lacks backup.owned, and otherwise records the backup path for
            // the Backup dialog.
            checkPermissionR(null, true)
        }
        //region ActivityResultLauncher get File
        startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == AppCompatActivity.RESULT_OK) {
                    // RESULT_OK without an Intent or without a Uri counts as no choice, the same
                    // as any other result code.
                    val intent = result.data
                    val uri = intent?.data
                    if (intent == null || uri == null) {
                        ToastyFabric.get(ToastyType.ERROR, "No File Chosen").show()
                    } else {
                        try {
                            // Exceptions that escape getFilePath's own handling land here and
                            // restart the activity. Examples are a download document id that isn't
                            // a number, or an external storage id with no colon.
                            importDBThread(getFilePath(applicationContext, uri))
                        } catch (e: Exception) {
                            startActivity(this.intent)
                            finish()
                        }
                    }
                } else {
                    ToastyFabric.get(ToastyType.ERROR, "No File Chosen").show()
                }
            }
        //endregion
    }

    private fun viewInit() {
        dimSwitch = findViewById(R.id.dimSwitcher)
        dynamicPicSwitch = findViewById(R.id.dynamicSwitcher)
        disappearSwitch = findViewById(R.id.cardBehaviourSwitcher)
        swipeSwitch = findViewById(R.id.swipeSwitch)
        toolbar = findViewById(R.id.toolbarSettings)
        // The toolbar acts as the action bar with an up arrow, and presses on that arrow reach
        // onSupportNavigateUp.
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Settings"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // themeSet needs the switches and toolbar found above, so it runs last.
        themeSet()
    }

    /**
     * Each switch follows its stored string, and a value other than the two expected ones, an
     * unset state included, leaves the switch as the layout set it. This runs before listenersInit
     * attaches the change listeners, so these setChecked calls don't write state back.
     */
    private fun configInit() {
        // For example, radio_item_check "disappears" checks disappearSwitch and "remains" unchecks
        // it.
        if (ForzaApp.getStringState("radio_item_check") == "disappears") disappearSwitch.setChecked(
            true) else if (ForzaApp.getStringState("radio_item_check") == "remains") disappearSwitch.setChecked(
            false)
        if (ForzaApp.getStringState("overlay_enabled") == "false") dimSwitch.setChecked(
            false) else if (ForzaApp.getStringState("overlay_enabled") == "true") dimSwitch.setChecked(
            true)
        if (ForzaApp.getStringState("dynamic_loading") == "false") dynamicPicSwitch.setChecked(
            false) else if (ForzaApp.getStringState("dynamic_loading") == "true") dynamicPicSwitch.setChecked(
            true)
        if (ForzaApp.getStringState("content_type") == "main") swipeSwitch.setChecked(
            true) else if (ForzaApp.getStringState("content_type") == "alternative") swipeSwitch.setChecked(
            false)
        // Disables the PerRow card on non-tablets. Below M it disables the dim card and its switch
        // and forces the switch off; themeSet also hides these cards.
        if (!ForzaApp.isTablet())
            findViewById<CardView>(R.id.cardPerRow).isEnabled = false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById<CardView>(R.id.cardDim).isEnabled = false
            dimSwitch.isEnabled = false
            dimSwitch.setChecked(false)
        }
    }

    private fun listenersInit() {
        // Cards that open dialogs go through cardClickResolver, which shows the dialog when the
        // press animation ends. Cards that hold a switch start the animation and toggle their
        // switch at once, so the whole card acts as the switch's touch area.
        findViewById<CardView>(R.id.cardBackup).setOnClickListener { v: View ->
            cardClickResolver(
                v,
                "Backup"
            )
        }
        findViewById<CardView>(R.id.cardCheckBehaviour).setOnClickListener { v ->
            v.animateView().start()
            disappearSwitch.performClick()
        }
        findViewById<CardView>(R.id.cardSearch).setOnClickListener { v: View ->
            cardClickResolver(
                v,
                "Search"
            )
        }
        findViewById<CardView>(R.id.cardItemsPerPage).setOnClickListener { v: View ->
            cardClickResolver(v, "ItemsPerPage")
        }
        findViewById<CardView>(R.id.cardThemes).setOnClickListener { v: View ->
            cardClickResolver(v, "Themes")
        }
        findViewById<CardView>(R.id.cardPerRow).setOnClickListener { v: View ->
            cardClickResolver(
                v,
                "PerRow"
            )
        }
        findViewById<CardView>(R.id.cardDynamic).setOnClickListener { v ->
            v.animateView().start()
            dynamicPicSwitch.performClick()
        }
        findViewById<CardView>(R.id.cardDim).setOnClickListener { v ->
            v.animateView().start()
            dimSwitch.performClick()
        }
        findViewById<CardView>(R.id.cardSwipe).setOnClickListener { v ->
            v.animateView().start()
            swipeSwitch.performClick()
        }
        // Each listener writes back the same strings configInit reads: checked gives "disappears",
        // "true", "true" and "main" for the disappear, dim, dynamic and swipe switches, and
        // unchecked gives the other value.
        disappearSwitch.setOnCheckedChangeListener { v ->
            if (disappearSwitch.isChecked())
                ForzaApp.setState("radio_item_check", "disappears")
            else ForzaApp.setState("radio_item_check", "remains")
        }
        dimSwitch.setOnCheckedChangeListener { v ->
            if (dimSwitch.isChecked())
                ForzaApp.setState("overlay_enabled", "true")
            else
                ForzaApp.setState("overlay_enabled", "false")
        }
        dynamicPicSwitch.setOnCheckedChangeListener { v ->
            if (dynamicPicSwitch.isChecked())
                ForzaApp.setState("dynamic_loading", "true")
            else
                ForzaApp.setState("dynamic_loading", "false")
        }
        swipeSwitch.setOnCheckedChangeListener { v ->
            if (swipeSwitch.isChecked())
                ForzaApp.setState("content_type", "main")
            else
                ForzaApp.setState("content_type", "alternative")
        }
    }

    /**
     * Handles the legacy request from setupPermissions, whose request code is the export or import
     * token. A single denied entry is enough to stop with an error. An empty result, as from an
     * interrupted request, shows the same error.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        var exit = false
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            for (x in grantResults) {
                if (x == PackageManager.PERMISSION_DENIED) {
                    ToastyFabric.get(ToastyType.ERROR, "Permission Not Granted").show()
                    exit = true
                    break
                }
            }
            if (!exit) {
                // With every permission granted, the activity restarts with the code as "token",
                // so permissionInit now builds finalDir and afterPermissionAccepted runs exportDB
                // or importDB.
                startActivity(intent.putExtra("token", requestCode.toString()))
                finish()
            }
        } else ToastyFabric.get(ToastyType.ERROR, "Permission Not Granted").show()
    }

    /**
     * The toolbar up arrow behaves like back and returns true to mark the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        openMainActivity()
        return true
    }

    /**
     * Turns a Uri from the file chooser into a filesystem path for readSettings. Document Uris are
     * first mapped by provider: external storage gives a path directly, while downloads and media
     * become a content Uri plus an _id selection. Any content Uri is then queried for its "_data"
     * column. A file Uri gives its path, and anything else gives null.
     */
    private fun getFilePath(context: Context, documentUri: Uri): String? {
        var uri = documentUri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id such as "primary:Backup/backup.owned" splits into "primary" and
                // "Backup/backup.owned". Only the part after the colon is kept and appended to
                // getBaseDir of the app's external files dir, so the volume name is never used.
                val split = docId.split(":".toRegex()).toTypedArray()
                return getBaseDir(applicationContext.getExternalFilesDir("")!!)
                    .toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                )
            } else if (isMediaDocument(uri)) {
                // A media id such as "image:42" picks the images table and selects the row with
                // _id 42. An unknown type keeps the document Uri but still applies the selection.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                uri = when (type) {
                    "image" -> {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    else -> {
                        uri
                    }
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For the Photos provider the last path segment is returned without a query.
            if (isGooglePhotosUri(uri)) return uri.lastPathSegment
            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(column)
            try {
                // A null cursor makes the !! throw, and the catch turns that into a null result
                // like any other query failure; finally closes the cursor on every exit.
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)!!
                val columnIndex: Int = cursor.getColumnIndexOrThrow(column)
                // An empty cursor falls through to the null return at the end.
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                cursor?.close()
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * These four checks compare the Uri authority with fixed provider authorities; getFilePath
     * uses them to decide how to resolve the document id.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    /**
     * Asks for the legacy read and write storage permissions only when checkPermissions reports
     * them missing. The code doubles as the export or import token handed back in
     * onRequestPermissionsResult.
     */
    private fun setupPermissions(code: Int) {
        if (!checkPermissions(applicationContext)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                code
            )
        }
    }

    /**
     * Below Q, writes the backup straight into finalDir when permission is held, and otherwise
     * requests it and continues after the restart. On Q and newer, writes through the saved root
     * while it still grants access; otherwise checkPermissionR(token, false) restarts the activity
     * to ask for a folder.
     */
    @SuppressLint("NewApi")
    fun exportDB() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkPermissions(applicationContext)) {
                // writeSettings reports success as a Boolean, which picks the toast.
                if (writeSettings(applicationContext, finalDir.absolutePath, null))
                    ToastyFabric.get(ToastyType.SUCCESS, "Done!").show()
                else ToastyFabric.get(ToastyType.ERROR, "Backup could not be written").show()
            } else {
                setupPermissions(exportPermissionToken)
            }
        } else {
            root = manager.getRoot("defroot")
            if (root == null || root?.isAccessGranted(
                    applicationContext
                ) != true
            ) {
                checkPermissionR(exportPermissionToken, false)
            } else {
                exportR()
            }
        }
    }

    /**
     * Follows exportDB. Below Q, reads backup.owned when it exists and otherwise lets the user
     * pick a file. On Q and newer, reads through the saved root, and importDBThread gets a null
     * path because importR locates the file itself.
     */
    @SuppressLint("NewApi")
    fun importDB() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkPermissions(applicationContext)) {
                if (File(getBaseDir(finalDir), "/backup.owned").exists()) {
                    importDBThread(finalDir.absolutePath + "/backup.owned")
                } else {
                    selectFileForResult()
                }
            } else {
                setupPermissions(importPermissionToken)
            }
        } else {
            root = manager.getRoot("defroot")
            if (root == null || root?.isAccessGranted(
                    applicationContext
                ) != true
            ) {
                checkPermissionR(importPermissionToken, false)
            } else {
                importDBThread(null)
            }
        }
    }

    /**
     * The launch on Dispatchers.Main is queued, so the ad is shown after startActivity and finish
     * have been called; with no loaded ad nothing is shown. This activity is passed as the reward
     * listener, and its callback does nothing.
     */
    private fun openMainActivity() {
        CoroutineScope(Dispatchers.Main).launch {
            val ad = ForzaApp.adManager().getVideoAd()
            ad?.show(this@SettingsActivity, this@SettingsActivity)
        }
        startActivity(Intent(applicationContext, MainActivity::class.java))
        finish()
    }

    private fun importDBThread(path: String?) {
        // All cars are reset to not owned with quantity 0 before the backup is read. This means
        // the backup alone decides what ends up owned, and entries missing from it stay cleared.
        // A backup that can't be read whole gives the cars back what they held before the reset.
        // The reset runs on Dispatchers.Default, and only the dialog and toast calls switch to
        // Main.
        val loadingDialog = CustomDialog.showLoading(this)
        lifecycleScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                loadingDialog.show()
            }
            val list = carRepository.getAll()
            // The copies are made before the loop below changes the same objects, so saved still
            // holds the old owned and quantity values.
            val saved = list.map { it.copy() }
            for (x in list) {
                x.owned = false
                x.quantity = 0
                carRepository.update(x)
            }
            // Below Q the given path is read. On Q and newer the path is ignored and importR reads
            // backup.owned through the saved root, returning false on any failure.
            val read = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                readSettings(applicationContext, path, null)
            } else {
                importR()
            }
            if (read) withContext(Dispatchers.Main) {
                ToastyFabric.get(ToastyType.SUCCESS, "Done!").show()
            } else {
                // For example, a car owned with quantity 3 before the import is written back as
                // owned with quantity 3.
                saved.forEach { carRepository.update(it) }
                withContext(Dispatchers.Main) {
                    ToastyFabric.get(ToastyType.ERROR, "Backup could not be read").show()
                }
            }
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * With start false it only stores the token in "token_start" and restarts;
     * beforePermissionAccepted then calls back with start true. With start true, a missing or
     * revoked root is dropped and, for an export or import token, folder access is requested; a
     * null token stops after the drop. A granted root is kept only if its folder holds
     * backup.owned.
     */
    @SuppressLint("NewApi")
    private fun checkPermissionR(token: Int?, start: Boolean) {
        if (!start) {
            // token.toString() on a null token gives the string "null", which matches neither
            // token after the restart.
            startActivity(this.intent.putExtra("token_start", token.toString()))
            finish()
        } else {
            root = manager.getRoot("defroot")
            if (root == null || !root!!.isAccessGranted(this)) {
                manager.deleteRoot("defroot")
                if (token == exportPermissionToken) {
                    val intent = manager.requireExternalAccess(this)
                    // requireExternalAccess may return no Intent, and then nothing is launched and
                    // no message is shown.
                    if (intent != null) startForResult(intent, exportPermissionToken)
                } else if (token == importPermissionToken) {
                    val intent = manager.requireExternalAccess(this)
                    if (intent != null) startForResult(intent, importPermissionToken)
                }
            } else {
                try {
                    val rootDir = root!!.toRootDirectory(this)
                    val backupExists = rootDir?.let { DocumentFileCompat.peekFile(it, "backup.owned", null) }
                    if (backupExists == null) {
                        manager.deleteRoot("defroot")
                    }
                    else {
                        // For example, a Uri path "/document/primary:Forza/backup.owned" leaves
                        // "Forza/backup.owned"; substringAfter keeps a path without that marker
                        // whole.
                        exportPathVar =
                            backupExists.uri.path?.substringAfter("/document/primary:")
                    }
                } catch (e: Exception){
                    // Any failure while resolving the folder restarts the activity with the same
                    // Intent.
                    startActivity(this.intent)
                    finish()
                }
            }
        }
    }

    /**
     * Saves the folder chosen in the access picker as "defroot". An import needs backup.owned
     * already there, and without it the root is dropped again and an error is shown. An export
     * creates an empty backup.owned when it is missing, so the later check in checkPermissionR
     * finds it and keeps the root. Both successful cases end in requireRestart, which lets
     * afterPermissionAccepted run the operation.
     */
    @SuppressLint("NewApi")
    private fun setupPermR(data: Intent, token: Int) {
        root = manager.addRoot(this, "defroot", data)
        val rootDir = root?.toRootDirectory(this)
        var backupMissing = false
        // With a null directory neither branch runs, so an import still restarts and importR later
        // reports that no file was found.
        if (rootDir != null && DocumentFileCompat.peekFile(rootDir, "backup.owned", null) == null){
            if (token == importPermissionToken){
                backupMissing = true
            }
            else if (token == exportPermissionToken){
                // create an empty backup file in the chosen folder
                val backupFile = DocumentFileCompat.getFile(rootDir, "backup.owned", "")
                val outputStream = contentResolver.openOutputStream(backupFile.uri)
                outputStream?.close()
            }
        }
        if (token == importPermissionToken){
            if (!backupMissing) requireRestart(importPermissionToken)
            else {
                manager.deleteRoot("defroot")
                ToastyFabric.get(ToastyType.ERROR, "Backup File (backup.owned) Not Found").show()
            }
        }
        else if (token == exportPermissionToken)
            requireRestart(exportPermissionToken)
    }

    /**
     * Blanks "token_start" so beforePermissionAccepted won't reopen the picker, sets "token" for
     * afterPermissionAccepted, and recreates the activity from the same Intent.
     */
    private fun requireRestart(token: Int){
        this.intent.putExtra("token_start", "")
        this.intent.putExtra("token", token.toString())
        startActivity(this.intent)
        finish()
    }

    /**
     * Replaces backup.owned in the saved folder: any existing file is deleted, a new one is
     * created, and writeSettings writes into its output stream. A missing directory throws at the
     * !!, and that exception or any other restarts the activity.
     */
    @SuppressLint("NewApi")
    private fun exportR() {

        try {
            root = manager.getRoot("defroot")
            val rootDir = root?.toRootDirectory(this)!!
            val current = DocumentFileCompat.peekFile(rootDir, "backup.owned", null)
            current?.delete()
            val backupFile = DocumentFileCompat.getFile(rootDir, "backup.owned", "")
            val outputStream = contentResolver.openOutputStream(backupFile.uri)
            if (writeSettings(applicationContext, null, outputStream))
                ToastyFabric.get(ToastyType.SUCCESS, "Done!").show()
            else ToastyFabric.get(ToastyType.ERROR, "Backup could not be written").show()
        }catch (e: Exception){
            startActivity(this.intent)
            finish()
        }
    }

    /**
     * Called from importDBThread's background coroutine, so it runs off the main thread. It opens
     * backup.owned from the saved folder and returns what readSettings reports. A missing root,
     * directory or file, or any Throwable, yields false, and importDBThread then restores the
     * cars.
     */
    @SuppressLint("NewApi")
    private fun importR(): Boolean {
        try {
            root = manager.getRoot("defroot")
            val rootDir = root?.toRootDirectory(this)
            val backupFile = rootDir?.let { DocumentFileCompat.peekFile(it, "backup.owned", null) }
            if (backupFile != null) {
                val inputStream = contentResolver.openInputStream(backupFile.uri)
                return readSettings(applicationContext, null, inputStream)
            }
        }catch (e: Throwable){}
        return false
    }

    /**
     * Opens a chooser for any MIME type. The result goes to the launcher set up in permissionInit,
     * which converts the Uri with getFilePath and starts the import.
     */
    private fun selectFileForResult() {
        val chooseFile = Intent()
        chooseFile.type = "*/*"
        chooseFile.action = Intent.ACTION_GET_CONTENT
        val intent = Intent.createChooser(chooseFile, "Select a file")
        startForResult.launch(intent)
    }

    /**
     * Registers a new launcher on each call and launches it with the access request Intent. It
     * shares its name with the launcher field, and two-argument calls resolve to this function. A
     * cancel shows an error, and other non-OK codes are ignored.
     */
    @SuppressLint("NewApi")
    private fun startForResult(intent: Intent, token: Int) {
        val startResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data == null) {
                    ToastyFabric.get(ToastyType.ERROR, "You must specify the folder").show()
                } else setupPermR(data, token)
            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                ToastyFabric.get(ToastyType.ERROR, "You must specify the folder").show()
            }
        }
        startResult.launch(intent)
    }


    override fun onUserEarnedReward(reward: RewardItem) {}

    /**
     * Plays the press animation and opens the dialog for the card type once it ends. While an
     * animation runs anim is non-null, so presses on any dialog card are ignored until it
     * finishes; an unknown type only animates.
     */
    private fun cardClickResolver(v: View, type: String) {
        if (anim == null) {
            anim = v.animateView()
            anim?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    anim = null
                    when (type) {
                        "Backup" -> CustomDialog.showBackUp(this@SettingsActivity, exportPathVar)
                        "ItemsPerPage" -> CustomDialog.showPerPage(this@SettingsActivity)
                        "Search" -> CustomDialog.showSearchBy(this@SettingsActivity)
                        "Themes" -> {
                            val dialog = CustomDialog.showThemes(this@SettingsActivity)
                            dialog.show()
                            dialog.setOnDismissListener {
                                // Recreates the activity only when the stored theme differs from
                                // the one applied in onCreate, so closing the dialog without a
                                // change keeps the screen as it is.
                                if (currentTheme != ForzaApp.getStringState("theme")) {
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        }
                        "PerRow" -> CustomDialog.showPerRow(this@SettingsActivity)
                    }
                }
            })
            anim?.start()
        }
    }

    /**
     * After 200 ms on the main looper, clears the view pager adapter of the main activity that
     * ForzaApp holds; nothing happens when ForzaApp returns null.
     */
    private fun mainActivityDestroy() {
        Handler(Looper.getMainLooper()).postDelayed({
            ForzaApp.mainActivity()?.clearVPAdapter()
        }, 200)
    }

    /**
     * Hides the PerRow card on non-tablets and the dim card below M. It then colours each of the
     * nine cards and each switch's off state for the stored theme. The light theme also darkens
     * the toolbar text and swaps the up arrow and the arrow images; a theme value matching no
     * branch leaves the layout colours.
     */
    private fun themeSet() {
        if (!ForzaApp.isTablet())
            findViewById<CardView>(R.id.cardPerRow).visibility = View.GONE
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById<CardView>(R.id.cardDim).visibility = View.GONE
        }
        when (ForzaApp.getStringState("theme")) {
            "default" -> {
                findViewById<CardView>(R.id.cardBackup).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardCheckBehaviour).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardSearch).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardItemsPerPage).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardThemes).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardDynamic).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardDim).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardPerRow).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                findViewById<CardView>(R.id.cardSwipe).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                dynamicPicSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                dimSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                swipeSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
                disappearSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DefaultPrimaryLight
                    )
                )
            }
            "dark" -> {

                // Dark and blue indigo colour the same nine cards and four switches as default,
                // each with its own card colour.
                findViewById<CardView>(R.id.cardBackup)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardCheckBehaviour)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardSearch)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardItemsPerPage)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardThemes)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardDynamic)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardDim)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardPerRow)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                findViewById<CardView>(R.id.cardSwipe)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                dynamicPicSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DarkCard
                    )
                )
                dimSwitch.setOffColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                swipeSwitch.setOffColor(ContextCompat.getColor(applicationContext, R.color.DarkCard))
                disappearSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.DarkCard
                    )
                )
            }
            "blue_indigo" ->{
                findViewById<CardView>(R.id.cardBackup)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardCheckBehaviour)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardSearch)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardItemsPerPage)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardThemes)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardDynamic)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardDim)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardPerRow)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                findViewById<CardView>(R.id.cardSwipe)
                    .setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                dynamicPicSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.BlueIndigoCard
                    )
                )
                dimSwitch.setOffColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                swipeSwitch.setOffColor(ContextCompat.getColor(applicationContext, R.color.BlueIndigoCard))
                disappearSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.BlueIndigoCard
                    )
                )
            }
            "light" -> {
                // In the light theme the toolbar title, subtitle and up arrow turn black, and the
                // arrow images use their light variant.
                toolbar.setTitleTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.pureBlack
                    )
                )
                toolbar.setSubtitleTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.pureBlack
                    )
                )
                supportActionBar?.setHomeAsUpIndicator(R.drawable.settings_arrow_black)
                findViewById<ImageView>(R.id.img1).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_arrow_light
                    )
                )
                findViewById<ImageView>(R.id.img4).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_arrow_light
                    )
                )
                findViewById<ImageView>(R.id.img5).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_arrow_light
                    )
                )
                findViewById<ImageView>(R.id.img6).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_arrow_light
                    )
                )
                findViewById<ImageView>(R.id.img7).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_arrow_light
                    )
                )
                findViewById<CardView>(R.id.cardBackup).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardCheckBehaviour).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardSearch).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardItemsPerPage).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardThemes).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardDynamic).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardDim).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardPerRow).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                findViewById<CardView>(R.id.cardSwipe).setCardBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                dynamicPicSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                dimSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                swipeSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
                disappearSwitch.setOffColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.LightDimOwned
                    )
                )
            }
        }
    }
}

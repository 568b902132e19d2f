package ddu.app.forzahorizon5tracker.common.extensions

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.mikepenz.materialdrawer.holder.BadgeStyle
import com.mikepenz.materialdrawer.holder.ColorHolder
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.nameText
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.appContainer
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.applicationContext
import ddu.app.forzahorizon5tracker.ui.drawer_items.CustomDrawerItem

/**
 * A drawer row with its count badge in badgeColor. An icon id of 0 (no picture for that name) is
 * not set, since the drawer would fail to load it.
 */
fun getCustomDrawerItem(
    name: String, @DrawableRes icon: Int, badge: String, @ColorRes badgeColor: Int,
    @ColorRes selectColor: Int, textColor: ColorStateList
): CustomDrawerItem = CustomDrawerItem().apply {
    nameText = name
    if (icon != 0) iconRes = icon
    this.badge = StringHolder(badge)
    badgeStyle = BadgeStyle().apply {
        color = ColorHolder.fromColorRes(badgeColor)
        textColorStateList = textColor
    }
    selectedColor = ColorHolder.fromColorRes(selectColor)
    this.textColor = textColor
}

fun getDrawerItemName(item: IDrawerItem<*>): String? =
    (item as? Nameable)?.name?.getText(applicationContext())

/**
 * The profile's description: the grouping it stands for ("Model", "Country", ...).
 */
fun getHeaderItemName(profile: IProfile): String? = profile.description?.getText(applicationContext())

/**
 * The drawer menu of a grouping, for itemAdapter.set.
 */
fun setDrawerMenu(type: String): List<CustomDrawerItem> = appContainer().getDrawerMenu(type)

/**
 * The drawer's collapsed label of an unlock text ("DLC: ..." gives "DLC"); other texts stand for
 * themselves. The first branch applies only when all three phrases appear in the same value, and
 * takes precedence over the later ones.
 */
fun unlockLabel(updateText: String): String = when {
    updateText.contains("Season Events") && updateText.contains("Festival Playlist") && updateText.contains(
        "Forzathon Shop"
    ) -> "Festival Playlist"
    updateText.contains("accolade") -> "Accolade"
    updateText.contains("Wheelspin") -> "Wheelspin"
    updateText.contains("Car Collector:") -> "Car Collector"
    updateText.contains("Car Mastery:") -> "Car Mastery"
    updateText.contains("DLC:") -> "DLC"
    else -> updateText
}

/*
 * Styles a car list item: it picks the car's artwork, colours the class and rarity badges, and
 * sets the whole card's look by whether the car is owned. Every function reads the ForzaApp string
 * settings "theme", "overlay_enabled" and "dynamic_loading" each time it is called, so nothing is
 * cached here and a changed setting shows on the next bind. cardViewResolve first calls setDim or
 * unSetDim, then themeConfigOwned or themeConfigNotOwned. The dim functions write view
 * foregrounds, while the theme functions write backgrounds and text colours, so the two layers
 * stack instead of overwriting each other. A setting value that matches no branch leaves the
 * affected views as they were.
 */
package ddu.app.forzahorizon5tracker.common.extensions

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.data.dao.models.Car

// Resource name is "car_<title>_<theme>" with "_tablet" appended on tablets
fun imageHeaderSet(image: ImageView, title: String) {
    // Every branch of the when below assigns this, so it is always set before the tablet suffix is
    // appended.
    lateinit var themeIcon: String
    // Three of the four themes, and an unknown one, map to "_dark" and only "light" maps to
    // "_light", so dark artwork is the default look.
    when (ForzaApp.getStringState("theme")) {
        "default", "blue_indigo" -> themeIcon = "_dark"
        "light" -> themeIcon = "_light"
        else -> themeIcon = "_dark"
    }
    // On a tablet with theme "light", the suffix becomes "_light_tablet".
    if (ForzaApp.isTablet()) themeIcon += "_tablet"
    // Example: title "Ford GT-40" on a light-theme tablet gives "car_ford_gt_40" + "_light_tablet"
    // = "car_ford_gt_40_light_tablet". Only spaces and hyphens are replaced, so any other
    // punctuation stays in the name.
    val titleResolve = "car_" + title.lowercase().replace(" ", "_").replace("-", "_") + themeIcon

    // The name is turned into a resource id by the String extension getDrawable(). If that id
    // names no drawable, ContextCompat.getDrawable throws Resources.NotFoundException, and the
    // catch below shows the platform info icon instead.
    try {
        image.setImageDrawable(ContextCompat.getDrawable(ForzaApp.applicationContext(), titleResolve.getDrawable()))
    } catch (e: Exception) {
        image.setImageDrawable(
            ContextCompat.getDrawable(
                ForzaApp.applicationContext(),
                android.R.drawable.ic_dialog_info
            )
        )
    }
}

/**
 * Sets a car's card image from the resource named by modelParse. The "dynamic_loading" setting
 * chooses the path: "true" loads through Picasso and "false" loads synchronously. Any other value,
 * including an unset one, leaves the ImageView showing whatever it already had.
 */
fun imageCardSet(image: ImageView, modelParse: String) {
    try {
        if (ForzaApp.getStringState("dynamic_loading") == "true") {
            // Picasso loads off the main thread and shows R.drawable.car until the load finishes.
            // A new into() call on the same ImageView cancels the earlier request, so a reused
            // view does not receive a late image. noFade switches straight from the placeholder to
            // the image. If the load fails, the alert icon is shown.
            Picasso.get()
                .load(modelParse.getDrawable())
                .error(android.R.drawable.ic_dialog_alert)
                .placeholder(R.drawable.car)
                .noFade()
                .into(image)


        } else if (ForzaApp.getStringState("dynamic_loading") == "false") {
            // A resource id of 0 is treated as "no such drawable" and selects hd_car_null, instead
            // of a lookup that would throw. getDrawable() is evaluated again on the next line.
            if (modelParse.getDrawable() != 0) {

                image.setImageDrawable(
                    ContextCompat.getDrawable(
                        ForzaApp.applicationContext(),
                        modelParse.getDrawable()
                    )
                )
            } else
                image.setImageDrawable(
                    ContextCompat.getDrawable(
                        ForzaApp.applicationContext(),
                        R.drawable.hd_car_null
                    )
                )
        }
    } catch (e: Exception) {
        // This catch covers both loading paths. Any exception raised while resolving or setting
        // the drawable ends with the hd_car_null image.
        image.setImageDrawable(
            ContextCompat.getDrawable(
                ForzaApp.applicationContext(),
                R.drawable.hd_car_null
            )
        )
    }
}


/**
 * Maps a class string to the card's background colour. Matching is exact and case-sensitive, so
 * "s1" or an empty string match nothing and leave the card's current colour in place.
 */
fun classSet(str: String, card: CardView) {
    when (str) {
        "D" -> card.setCardBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.d
            )
        )

        "C" -> card.setCardBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.c
            )
        )

        "B" -> card.setCardBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.b
            )
        )

        "A" -> card.setCardBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.a
            )
        )

        "S2" -> card.setCardBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.s2
            )
        )

        "S1" -> card.setCardBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.s1
            )
        )
    }
}

/**
 * Colours the rarity strip from car.rarity, matching exact strings only. An unrecognised rarity
 * keeps the strip's existing background. cardRarity is any View, not necessarily a CardView.
 */
fun raritySet(car: Car, cardRarity: View) {
    when (car.rarity) {
        "Legendary" -> cardRarity.setBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.legendary
            )
        )

        "Epic" -> cardRarity.setBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.epic
            )
        )

        "Rare" -> cardRarity.setBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.rare
            )
        )

        "Forza Edition" -> cardRarity.setBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.forza_edition
            )
        )

        "Common" -> cardRarity.setBackgroundColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.common
            )
        )
    }
}

/**
 * Clears the dim that setDim applies by setting the same foregrounds to the transParent colour.
 * This does not depend on the theme. Nothing runs below API 23 (M), because the View.foreground
 * setter used on the TextView needs that level.
 */
fun unSetDim(classCard: CardView, wdCard: CardView, cardRarity: CardView, picText: CardView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        classCard.foreground = ContextCompat.getDrawable(
            ForzaApp.applicationContext(), R.color.transParent
        )
        wdCard.foreground = ContextCompat.getDrawable(
            ForzaApp.applicationContext(), R.color.transParent
        )
        // The foreground goes on the textRarity TextView inside the rarity card, not on the card
        // itself, so the card's own background colour is never covered.
        cardRarity.findViewById<TextView>(R.id.textRarity).foreground = ContextCompat.getDrawable(
            ForzaApp.applicationContext(), R.color.transParent
        )
        // picText is cleared only while the overlay is enabled, matching setDim, which dims
        // picText only in that case.
        if (ForzaApp.getStringState("overlay_enabled") == "true")
            picText.foreground = ContextCompat.getDrawable(
                ForzaApp.applicationContext(), R.color.transParent
            )


    }
}

/**
 * Lays a theme-dependent translucent colour over the badges' foregrounds to dim an owned car's
 * card. Themes "default" and "blue_indigo" use overlay_dark_50, "light" uses overlay_blue_30, and
 * "dark" uses deepPurpleT. Any other theme value applies no dim. Below API 23 nothing changes for
 * any theme.
 */
fun setDim(classCard: CardView, wdCard: CardView, cardRarity: CardView, picText: CardView) {
    when (ForzaApp.getStringState("theme")) {
        "default" -> {
            // The same four targets are written in each theme branch. Only the colour resource
            // differs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                classCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.overlay_dark_50
                )
                wdCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.overlay_dark_50
                )
                cardRarity.findViewById<TextView>(R.id.textRarity).foreground =
                    ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.overlay_dark_50
                    )
                // picText is dimmed only when the overlay setting is on, so with it off the
                // artwork text area stays undimmed.
                if (ForzaApp.getStringState("overlay_enabled") == "true")
                    picText.foreground = ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.overlay_dark_50
                    )
            }
        }

        "light" -> {
            // The light theme tints with blue rather than darkening, so owned cards stay bright on
            // a light background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                classCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.overlay_blue_30
                )
                wdCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.overlay_blue_30
                )
                cardRarity.findViewById<TextView>(R.id.textRarity).foreground =
                    ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.overlay_blue_30
                    )
                if (ForzaApp.getStringState("overlay_enabled") == "true")
                    picText.foreground = ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.overlay_blue_30
                    )
            }
        }

        "dark" -> {
            // The dark theme uses deepPurpleT as its overlay, unlike the other three themes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                classCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.deepPurpleT
                )
                wdCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.deepPurpleT
                )
                cardRarity.findViewById<TextView>(R.id.textRarity).foreground =
                    ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.deepPurpleT
                    )
                if (ForzaApp.getStringState("overlay_enabled") == "true")
                    picText.foreground = ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.deepPurpleT
                    )
            }
        }

        "blue_indigo" -> {
            // The blue_indigo theme shares overlay_dark_50 with "default".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                classCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.overlay_dark_50
                )
                wdCard.foreground = ContextCompat.getDrawable(
                    ForzaApp.applicationContext(), R.color.overlay_dark_50
                )
                cardRarity.findViewById<TextView>(R.id.textRarity).foreground =
                    ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.overlay_dark_50
                    )
                if (ForzaApp.getStringState("overlay_enabled") == "true")
                    picText.foreground = ContextCompat.getDrawable(
                        ForzaApp.applicationContext(), R.color.overlay_dark_50
                    )
            }
        }
    }
}

/**
 * Entry point for binding one card. It picks the colour scheme from car.owned and the current
 * theme. itemView must actually be a CardView, otherwise the cast below throws ClassCastException.
 * Elevation is reset to 0 on every call.
 */
fun cardViewResolve(
    car: Car, itemView: View, cardLinerLayout: RelativeLayout, quantityText: TextView, quantityCard: CardView,
    classCard: CardView, wdCard: CardView, cardRarity: CardView, picText: CardView, text1: TextView, text2: TextView
) {
    (itemView as CardView).cardElevation = 0f
    // An owned car gets a theme-specific quantity colour, the dim layer and the owned palette. An
    // unowned car gets one fixed quantity colour, a cleared dim and the unowned palette.
    if (car.owned) {
        // A theme outside these four leaves quantityText with its previous colour.
        when (ForzaApp.getStringState("theme")) {
            "default" -> quantityText.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(), R.color.teal_200
                )
            )

            "dark" -> quantityText.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(), R.color.teal_100
                )
            )

            "blue_indigo" -> quantityText.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(), R.color.teal_200
                )
            )

            "light" -> quantityText.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(), R.color.LightPrimary
                )
            )
        }

        // setDim writes foregrounds, while themeConfigOwned writes backgrounds and text colours,
        // so swapping these two calls would give the same result.
        setDim(classCard, wdCard, cardRarity, picText)
        themeConfigOwned(picText, cardLinerLayout, quantityCard, text1, text2)
    } else {
        // Unowned cars use colorPrimaryLighter for the quantity text in every theme.
        quantityText.setTextColor(
            ContextCompat.getColor(
                ForzaApp.applicationContext(),
                R.color.colorPrimaryLighter
            )
        )
        // Clearing the dim here means a view that last showed an owned car loses its overlay when
        // it is rebound to an unowned one.
        unSetDim(classCard, wdCard, cardRarity, picText)
        themeConfigNotOwned(picText, cardLinerLayout, quantityCard, text1, text2)
    }


}

/**
 * Applies the owned palette. quantityCard always gets overlay_dark_30. With the overlay on,
 * picText gets the theme's dim shade, cardLinerLayout gets the owned colour, and text1 and text2
 * keep their current colours. With the overlay off, both areas share the owned colour and the
 * texts get a theme teal.
 */
private fun themeConfigOwned(picText: CardView, cardLinerLayout: RelativeLayout, quantityCard: CardView,
                             text1: TextView, text2: TextView) {
    quantityCard.setCardBackgroundColor(
        ContextCompat.getColor(
            ForzaApp.applicationContext(),
            R.color.overlay_dark_30
        )
    )

    when (ForzaApp.getStringState("theme")) {
        "default" -> {
            // With the overlay enabled, only the two backgrounds are set, so text1 and text2 keep
            // the colours from an earlier bind.
            if (ForzaApp.getStringState("overlay_enabled") == "true") {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DefaultDimOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DefaultOwned
                    )
                )
            } else {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DefaultOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DefaultOwned
                    )
                )
                // Default and blue_indigo use teal_700 for owned text. Light uses teal_950, and
                // dark uses teal_200.
                text1.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_700
                    )
                )
                text2.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_700
                    )
                )
            }
        }


        "blue_indigo" -> {
            // Same structure as "default", with the BlueIndigo colour set.
            if (ForzaApp.getStringState("overlay_enabled") == "true") {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.BlueIndigoDimOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.BlueIndigoOwned
                    )
                )
            } else {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.BlueIndigoOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.BlueIndigoOwned
                    )
                )
                text1.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_700
                    )
                )
                text2.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_700
                    )
                )
            }
        }


        "light" -> {
            // With the overlay on, picText gets LightDimOwned. themeConfigNotOwned also uses that
            // colour for unowned light cards.
            if (ForzaApp.getStringState("overlay_enabled") == "true") {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.LightDimOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.LightOwned
                    )
                )
            } else {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.LightOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.LightOwned
                    )
                )
                text1.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_950
                    )
                )
                text2.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_950
                    )
                )
            }
        }


        "dark" -> {
            // The dark theme with the overlay on uses DarkCard for picText. This is the same
            // colour themeConfigNotOwned gives unowned dark cards, so here only the
            // cardLinerLayout colour differs between owned and unowned.
            if (ForzaApp.getStringState("overlay_enabled") == "true") {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DarkCard
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DarkOwned
                    )
                )
            } else {
                picText.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DarkOwned
                    )
                )
                cardLinerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.DarkOwned
                    )
                )
                text1.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_200
                    )
                )
                text2.setTextColor(
                    ContextCompat.getColor(
                        ForzaApp.applicationContext(),
                        R.color.teal_200
                    )
                )
            }
        }
    }
}

/**
 * Applies the unowned palette. quantityCard always gets overlay_dark_10, lighter than the owned
 * overlay_dark_30. The overlay setting is not read here, so picText and cardLinerLayout always
 * share a single theme colour. Text is white in every theme except "light", where it is black. An
 * unknown theme changes only quantityCard.
 */
private fun themeConfigNotOwned(picText: CardView, cardLinerLayout: RelativeLayout, quantityCard: CardView,
                                text1: TextView, text2: TextView) {
    quantityCard.setCardBackgroundColor(
        ContextCompat.getColor(
            ForzaApp.applicationContext(),
            R.color.overlay_dark_10
        )
    )

    when (ForzaApp.getStringState("theme")) {
        "default" -> {
            picText.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.DefaultCard
                )
            )
            cardLinerLayout.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.DefaultCard
                )
            )
            text1.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            text2.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
        }


        "blue_indigo" -> {
            // Unowned blue_indigo cards use BlueIndigoCard for both areas.
            picText.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.BlueIndigoCard
                )
            )
            cardLinerLayout.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.BlueIndigoCard
                )
            )
            text1.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            text2.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
        }


        "light" -> {
            // The light theme's unowned colour is LightDimOwned, not a separate card colour. An
            // unowned light card therefore matches picText on an owned light card with the overlay
            // enabled.
            picText.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.LightDimOwned
                )
            )
            cardLinerLayout.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.LightDimOwned
                )
            )
            // Black text is used only for the light theme, for contrast against its light
            // background.
            text1.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.black
                )
            )
            text2.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.black
                )
            )
        }


        "dark" -> {
            // Dark-theme unowned cards use DarkCard for both areas, with white text.
            picText.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.DarkCard
                )
            )
            cardLinerLayout.setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.DarkCard
                )
            )
            text1.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            text2.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
        }
    }
}

/*
 * Shows a full-screen dialog with the details of one car: its name, images, rarity, performance
 * class, price and six stat bars, styled for the theme stored in ForzaApp. onCreate needs a Car
 * under the "car" extra and an image key under "img". From these it fills a two-page image slider
 * and all the text views, colours the rarity label and class card, and animates the stat bars. On
 * API 23 and above it uses shared-element transitions: a static image view stands in during the
 * enter transition and is swapped for the slider when the transition ends. Closing reverses this.
 * finishAfterTrans brings the slider back to its first page if needed, then prepareViewsForFinish
 * restores the static image and hides the extra content before the return transition runs. The
 * theme string is read again in setTheme, themeSet and prepareViewsForFinish, so all three must
 * agree on the same theme names.
 */
package ddu.app.forzahorizon5tracker.ui.activities

import android.app.SharedElementCallback
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.airbnb.paris.Paris
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.convertModelNamesString
import ddu.app.forzahorizon5tracker.common.extensions.fadeOutAnim
import ddu.app.forzahorizon5tracker.common.extensions.getDrawable
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.IndicatorView.animation.type.IndicatorAnimationType
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderAdapter
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderAnimations
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderItem
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderView
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderViewAdapter
import ddu.app.forzahorizon5tracker.common.external_libs.progressbar.RoundedHorizontalProgressBar
import ddu.app.forzahorizon5tracker.data.dao.models.Car

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogActivitySpecs : AppCompatActivity() {
    /**
     * Image key from the "img" extra. It is used twice: as the first slider page, and to resolve
     * the static image in setImage, both on entry and again on close.
     */
    private lateinit var imageString: String
    /**
     * Static image that stands in for the slider during the shared-element transitions. It is
     * hidden once the enter transition ends and shown again just before the return transition.
     */
    private lateinit var imageView: ImageView
    private var adapter: SliderAdapter? = null
    private lateinit var textPrice: TextView
    private lateinit var textRarity: TextView
    private var owned = false
    private lateinit var classCardSpecs: CardView
    /**
     * The slider, adapter and ad view are nullable so that onDestroy can drop its references to
     * them.
     */
    private var sliderView: SliderView? = null
    private lateinit var innerLayout: ConstraintLayout
    private var mAdView: AdView? = null

    /**
     * Applies the dialog style that matches the stored theme. Only "dark", "light", "blue_indigo"
     * and "default" are matched; any other value, or none, leaves the view with its layout style.
     */
    private fun setTheme(view: View) {
        when (ForzaApp.getStringState("theme")) {
            "dark" -> {
                Paris.style(view).apply(R.style.Dark_SharedDialogStyle)
            }
            "light" -> {
                Paris.style(view).apply(R.style.LightTheme_SharedDialogStyle)
            }
            "blue_indigo" -> {
                Paris.style(view).apply(R.style.BlueIndigo_SharedDialogStyle)
            }
            "default" -> {
                Paris.style(view).apply(R.style.DefaultTheme_SharedDialogStyle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_window_specs_ad)
        val rootView = findViewById<View>(R.id.layout)
        // The root and the inner layout are styled separately, so each gets the theme's dialog
        // style.
        setTheme(rootView)
        val innerLayoutView = findViewById<View>(R.id.inner_layout)
        setTheme(innerLayoutView)

        adInit()
        adapter = SliderAdapter()
        @Suppress("DEPRECATION")
        val car = intent.extras?.get("car") as Car
        imageString = intent.getStringExtra("img").orEmpty()
        // Slider page 0 is the car image and page 1 is the type image. finishAfterTrans relies on
        // page 1 being the second page.
        adapter?.addItem(SliderItem(0, imageString))
        adapter?.addItem(SliderItem(1, convertModelNamesString("type_", car.type)))
        imageView = findViewById(R.id.cardImg)
        sliderView = findViewById(R.id.carSlider)
        sliderView?.setSliderAdapter(adapter as SliderViewAdapter)
        sliderView?.setIndicatorAnimation(IndicatorAnimationType.FILL)
        sliderView?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        classCardSpecs = findViewById(R.id.cardClassLayoutSpecs)
        textRarity = findViewById(R.id.textRaritySpecs)
        textPrice = findViewById(R.id.textPrice)
        innerLayout = findViewById(R.id.inner_layout)
        owned = car.owned

        // The static image gets its drawable before the transitions are set up, so the shared
        // element has content while the enter transition runs.
        setImage()

        // LOLLIPOP_MR1 is API 22, so this branch runs on API 23 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setEnterSharedElementCallback(callback)
            // Inflate transitions to apply
            val enterTransition: Transition =
                TransitionInflater.from(applicationContext)
                    .inflateTransition(R.transition.share_enter_transition)
            val returnTransition: Transition =
                TransitionInflater.from(applicationContext)
                    .inflateTransition(R.transition.share_exit_transition)
            // Apply transitions
            window.sharedElementEnterTransition = enterTransition
            window.sharedElementReturnTransition = returnTransition
        } else {
            // Without shared-element transitions the static image is hidden and the slider shown
            // at once.
            imageView.setImageDrawable(null)
            imageView.visibility = View.INVISIBLE
            this.sliderView?.visibility = View.VISIBLE
        }
        // When the enter transition ends, the static image is swapped for the slider. The listener
        // then removes itself so the swap happens only once.
        window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition?) {}
            override fun onTransitionEnd(transition: Transition?) {
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
                sliderView?.visibility = View.VISIBLE
                transition?.removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition?) {}
            override fun onTransitionPause(transition: Transition?) {}
            override fun onTransitionResume(transition: Transition?) {}
        })
        findViewById<TextView>(R.id.cardText1)
            .text = "${car.manufacturer} ${car.model} ${car.year}"

        findViewById<TextView>(R.id.cardText2)
            .text = car.typeUnlock

        // Rarity matches only these exact, case-sensitive strings; any other value keeps the
        // label's layout background.
        when (car.rarity) {
            "Legendary" -> textRarity.setBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.legendary)
            )
            "Epic" -> textRarity.setBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.epic)
            )
            "Rare" -> textRarity.setBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.rare)
            )
            "Forza Edition" -> textRarity.setBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.forza_edition)
            )
            "Common" -> textRarity.setBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.common)
            )
        }

        // car.pI is expected as "<class> <number>", e.g. "S1 850" gives class "S1" and number
        // "850"; a class outside the listed ones keeps the card's layout color.
        when (car.pI.substringBefore(' ')) {
            "A" -> classCardSpecs.setCardBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.a)
            )
            "B" -> classCardSpecs.setCardBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.b)
            )
            "C" -> classCardSpecs.setCardBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.c)
            )
            "D" -> classCardSpecs.setCardBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.d)
            )
            "S1" -> classCardSpecs.setCardBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.s1)
            )
            "S2" -> classCardSpecs.setCardBackgroundColor(
                ContextCompat.getColor(ForzaApp.applicationContext(), R.color.s2)
            )
        }

        textPrice.text = car.value
        textRarity.text = car.rarity.uppercase(Locale.ROOT)

        // The raw stat values are shown as text here, and the same values drive the progress bars
        // below.
        findViewById<TextView>(R.id.textSpeed).text = car.speed.toString()
        findViewById<TextView>(R.id.textHandling).text = car.handling.toString()
        findViewById<TextView>(R.id.textAcceleration).text = car.acceleration.toString()
        findViewById<TextView>(R.id.textLaunch).text = car.launch.toString()
        findViewById<TextView>(R.id.textBraking).text = car.breaking.toString()

        findViewById<TextView>(R.id.textWheelSpecs)
            .text = car.wheel_drive.uppercase(Locale.getDefault())

        // wheel_drive is turned into a drawable resource id by the getDrawable extension and then
        // loaded through ContextCompat.
        findViewById<ImageView>(R.id.ImgWheelSpecs).setImageDrawable(
            ContextCompat.getDrawable(this, car.wheel_drive.getDrawable())
        )
        // With no space in car.pI, substringBefore and substringAfter both return the whole
        // string, so class and number show the same text.
        findViewById<TextView>(R.id.textClassSpecs).text = car.pI.substringBefore(' ')
        findViewById<TextView>(R.id.textClassNumberSpecs).text = car.pI.substringAfter(' ')
        findViewById<TextView>(R.id.textOffroad).text = car.offroad.toString()

        // Dispatchers.Main posts this block to a later pass of the main loop, so the bars start
        // animating after onCreate returns. lifecycleScope cancels the block if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            // Each stat is scaled by 1000 and truncated. For example, a speed of 7.46 becomes 7460
            // as the last argument to animateProgress.
            findViewById<RoundedHorizontalProgressBar>(R.id.progressBarSpeed)
                .animateProgress(1000, 0, (car.speed * 1000).toInt())

            findViewById<RoundedHorizontalProgressBar>(R.id.progressBarHandling)
                .animateProgress(1000, 0, (car.handling * 1000).toInt())

            findViewById<RoundedHorizontalProgressBar>(R.id.progressBarAcceleration)
                .animateProgress(1000, 0, (car.acceleration * 1000).toInt())

            findViewById<RoundedHorizontalProgressBar>(R.id.progressBarLaunch)
                .animateProgress(1000, 0, (car.launch * 1000).toInt())

            findViewById<RoundedHorizontalProgressBar>(R.id.progressBarBraking)
                .animateProgress(1000, 0, (car.breaking * 1000).toInt())

            findViewById<RoundedHorizontalProgressBar>(R.id.progressBarOffroad)
                .animateProgress(1000, 0, (car.offroad * 1000).toInt())
        }
        // Closing goes through finishAfterTrans, so the slider is reset and the return transition
        // plays, as with back.
        findViewById<Button>(R.id.btnClose).setOnClickListener { finishAfterTrans() }

        // themeSet runs after all views are filled and overrides colours that only depend on the
        // theme.
        themeSet()
    }

    /**
     * Loads a banner ad into the layout's ad view; the ad view is released in onDestroy.
     */
    private fun adInit() {
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView?.loadAd(adRequest)
    }

    /**
     * Resolves imageString to a drawable resource and shows it in the static image. Any exception
     * while resolving or loading it falls back to the generic car drawable, so the shared element
     * never stays empty.
     */
    private fun setImage() {
        try {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    imageString.getDrawable()
                )
            )

        } catch (ex: Exception) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.car
                )
            )
        }
    }

    /**
     * The argument is a colour resource id, not a colour value; it is resolved through
     * ContextCompat before it is applied to both title lines.
     */
    private fun prepareTextForFinish(color: Int) {
        findViewById<TextView>(R.id.cardText1).setTextColor(
            ContextCompat.getColor(ForzaApp.applicationContext(), color)
        )
        findViewById<TextView>(R.id.cardText2).setTextColor(
            ContextCompat.getColor(ForzaApp.applicationContext(), color)
        )
    }

    /**
     * Puts the screen back into its transition state before finishing. The static image is shown
     * and the slider hidden, so the return transition animates the same image it entered with. The
     * inner content and rarity label are hidden so they don't travel with it.
     */
    private fun prepareViewsForFinish() {
        imageView.visibility = View.VISIBLE
        sliderView?.visibility = View.GONE
        innerLayout.visibility = View.GONE
        textRarity.visibility = View.GONE
        textRarity.text = ""
        setImage()
        // The light theme gets black title text and every other theme white, so the titles stay
        // readable while the content fades.
        if (ForzaApp.getStringState("theme") == "light") prepareTextForFinish(R.color.pureBlack)
        else prepareTextForFinish(android.R.color.white)
        val contentView =
            findViewById<ViewGroup>(android.R.id.content)
        fadeOutAnim(contentView)
        // This must come last: the return transition captures the views as the steps above left
        // them.
        supportFinishAfterTransition()
    }

    /**
     * On API 23 and later the return transition is used; older versions simply finish.
     */
    private fun finishAfterTrans() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // If the slider is on the second page, it first slides back to the image page.
            // Finishing is delayed 400 ms so that slide can play before the static image replaces
            // the slider.
            if (sliderView?.currentPagePosition == 1) {
                sliderView?.postOnAnimationDelayed({ prepareViewsForFinish() }, 400)
                sliderView?.slideToPreviousPosition()
            } else {
                prepareViewsForFinish()
            }
        } else finish()
    }

    /**
     * Removes and destroys the ad view, then drops references to the slider, adapter and ad view.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.mAdView?.removeAllViews()
        this.mAdView?.destroy()
        sliderView = null
        adapter = null
        mAdView = null
    }

    override fun onBackPressed() {
        // Back closes the screen the way the close button does, with the return transition.
        finishAfterTrans()
    }

    /**
     * The inner layout is made visible only once the enter animation has completed;
     * prepareViewsForFinish hides it again on close.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        innerLayout.visibility = View.VISIBLE
    }

    /**
     * Sets theme-dependent colours. The light theme gets a black slider indicator, a dark close
     * button and teal stat labels. Every other theme gets white for the indicator, button text and
     * stat labels.
     */
    private fun themeSet() {
        if (ForzaApp.getStringState("theme") == "light") {
            sliderView?.setIndicatorSelectedColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.black
                )
            )
            findViewById<Button>(R.id.btnClose).setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.LightPrimaryDarker
                )
            )
            findViewById<Button>(R.id.btnClose).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsSpeed).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.teal_900
                )
            )
            findViewById<TextView>(R.id.specsHandling).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.teal_900
                )
            )
            findViewById<TextView>(R.id.specsAcceleration).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.teal_900
                )
            )
            findViewById<TextView>(R.id.specsLaunch).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.teal_900
                )
            )
            findViewById<TextView>(R.id.specsBraking).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.teal_900
                )
            )
            findViewById<TextView>(R.id.specsOffroad).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.teal_900
                )
            )
        } else {
            sliderView?.setIndicatorSelectedColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<Button>(R.id.btnClose).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsSpeed).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsHandling).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsAcceleration).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsLaunch).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsBraking).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
            findViewById<TextView>(R.id.specsOffroad).setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    android.R.color.white
                )
            )
        }
        // The close button's background is set separately for blue_indigo and dark. For any theme
        // other than these two and light, it keeps its layout background.
        if (ForzaApp.getStringState("theme") == "blue_indigo") {

            findViewById<Button>(R.id.btnClose).setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.BlueIndigoCard
                )
            )
        }
        if (ForzaApp.getStringState("theme") == "dark") {
            findViewById<Button>(R.id.btnClose).setBackgroundColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.DarkCard
                )
            )
        }
    }

    /**
     * Shared-element callback registered in onCreate on API 23 and later; both of its overridden
     * hooks have empty bodies.
     */
    private val callback
            : SharedElementCallback = object : SharedElementCallback() {
        override fun onSharedElementStart(
            sharedElementNames: List<String>?,
            sharedElements: List<View?>,
            sharedElementSnapshots: List<View?>?,
        ) {}

        override fun onSharedElementEnd(
            sharedElementNames: List<String?>?,
            sharedElements: List<View>,
            sharedElementSnapshots: List<View?>?,
        ) {}
    }
}

package com.sellero.manager.main.home.map.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.sellero.manager.R
import com.sellero.manager.convertDpToPixels
import com.sellero.manager.inflate

/**
 * A compound view containing both an image and text view. This view supports custom component
 * styling via XML attributes.
 */
class AlertButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
{
    /**
     * Which state the button should be represented as in the UI.
     */
    var state: VehicleAlertState = VehicleAlertState.Off

    /**
     * Property wrapping getter/setter calls to the text view section of the compound view.
     */
    var text: CharSequence
        get() = findViewById<TextView>(R.id.alertButtonAlertTextView).text
        set(value) = findViewById<TextView>(R.id.alertButtonAlertTextView).setText(value)

    init
    {
        // Inflate into this layout first. The findViewById calls and the constraints below need
        // the inflated children.
        inflate(R.layout.alert_button, true)
        // These connections override any constraints the layout XML gave the image and text for
        // these anchors.
        ConstraintSet().apply {
            // Copy the current constraints of the button.
            clone(this@AlertButton)

            // Constrain image views to the top, bottom, and left side of the parent view.
            // Top constraint
            connect(
                findViewById<ImageView>(R.id.alertButtonAlertImageView).id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            // Bottom constraint
            connect(
                findViewById<ImageView>(R.id.alertButtonAlertImageView).id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            // Left side constraint
            connect(
                findViewById<ImageView>(R.id.alertButtonAlertImageView).id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                this@AlertButton.context.convertDpToPixels(IMAGE_VIEW_MARGIN_DP)
            )

            // Constraining both top and bottom to the parent centres the text vertically.
            connect(
                findViewById<TextView>(R.id.alertButtonAlertTextView).id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            connect(
                findViewById<TextView>(R.id.alertButtonAlertTextView).id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            // The text sits after the image, separated by TEXT_VIEW_MARGIN_DP (14dp) converted to
            // pixels.
            connect(
                findViewById<TextView>(R.id.alertButtonAlertTextView).id,
                ConstraintSet.START,
                findViewById<ImageView>(R.id.alertButtonAlertImageView).id,
                ConstraintSet.END,
                this@AlertButton.context.convertDpToPixels(TEXT_VIEW_MARGIN_DP)
            )

            // None of the connections take effect until applyTo, so it must run after every
            // connect.
            applyTo(this@AlertButton)
        }

        // Construction from code passes no attrs and keeps the inflated layout's own text and
        // image.
        attrs?.let {
            processAttributes(attrs)
        }
    }

    /**
     * Allow for XML styling of compound components.
     */
    private fun processAttributes(attrs: AttributeSet)
    {
        // Indices 0, 1 and 2 are read as image, color and text. They must match the attribute
        // order in R.styleable.AlertButton. An unset text attribute yields null text.
        context.theme.obtainStyledAttributes(attrs, R.styleable.AlertButton, 0, 0).run {
            // Acquire and set the compound view's text attribute through the XML wrapper.
            findViewById<TextView>(R.id.alertButtonAlertTextView).text = getString(2)

            // Set the image resource represented by the compound view.
            findViewById<ImageView>(R.id.alertButtonAlertImageView).setImageResource(
                getResourceId(
                    0,
                    R.drawable.ic_notification
                )
            )

            // Set the image asset color from XML, defaulting to the neutral color.
            // ResourcesCompat resolves the color resource to an actual color value.
            findViewById<ImageView>(R.id.alertButtonAlertImageView).setColorFilter(
                ResourcesCompat.getColor(
                    this@AlertButton.resources,
                    getResourceId(
                        1,
                        R.color.Neutral
                    ),
                    null
                )
            )

            // The TypedArray must be recycled after the last read and must not be used afterwards.
            recycle()
        }
    }

    /**
     * Takes a color resource id, not a color value. It is resolved against this view's context.
     */
    fun setColor(colorResId: Int)
    {
        val color = ContextCompat.getColor(context, colorResId)

        findViewById<ImageView>(R.id.alertButtonAlertImageView).setColorFilter(
            color
        )
    }

    companion object
    {
        // A 0dp margin puts the image flush with the start edge.
        private const val IMAGE_VIEW_MARGIN_DP: Float = 0f

        private var TEXT_VIEW_MARGIN_DP: Float = 14f
    }
}

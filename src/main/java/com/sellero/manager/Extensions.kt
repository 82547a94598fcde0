/*
 * Collects small extension helpers for dates, display density, views, resource strings and Google
 * Maps trip drawing. Joda-Time diffs, truncates and formats dates. Density conversions read the
 * default display through the windowManager and metrics properties. getRelativeTimeSince turns the
 * unit picked by greatestTimeUnitSince into a plurals string. drawTrip builds its marker icons
 * with bitmapFromVector. No state is shared between functions, but the date helpers read the
 * current clock, default time zone and default locale on every call.
 */
package com.sellero.manager

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.applyCanvas
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.sellero.manager.data.models.Pvt
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.TimeUnit
import io.reactivex.disposables.SerialDisposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Period
import org.joda.time.Seconds
import org.joda.time.Weeks
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

/**
 * get() is read twice. The result is false for an empty SerialDisposable and for one whose held
 * disposable is already disposed.
 */
fun SerialDisposable.isSet() = this.get() != null && this.get()?.isDisposed == false

/**
 * Latitude, longitude and heading go into the query through plain string templates. When the
 * property is set, only the scheme and authority are swapped, and the path and query are kept.
 */
fun LatLng.toStreetViewURI(heading: Float?): Uri =
    Uri.parse(
        "https://maps.googleapis.com/maps/api/streetview?size=414x172&" +
                "location=$latitude,$longitude&heading=$heading&key=${Constants.STREET_VIEW_URI_KEY}"
    ).let { uri ->
        // The "fleet.server" setting (as in NetworkModule) takes the place of scheme, host and port.
        System.getProperty("fleet.server")?.let { Uri.parse(it) }
            ?.let { uri.buildUpon().scheme(it.scheme).encodedAuthority(it.encodedAuthority).build() } ?: uri
    }

fun LatLng.trimmedLat(places: Int): Double =
    DecimalFormat("#.${"#".repeat(places)}", DecimalFormatSymbols(Locale.US)).format(latitude).toDouble()

/**
 * Same trimming as trimmedLat, applied to longitude.
 */
fun LatLng.trimmedLong(places: Int): Double =
    DecimalFormat("#.${"#".repeat(places)}", DecimalFormatSymbols(Locale.US)).format(longitude).toDouble()

//Diff a date and return the largest corresponding calendar unit from year to second
fun Date.greatestTimeUnitSince(): TimeUnit {
    val nowDate = DateTime.now()
    val thenDate = DateTime(this)

    // Each count is whole units only, so 10 days ago gives 0 months, 1 week and 10 days.
    val betweenYears = Years.yearsBetween(thenDate, nowDate).years
    val betweenMonths = Months.monthsBetween(thenDate, nowDate).months
    val betweenWeeks = Weeks.weeksBetween(thenDate, nowDate).weeks
    val betweenDays = Days.daysBetween(thenDate, nowDate).days
    val betweenHours = Hours.hoursBetween(thenDate, nowDate).hours
    val betweenMinutes = Minutes.minutesBetween(thenDate, nowDate).minutes
    val betweenSeconds = Seconds.secondsBetween(thenDate, nowDate).seconds

    // The first positive count, checked from years down, wins, so 10 days ago becomes Week(1). The
    // same instant gives Second(0), and a future date leaves every count non-positive and ends in
    // Second.
    return when {
        betweenYears > 0 -> TimeUnit.Year(betweenYears)
        betweenMonths > 0 -> TimeUnit.Month(betweenMonths)
        betweenWeeks > 0 -> TimeUnit.Week(betweenWeeks)
        betweenDays > 0 -> TimeUnit.Day(betweenDays)
        betweenHours > 0 -> TimeUnit.Hour(betweenHours)
        betweenMinutes > 0 -> TimeUnit.Minute(betweenMinutes)
        else -> TimeUnit.Second(betweenSeconds)
    }
}

/**
 * Uses the default time zone with a "Z" offset such as +0000. iso8601ToDate parses this same
 * pattern back.
 */
fun Date.toIso8601(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.getDefault()).format(this)

/**
 * SimpleDateFormat.parse throws ParseException when the text does not fit the pattern.
 */
fun String.iso8601ToDate(): Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.getDefault()).parse(this)

fun Date.startOfDay(): Date = DateTime(this).withTime(0, 0, 0, 0).toDate()

/**
 * 23:59:59.999 is the last millisecond, so startOfDay to endOfDay covers the whole day
 * inclusively.
 */
fun Date.endOfDay(): Date = DateTime(this).withTime(23, 59, 59, 999).toDate()

fun DateTime.jodaWeekDayMonthYear(): String = this.toString(
    DateTimeFormat.forPattern("EEEE MMMM d, y").withLocale(Locale.getDefault())
)

fun DateTime.jodaHourMinHalfDay(): String =
    this.toString(DateTimeFormat.forPattern("h:mm a").withLocale(Locale.getDefault()))

/**
 * Matches year and day-of-year against a fresh now(), which is called twice.
 */
fun DateTime.isToday(): Boolean = (this.dayOfYear == DateTime.now().dayOfYear && this.year == DateTime.now().year)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

val Display.metrics: DisplayMetrics
    get() = DisplayMetrics().apply {
        // Fills a new DisplayMetrics on every access.
        getMetrics(this)
    }

/**
 * Rounds to the nearest pixel, for example 16dp at density 2.75 gives 44px.
 */
fun Context.convertDpToPixels(dpValue: Float): Int {
    val display = windowManager.defaultDisplay
    val density = display.metrics.density
    return (dpValue*density).roundToInt()
}

/**
 * No rounding, so 44px at density 2.75 gives 16.0.
 */
fun Context.convertPxToDp(pxValue: Float): Float {
    val display = windowManager.defaultDisplay
    val density = display.metrics.density
    return pxValue/density
}

// Get the width of the display in dp
fun Context.getDpDisplayWidth(): Float {
    // fall back to 360dp when the display cannot be measured from an Activity
    if (this is Activity) {
        // For example, 1080 pixels at density 2.625 gives about 411.4dp.
        return resources.displayMetrics.widthPixels.toFloat() / resources.displayMetrics.density
    }
    Timber.w("Context was not an Activity, returning 360dp display width ${this::class.java.simpleName}")
    return 360f
}

/**
 * With the default attachToRoot false, the inflated view gets this parent's layout params but is
 * not added to it.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * The version check only chooses between the flagged call on API 24+ and the deprecated
 * one-argument call.
 */
fun String.interpretHtml(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }

/**
 * Splits at the first comma and skips the comma plus the next character. "12 Main St, Springfield,
 * IL" becomes "12 Main St\nSpringfield, IL", and text without a comma is returned unchanged.
 */
fun String.makeAddressTwoLines(): String {
    val firstComma = this.indexOf(',')
    if (firstComma < 0) return this
    val address = this.substring(0, firstComma)
    val citySate = this.substring(firstComma + 2)

    return "$address\n$citySate".trim()
}

/**
 * CEILING is the default and US symbols let toFloat parse the result. For example, 2.341f with
 * "#.##" gives 2.35.
 */
fun Float.formatDecimal(pattern: String, mode: RoundingMode = RoundingMode.CEILING): Float =
    DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = mode
    }.format(this).toFloat()

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun View.show() {
    // Writes only when the value changes.
    if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

/**
 * Never makes the view visible. gone chooses GONE over INVISIBLE, and a view already in the
 * requested state is left alone.
 */
fun View.hide(gone: Boolean = true) {
    when (visibility) {
        View.VISIBLE -> visibility = if(!gone) View.INVISIBLE else View.GONE
        View.INVISIBLE -> if (gone) visibility = View.GONE
        View.GONE -> if (!gone) visibility = View.INVISIBLE
    }
}

/**
 * The amount is passed twice: once to pick the plural form and once as the format argument.
 */
fun Context.getRelativeTimeSince(aDate: Date): String = resources.let { res ->
    return when(val unit = aDate.greatestTimeUnitSince()) {
        is TimeUnit.Year -> res.getQuantityString(R.plurals.time_years_ago, unit.amount, unit.amount)
        is TimeUnit.Month -> res.getQuantityString(R.plurals.time_months_ago, unit.amount, unit.amount)
        is TimeUnit.Week -> res.getQuantityString(R.plurals.time_weeks_ago, unit.amount, unit.amount)
        is TimeUnit.Day -> res.getQuantityString(R.plurals.time_days_ago, unit.amount, unit.amount)
        is TimeUnit.Hour -> res.getQuantityString(R.plurals.time_hours_ago, unit.amount, unit.amount)
        is TimeUnit.Minute -> res.getQuantityString(R.plurals.time_minutes_ago, unit.amount, unit.amount)
        is TimeUnit.Second -> res.getQuantityString(R.plurals.time_seconds_ago, unit.amount, unit.amount)
    }
}

//Return a formatted string of the days, hours and minutes in the given period
fun Context.getTimeUnit(period: Period): String = resources.let { res ->
    when (period.days > 0) {
        // Only the days, hours and minutes fields of the period are read. Once days are positive,
        // hours and minutes are printed even when they are zero.
        true -> res.getString(
            R.string.trip_info_time_duration,
            res.getQuantityString(R.plurals.days, period.days, period.days),
            res.getQuantityString(R.plurals.hours, period.hours, period.hours),
            res.getQuantityString(R.plurals.minutes, period.minutes, period.minutes)
        )
        else -> when (period.hours > 0) {
            // An empty string fills the day slot of the shared duration format.
            true -> res.getString(
                R.string.trip_info_time_duration,
                "",
                res.getQuantityString(R.plurals.hours, period.hours, period.hours),
                res.getQuantityString(R.plurals.minutes, period.minutes, period.minutes)
            )
            else -> res.getQuantityString(R.plurals.minutes, period.minutes, period.minutes)
        }
    }
}

fun Context.getTimeUnit(d: Int = 0, h: Int = 0, m: Int = 0): String = resources.let { res ->
    // Reduce mins to <60, then recalculate hours and days according to remaining mins
    val newMins: Int = m % 60
    val newHours: Int = h + (m / 60)
    val newDays: Int = d + (newHours / 24)
    // Hours left over once whole days are counted
    val remainingHours: Int = newHours % 24
    // For example, d=0, h=23, m=125 gives newMins 5, newHours 25, newDays 1 and remainingHours 1,
    // so this prints 1 day, 1 hour, 5 minutes.
    when (newDays > 0) {
        true -> res.getString(
            R.string.trip_info_time_duration,
            res.getQuantityString(R.plurals.days, newDays, newDays),
            res.getQuantityString(R.plurals.hours, remainingHours, remainingHours),
            res.getQuantityString(R.plurals.minutes, newMins, newMins)
        )
        else -> when (newHours > 0) {
            // Reached only when newDays is 0, so newHours is already below 24 for non-negative
            // inputs.
            true -> res.getString(
                R.string.trip_info_time_duration,
                "",
                res.getQuantityString(R.plurals.hours, newHours, newHours),
                res.getQuantityString(R.plurals.minutes, newMins, newMins)
            )
            else -> res.getQuantityString(R.plurals.minutes, newMins, newMins)
        }
    }
}

/**
 * The plural form is chosen from the rounded-up count, but the shown text is the raw value. 1.5
 * gives count 2 with text "1.5", and 3.0 gives count 3 with text "3".
 */
fun Context.getMileUnit(dist: Float): String = resources.run {
    this.getQuantityString(
        R.plurals.miles,
        ceil(dist).toInt(), //Round up to the next whole mile
        if (dist % 1 != 0f) "$dist" else "${dist.toInt()}"
    )
}

/**
 * The bitmap has the drawable's intrinsic size. The canvas is rotated by bearing degrees about its
 * centre before drawing, so rotated corners can fall outside the bitmap. A resource id that
 * resolves to no drawable throws IllegalArgumentException.
 */
fun Context.bitmapFromVector(@DrawableRes resId: Int, bearing: Float = 0f): BitmapDescriptor = ContextCompat.getDrawable(
    this@bitmapFromVector,
    resId
)?.let { drawable: Drawable  ->
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return BitmapDescriptorFactory.fromBitmap(
        Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            .applyCanvas {
                rotate(bearing, drawable.intrinsicWidth / 2f, drawable.intrinsicHeight / 2f)
                drawable.draw(this)
            })
}
    ?: throw IllegalArgumentException("Provided resource was not found")

/**
 * compoundDrawables is ordered left, top, right, bottom.
 */
val TextView.compoundLeft: Drawable?
    get() = compoundDrawables[0]

/**
 * The setter reapplies the other three drawables so that only the right one changes, using
 * intrinsic bounds.
 */
var TextView.compoundRight: Drawable?
    get() = compoundDrawables[2]
    set(value) = setCompoundDrawablesWithIntrinsicBounds(compoundLeft, compoundTop, value, compoundBottom)

val TextView.compoundTop: Drawable?
    get() = compoundDrawables[1]

val TextView.compoundBottom: Drawable?
    get() = compoundDrawables[3]

/**
 * Every part of the trip is optional, and each one missing simply skips its polyline, marker or
 * camera move.
 */
fun GoogleMap.drawTrip(context: Context, trip: RawTrip) {
    //Draw path. Use a polyline with vertex objects constructed with the path LatLng objects
    trip.path?.size?.takeIf { it > 1 }?.run {
        this@drawTrip.addPolyline(
            PolylineOptions()
                .apply {
                    this.width(10f)
                    this.color(ContextCompat.getColor(context, R.color.map_trip_path))
                    trip.path!!.forEach { pvt ->
                        this.add(LatLng(pvt.lat, pvt.lon))
                    }
                }
        )
    }

    // The start marker is drawn only with an origin and a second path point. Its icon is rotated
    // by the heading from the origin to path[1] plus 90 degrees.
    trip.origin?.let { org ->
        //Draw starting point
        trip.path
            ?.getOrNull(1)
            ?.let { pvt: Pvt ->
                this@drawTrip.addMarker(
                    MarkerOptions()
                        .icon(
                            context.bitmapFromVector(
                                R.drawable.ic_trail_start,
                                bearing = SphericalUtil.computeHeading(org.toLatLng(), pvt.toLatLng()).toFloat() + 90f
                            )
                        )
                        .position(LatLng(org.lat, org.lon))
                )
            }
    }

    // The stop marker uses an unrotated icon.
    trip.destination?.let { dest ->
        //draw ending point
        this@drawTrip.addMarker(
            MarkerOptions()
                .icon(context.bitmapFromVector(R.drawable.ic_trail_stop))
                .position(LatLng(dest.lat, dest.lon))
        )
    }

    // Fits the camera to the bounds with 2 pixels of padding. newLatLngBounds with padding
    // requires the map view to have already been laid out.
    trip.bounds?.toLatLngBounds()?.run {
        this@drawTrip.moveCamera(
            CameraUpdateFactory.newLatLngBounds(this, 2)
        )
    }
}

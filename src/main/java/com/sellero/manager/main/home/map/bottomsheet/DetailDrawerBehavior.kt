/*
 * Drives a CoordinatorLayout child as a draggable drawer that rests at one of four tops: minOffset
 * when expanded, anchorOffset when half expanded, maxOffset when collapsed to its peek height, and
 * the parent height when hidden. onLayoutChild has to run first, because it derives these offsets
 * from the parent size, places the child for the current state, creates the ViewDragHelper and
 * finds the nested scrolling content and the header. After that, the drawer moves along three
 * paths: direct drags through the ViewDragHelper callback, nested scrolls of the content, and
 * state assignments or header taps that settle through startSettlingAnimation and SettleRunnable.
 * Each path records its result through setStateInternal. Moves are reported through
 * dispatchOnSlide, which also places registered views just above the drawer and pads the bottom of
 * an attached GoogleMap up to the drawer's top.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.view.AbsSavedState
import androidx.customview.widget.ViewDragHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.sellero.manager.R
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DetailDrawerBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    companion object {
        /**
         * Reads the behavior from the view's CoordinatorLayout params. require throws
         * IllegalArgumentException when the view is not a direct CoordinatorLayout child or
         * carries another behavior type. The cast to V is unchecked, so V must match the view
         * passed in.
         */
        fun <V : View> from(view: V): DetailDrawerBehavior<V> {
            val params = view.layoutParams
            require(params is CoordinatorLayout.LayoutParams) {
                "The view is not a child of CoordinatorLayout"
            }

            val behavior = params.behavior
            require(behavior is DetailDrawerBehavior<*>) {
                "The view is not associated with BottomSheetBehavior"
            }

            @Suppress("UNCHECKED_CAST")
            return behavior as DetailDrawerBehavior<V>
        }
    }

    /**
     * Visible height of the drawer when collapsed. -1 turns on automatic mode, where onLayoutChild
     * replaces it with the peekHeightMin dimension. Other values store max(0, height) and move
     * maxOffset to parentHeight - height, which the next layout recomputes.
     */
    var peekHeight: Int
        get() = _peekHeight
        set(height) {
            var layout = false
            if (height == -1) {
                if (!peekHeightAuto) {
                    peekHeightAuto = true
                    layout = true
                }
            } else if (peekHeightAuto || this.peekHeight != height) {
                peekHeightAuto = false
                maxOffset = parentHeight - height
                _peekHeight = max(0, height)
                layout = true
            }
            // Only the peek position depends on this height, so a relayout is needed only while
            // collapsed.
            if (layout && state == STATE_COLLAPSED) {
                viewRef?.get()?.requestLayout()
            }
        }
    private var _peekHeight: Int = 0
    /**
     * Cached dimension for automatic mode; 0 means it has not been read yet.
     */
    private var peekHeightMin: Int = 0
    private var peekHeightAuto: Boolean = false

    /**
     * Visible height of the drawer when half expanded, with -1 selecting automatic mode. The
     * stored value is never below the current peek height, while anchorOffset is taken from the
     * raw height until the next layout recomputes it.
     */
    var anchorHeight: Int
        get() = _anchorHeight
        set(height) {
            var layout = false
            if (height == -1) {
                if (!anchorHeightAuto) {
                    anchorHeightAuto = true
                    layout = true
                }
            } else if (anchorHeightAuto || this.anchorHeight != height) {
                anchorHeightAuto = false
                _anchorHeight = max(peekHeight, height)
                anchorOffset = parentHeight - height
                layout = true
            }
            // Only the anchored position depends on this height, so a relayout is needed only
            // while half expanded.
            if (layout && state == STATE_HALF_EXPANDED) {
                viewRef?.get()?.requestLayout()
            }
        }
    private var _anchorHeight: Int = 0
    /**
     * Computed once, on the first automatic layout, from the parent's width and height; 0 means
     * not computed yet.
     */
    private var anchorHeightMin: Int = 0
    private var anchorHeightAuto: Boolean = false

    /**
     * Only when true does onLayoutChild place a hidden drawer below the parent and
     * startSettlingAnimation accept STATE_HIDDEN; otherwise hidden throws there.
     */
    private var isHideable: Boolean = true

    /**
     * Once the drawer is laid out, assigning a different value animates it to that state, and
     * setStateInternal records the result. Accepted targets are collapsed, half expanded, expanded
     * and, when hideable, hidden; startSettlingAnimation throws IllegalArgumentException for any
     * other value.
     */
    var state: Int
        get() = _state
        set(state) {
            if (state == this.state) {
                return
            }
            // Before the first layout only expanded, collapsed and half expanded are kept. Any
            // other requested state is dropped, and onLayoutChild later applies the stored one.
            val ref = viewRef
            if (ref == null) {
                // The view is not laid out yet; modify _state and let onLayoutChild handle it later
                if (state == STATE_COLLAPSED || state == STATE_EXPANDED || state == STATE_HALF_EXPANDED) {
                    _state = state
                }
                return
            }
            // The weak reference may already be cleared, and the request is then dropped.
            val child = ref.get() ?: return

            val parent = child.parent
            // While a layout is pending the animation is posted, so it starts from the offsets
            // that layout computes.
            if (parent != null && parent.isLayoutRequested && child.isAttachedToWindow) {
                // Start animation when layout is complete
                child.post {
                    startSettlingAnimation(child, state)
                }
            } else {
                startSettlingAnimation(child, state)
            }
        }

    /**
     * Starts hidden, so the first layout moves a hideable drawer fully below the parent unless
     * another state was set before.
     */
    private var _state: Int = STATE_HIDDEN

    private var skipCollapsed: Boolean = false

    /**
     * Listener for state changes and slide progress; only one instance is held, in callback.
     */
    abstract class BottomSheetCallback {
        // Called when the detail drawer changes state
        abstract fun onStateChanged(bottomSheet: View, newState: Int)

        // Called when the detail drawer is being dragged
        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    /**
     * setBottomSheetCallback replaces this, and null stops all notifications.
     */
    private var callback: BottomSheetCallback? = null

    /**
     * Set when a gesture starts outside the drawer, its scrolling content and header, or while the
     * drawer is not shown. While set, interception is refused and onTouchEvent returns false;
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    private var ignoringEvents: Boolean = false
    internal var viewDragHelper: ViewDragHelper? = null
        private set

    /**
     * Parent height from the last layout, which is also the top used for the hidden state.
     */
    private var parentHeight: Int = 0
    /**
     * Drawer top when expanded: parentHeight - child.height, but not below 0, so a drawer taller
     * than the parent is pinned to the top.
     */
    internal var minOffset: Int = 0
        private set
    /**
     * Drawer top when collapsed, leaving peekHeight visible; after a layout it is never above
     * minOffset.
     */
    internal var maxOffset: Int = 0
        private set
    /**
     * Drawer top when half expanded; after a layout it is never lower on screen than maxOffset.
     */
    private var anchorOffset: Int = 0

    /**
     * Last movement step, used to decide where the drawer settles. Nested scrolling stores the
     * scroll dy, which is positive when the drawer moves up. The drag callback stores the change
     * in top, which is negative when it moves up. Each settling method reads the sign convention
     * of its own path.
     */
    private var lastNestedScrollDy = 0
    /**
     * True once onNestedPreScroll has run for the current nested scroll; onStopNestedScroll
     * settles only then.
     */
    private var nestedScrolled = false

    /**
     * Set at each layout and null before the first one; the state setter checks for null to defer
     * changes until layout.
     */
    internal var viewRef: WeakReference<V>? = null
        private set
    /**
     * First nested scrolling descendant found at layout; the reference holds null when there is
     * none.
     */
    internal var nestedScrollingChildRef: WeakReference<View>? = null
        private set
    /**
     * Header found by id at layout. Taps on it cycle the state, and touches on it stop
     * tryCaptureView from starting a drag.
     */
    private var headerChildRef: WeakReference<View>? = null

    // The last pointer identifier touched in the down event. Only tracking first pointer is valid
    internal var activePointerId = 0

    /**
     * Set on ACTION_DOWN inside the scrolling content or the header, and cleared on up or cancel.
     * Either flag makes tryCaptureView refuse, leaving the gesture to nested scrolling or the
     * header.
     */
    internal var touchingScrollingChild = false
    internal var touchingHeaderChild = false

    /**
     * Created on first use. reset clears it on each ACTION_DOWN, and both touch handlers feed it
     * every event.
     */
    private val velocityTracker by lazy {
        VelocityTracker.obtain()
    }

    private var maximumVelocity: Float = 0f

    /**
     * Views kept aligned above the drawer's top by anchorViews. anchorView adds only views with
     * CoordinatorLayout params, which the cast in anchorViews relies on.
     */
    private val anchoredViews: MutableList<View> = ArrayList()
    /**
     * Optional map whose bottom padding follows the drawer; it stays null until anchorMap is
     * called.
     */
    private var map: GoogleMap? = null

    /**
     * Applies the attributes through the property setters, so -1 turns on automatic mode.
     * parentHeight is still 0 here, so the offsets set now are provisional until onLayoutChild
     * recomputes them. The anchor height is applied while peekHeight is still 0.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        with(context.obtainStyledAttributes(attrs, R.styleable.DetailDrawer)) {
            val value = peekValue(R.styleable.DetailDrawer_anchor_height)
            // A raw value of -1 is taken as the automatic marker and passed through unchanged.
            // Anything else is read as a dimension, and a missing attribute also gives -1.
            if (value != null && value.data == -1) {
                anchorHeight = value.data
            } else {
                anchorHeight = getDimensionPixelSize(
                    R.styleable.DetailDrawer_anchor_height,
                    -1
                )
            }

            val peekHeightValue = peekValue(R.styleable.DetailDrawer_peek_height)
            if (peekHeightValue != null && peekHeightValue.data == -1) {
                peekHeight = peekHeightValue.data
            } else {
                peekHeight = getDimensionPixelSize(
                    R.styleable.DetailDrawer_peek_height,
                    -1
                )
            }


            isHideable = getBoolean(R.styleable.DetailDrawer_expandable, true)
            skipCollapsed = getBoolean(R.styleable.DetailDrawer_skip_anchored, false)
            // Recycling returns the TypedArray, so it must come after the last read.
            recycle()
        }

        val configuration = ViewConfiguration.get(context)
        maximumVelocity = configuration.scaledMaximumFlingVelocity.toFloat()
    }

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable? {
        // Only the state is added to the superclass state; the !! requires the super call to
        // return non-null.
        return SavedState(super.onSaveInstanceState(parent, child)!!, state)
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, parcelable: Parcelable) {
        val ss = parcelable as SavedState
        // Before the first layout, the state setter only stores collapsed, half expanded or
        // expanded, and onLayoutChild then positions the drawer for that state.
        super.onRestoreInstanceState(parent, child, ss.superState!!)
        // Intermediate states are restored as collapsed state
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            state = STATE_COLLAPSED
        } else {
            state = ss.state
        }
    }

    /**
     * Runs on every layout of the parent and refreshes the offsets and references that touch
     * handling, nested scrolling and state changes depend on. It returns true because it has
     * already laid the child out through parent.onLayoutChild.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.fitsSystemWindows = true
        }

        // First let the parent lay it out
        val savedTop = child.top
        // The parent layout resets the child's position, so every state re-applies its offset
        // afterwards. While dragging or settling, the top from before the layout is
        // restored instead.
        parent.onLayoutChild(child, layoutDirection)
        // Offset the bottom sheet
        parentHeight = parent.height
        // In automatic mode the peek height is the peekHeightMin dimension, read once. Assigning
        // through the setter also clears peekHeightAuto, so later layouts keep that value.
        if (peekHeightAuto) {
            if (peekHeightMin == 0) {
                peekHeightMin = parent.resources.getDimensionPixelSize(
                    R.dimen.peekHeightMin
                )
            }
            peekHeight = peekHeightMin
        }
        // The automatic anchor height leaves a 16:9 area of the parent's width above the drawer.
        // For a 1080 × 1920 parent, 1080 * 9 / 16 is 607 in integer math, so anchorHeightMin is
        // 1313 and the anchored top is 607. The setter clears anchorHeightAuto as well.
        if (anchorHeightAuto) {
            if (anchorHeightMin == 0) {
                anchorHeightMin = parentHeight - parent.width * 9 / 16
            }
            anchorHeight = anchorHeightMin
        }
        // Example: a parent 1920 high, a child of 1500, peek 200 and anchor height 1313 give
        // minOffset 420, maxOffset 1720 and anchorOffset 607. A child of 2000 would give minOffset
        // 0.
        minOffset = max(0, parentHeight - child.height)
        maxOffset = max(parentHeight - peekHeight, minOffset)
        anchorOffset = min(parentHeight - anchorHeight, maxOffset)

        // These offsets are added to the position the parent just gave the child, so they land on
        // the target top only when the parent lays it out at top 0. A hidden state with isHideable
        // false matches no branch and leaves the child where the parent put it.
        if (state == STATE_EXPANDED) {
            anchorViews(minOffset)
            child.offsetTopAndBottom(minOffset)
        } else if (isHideable && state == STATE_HIDDEN) {
            anchorViews(parentHeight)
            child.offsetTopAndBottom(parentHeight)
        } else if (state == STATE_COLLAPSED) {
            anchorViews(maxOffset)
            child.offsetTopAndBottom(maxOffset)
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            child.offsetTopAndBottom(savedTop - child.top)
        } else if (state == STATE_HALF_EXPANDED) {
            anchorViews(anchorOffset)
            child.offsetTopAndBottom(anchorOffset)
        }

        // Created once, on the first layout; the touch handlers need it from then on.
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, mDragCallback)
        }
        // References are refreshed at each layout because the view tree may have changed.
        viewRef = WeakReference(child)
        nestedScrollingChildRef = WeakReference(findScrollingChild(child))
        // The click listener is set again at every layout, replacing the previous one on the same
        // header.
        headerChildRef = WeakReference(findHeaderChild(child)?.apply {
            setOnClickListener {
                // A header tap goes from expanded to collapsed, collapsed to half expanded and half
                // expanded back to collapsed. Other states are left as they are.
                state = when (state) {
                    STATE_EXPANDED -> STATE_COLLAPSED
                    STATE_COLLAPSED -> STATE_HALF_EXPANDED
                    STATE_HALF_EXPANDED -> STATE_COLLAPSED
                    else -> state
                }
            }
        })

        return true
    }

    /**
     * Decides whether the parent takes the gesture from the drawer's children. It records which
     * area the ACTION_DOWN hit and lets the ViewDragHelper intercept first. Otherwise it takes an
     * ACTION_MOVE that has passed the vertical touch slop outside the scrolling content, while the
     * drawer is not already dragging.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            ignoringEvents = true
            return false
        }

        val action = event.actionMasked
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            // reset sets activePointerId to ViewDragHelper.INVALID_POINTER, the same -1 as
            // MotionEvent.INVALID_POINTER_ID, so the ignore test below can tell whether the
            // scrolling child or the header was hit.
            reset()
        }

        velocityTracker.addMovement(event)

        val view = nestedScrollingChildRef?.get()
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchingScrollingChild = false
                touchingHeaderChild = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                // Reset the ignore flag
                if (ignoringEvents) {
                    ignoringEvents = false
                    return false
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // Kept for the touch slop checks of later moves in both handlers.
                initialY = event.y.toInt()
                // Only intercept nested scrolling events here if the view not being moved by the
                // ViewDragHelper.
                val touchX = event.x.toInt()
                nestedScrollingChildRef?.get()?.let { scroll ->
                    // The MotionEvent is for the scrolling view.
                    if (parent.isPointInChildBounds(scroll, touchX, initialY)) {
                        activePointerId = event.getPointerId(event.actionIndex)
                        touchingScrollingChild = true
                    }
                }
                headerChildRef?.get()?.let { header ->
                    // The MotionEvent is for the header view.
                    if (parent.isPointInChildBounds(header, touchX, initialY)) {
                        activePointerId = event.getPointerId(event.actionIndex)
                        touchingHeaderChild = true
                    }
                }

                // The gesture is ignored only if it hit neither the scrolling child nor the header
                // and also lies outside the drawer itself.
                ignoringEvents = activePointerId == MotionEvent.INVALID_POINTER_ID &&
                        !parent.isPointInChildBounds(child, touchX, initialY)
            }

            else -> {}
        }

        if (!ignoringEvents && viewDragHelper?.shouldInterceptTouchEvent(event) == true)
            return true

        // We have to handle cases that the ViewDragHelper does not capture the bottom sheet because
        // it is not the top most view of its parent. This is not necessary when the touch event is
        // happening over the scrolling content as nested scrolling logic handles that case.
        val touchingScroll: Boolean = if (view != null) {
            parent.isPointInChildBounds(view, event.x.toInt(), event.y.toInt())
        } else {
            false
        }

        // Only vertical distance from the ACTION_DOWN point counts. viewDragHelper exists only
        // after onLayoutChild has run.
        val pastTouchSlop = abs(initialY - event.y) > viewDragHelper!!.touchSlop

        return action == MotionEvent.ACTION_MOVE && state != STATE_DRAGGING &&
                !touchingScroll &&
                !ignoringEvents &&
                pastTouchSlop
    }

    /**
     * Handles the gesture once the parent owns it: every event goes to the ViewDragHelper, and
     * once past the slop the drawer is captured directly.
     */
    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (!child.isShown) return false

        // A new ACTION_DOWN during a drag is consumed without resetting the tracker or pointer
        // state.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) return true

        viewDragHelper?.let {
            it.processTouchEvent(event)
            // Record the velocity
            if (action == MotionEvent.ACTION_DOWN) {
                reset()
            }
            velocityTracker.addMovement(event)
            // The ViewDragHelper tries to capture only the top-most View. We have to explicitly tell it
            // to capture the bottom sheet in case it is not captured and the touch slop is passed.
            if (action == MotionEvent.ACTION_MOVE && !ignoringEvents) {
                if (abs(initialY - event.y) > viewDragHelper!!.touchSlop) {
                    // captureChildView does not call tryCaptureView, so the refusals there do not
                    // apply. The helper's change to its dragging state calls
                    // onViewDragStateChanged, which sets STATE_DRAGGING.
                    viewDragHelper?.captureChildView(child, event.getPointerId(event.actionIndex))
                }
            }

            return !ignoringEvents
        }

        // Before the first layout there is no ViewDragHelper, so no event is handled.
        return false
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Clearing the step record means a scroll that never reaches onNestedPreScroll is not
        // settled on stop; only vertical scrolls are accepted.
        lastNestedScrollDy = 0
        nestedScrolled = false
        return (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Moves the drawer before its scrolling content gets the scroll and reports the part used
        // in consumed[1]. Scrolls from any other target are ignored.
        val scrollingChild = nestedScrollingChildRef?.get() ?: return
        if (target != scrollingChild) {
            return
        }

        // Example: top 500, minOffset 420 and dy 100 give newTop 400, so 80 is consumed, the top
        // becomes 420 and the remaining 20 scrolls the content. Once at minOffset, each call
        // consumes 0.
        if (dy > 0) { // Upward
            val newTop = child.top - dy
            if (newTop < minOffset) {
                consumed[1] = child.top - minOffset
                child.offsetTopAndBottom(-consumed[1])
                setStateInternal(STATE_EXPANDED)
            } else {
                consumed[1] = dy
                child.offsetTopAndBottom(-dy)
                setStateInternal(STATE_DRAGGING)
            }
        } else if (dy < 0) { // Downward
            // The drawer moves down only when the content cannot scroll further toward its start,
            // and it stops at maxOffset. Example: top 1700, maxOffset 1720 and dy -50 give newTop
            // 1750, so consumed is 1700 - 1720 = -20 and the drawer stops at 1720 as collapsed.
            if (!target.canScrollVertically(-1)) {
                val newTop = child.top - dy
                if (newTop <= maxOffset) {
                    consumed[1] = dy
                    child.offsetTopAndBottom(-dy)
                    setStateInternal(STATE_DRAGGING)
                } else {
                    consumed[1] = child.top - maxOffset
                    child.offsetTopAndBottom(-consumed[1])
                    setStateInternal(STATE_COLLAPSED)
                }
            }
        }
        // Called for every pre-scroll from the target, including one that did not move the drawer.
        dispatchOnSlide(child.top)
        lastNestedScrollDy = dy
        nestedScrolled = true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        // Reaching minOffset always ends expanded, even when this target did not do the
        // scrolling.
        if (child.top == minOffset) {
            setStateInternal(STATE_EXPANDED)
            return
        }
        if (target != nestedScrollingChildRef?.get() || !nestedScrolled) {
            return
        }
        var finalState = STATE_COLLAPSED
        val finalTopOffset: Int
        // A last upward step ends expanded at or above anchorOffset and half expanded below it. A
        // downward step ends half expanded at or above anchorOffset and collapsed below it. A zero
        // step picks the nearer of minOffset and maxOffset. Example with anchorOffset 607: top 800
        // moving up ends half expanded, and top 500 moving down ends half expanded.
        if (lastNestedScrollDy > 0) {
            if (child.top <= anchorOffset) {
                finalState = STATE_EXPANDED
                finalTopOffset = minOffset
            } else {
                finalState = STATE_HALF_EXPANDED
                finalTopOffset = anchorOffset
            }
        } else if (lastNestedScrollDy == 0) {
            if (abs(child.top - minOffset) < abs(child.top - maxOffset)) {
                finalState = STATE_EXPANDED
                finalTopOffset = minOffset
            } else {
                finalState = STATE_COLLAPSED
                finalTopOffset = maxOffset
            }
        } else {
            if (child.top <= anchorOffset) {
                finalState = STATE_HALF_EXPANDED
                finalTopOffset = anchorOffset

            } else {
                finalState = STATE_COLLAPSED
                finalTopOffset = maxOffset
            }

        }

        // When movement is still needed, STATE_SETTLING is set and SettleRunnable steps the
        // animation each frame, applying finalState at the end; otherwise the drawer is already in
        // place.
        if (viewDragHelper?.smoothSlideViewTo(child, child.left, finalTopOffset) == true) {
            setStateInternal(STATE_SETTLING)
            child.postOnAnimation(SettleRunnable(child, finalState))
        } else {
            setStateInternal(finalState)
        }
        nestedScrolled = false
    }

    /**
     * Consumes flings from the scrolling content or header while the drawer is not expanded, so
     * the content does not fling then. Once expanded, the result comes from super, whose default
     * is false.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean = (target == nestedScrollingChildRef?.get() || target == headerChildRef?.get()) &&
            (state != STATE_EXPANDED
                    || super.onNestedPreFling(
                coordinatorLayout,
                child,
                target,
                velocityX,
                velocityY
            ))

    /**
     * The callback hears only real changes, and only while the drawer view is still referenced.
     */
    internal fun setStateInternal(newState: Int) {
        if (_state == newState) {
            return
        }
        _state = newState
        viewRef?.get()?.let { bottomSheet ->
            callback?.onStateChanged(bottomSheet, newState)
        }
    }

    /**
     * Prepares for a new gesture; both touch handlers call it on ACTION_DOWN.
     */
    private fun reset() {
        activePointerId = ViewDragHelper.INVALID_POINTER
        velocityTracker.clear()
    }

    /**
     * Depth-first search in child order that returns the first view with nested scrolling enabled,
     * which may be the drawer itself, or null when there is none.
     */
    internal fun findScrollingChild(view: View): View? {
        if (view.isNestedScrollingEnabled) {
            return view
        }
        if (view is ViewGroup) {
            val group = view
            var i = 0
            val count = group.childCount
            while (i < count) {
                val scrollingChild = findScrollingChild(group.getChildAt(i))
                if (scrollingChild != null) {
                    return scrollingChild
                }
                i++
            }
        }
        return null
    }

    internal fun findHeaderChild(view: View): View? {
        // findViewById also checks the view itself, and returns null when no view has that id.
        return view.findViewById<AppBarLayout>(R.id.bottomSheetHeader)
    }

    /**
     * Maps the target state to its top and animates there with smoothSlideViewTo. Example: with
     * offsets 420, 607 and 1720, STATE_HALF_EXPANDED targets top 607. Dragging, settling or any
     * other value, and hidden when not hideable, throw IllegalArgumentException before anything
     * moves.
     */
    internal fun startSettlingAnimation(child: View, state: Int) {
        val top: Int = when(state) {
            STATE_COLLAPSED -> {
                maxOffset
            }
            STATE_HALF_EXPANDED -> {
                anchorOffset
            }
            STATE_EXPANDED -> {
                minOffset
            }
            STATE_HIDDEN -> {
                if (isHideable) {
                    parentHeight
                } else {
                    throw IllegalArgumentException("Illegal state argument: $state")
                }
            }
            else -> {
                throw IllegalArgumentException("Illegal state argument: $state")
            }
        }
        if (viewDragHelper?.smoothSlideViewTo(child, child.left, top) == true) {
            setStateInternal(STATE_SETTLING)
            child.postOnAnimation(SettleRunnable(child, state))
        } else {
            setStateInternal(state)
        }
    }

    /**
     * Advances the helper's settle animation once per frame and reposts itself until
     * continueSettling reports it is finished, then applies the target state. Each step moves the
     * view, and the helper reports it through onViewPositionChanged.
     */
    private inner class SettleRunnable(private val mView: View, private val mTargetState: Int) : Runnable {
        override fun run() {
            if (viewDragHelper?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(mView, this)
            } else {
                setStateInternal(mTargetState)
            }
        }
    }

    /**
     * Parcels the drawer state after the superclass state; the Parcel constructor must read in the
     * same order writeToParcel writes.
     */
    protected class SavedState : AbsSavedState {
        internal val state: Int

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            state = source.readInt()
        }

        constructor(superState: Parcelable, state: Int) : super(superState) {
            this.state = state
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(state)
        }

        companion object {
            /**
             * Parcel looks up this CREATOR field. The ClassLoaderCreator overload passes the
             * loader on to AbsSavedState.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {

                    override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                        return SavedState(parcel, loader)
                    }

                    override fun createFromParcel(parcel: Parcel): SavedState {
                        return SavedState(parcel, null)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Y of the last ACTION_DOWN seen in onInterceptTouchEvent.
     */
    private var initialY: Int = 0

    /**
     * Through these callbacks the ViewDragHelper asks whether it may drag, reports moves and
     * releases, and is held between minOffset and maxOffset.
     */
    private val mDragCallback: ViewDragHelper.Callback =
        object : ViewDragHelper.Callback() {
            // Refuses while already dragging or when the gesture began on the scrolling content or
            // the header. When expanded and the same pointer is down, content that can still
            // scroll up keeps the gesture, so it scrolls instead of the drawer.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if (state == STATE_DRAGGING) {
                    return false
                }
                if (touchingScrollingChild) {
                    return false
                }
                if (touchingHeaderChild) {
                    return false
                }
                if (state == STATE_EXPANDED && activePointerId == pointerId) {
                    val scroll = nestedScrollingChildRef?.get()
                    if (scroll != null && scroll.canScrollVertically(-1)) {
                        // Let the content scroll up
                        return false
                    }
                }
                return viewRef?.get() === child
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                // dy here is the change in top, negative when moving up, which onViewReleased
                // reads.
                lastNestedScrollDy = dy
                dispatchOnSlide(top)
            }

            override fun onViewDragStateChanged(newState: Int) {
                // Only the start of a drag is mapped here; settling and the final state are set by
                // whoever starts the settle.
                if (newState == ViewDragHelper.STATE_DRAGGING) {
                    setStateInternal(STATE_DRAGGING)
                }
            }

            // Picks the target from the sign of the last step rather than the release velocity.
            // Example with anchorOffset 607: released while moving up, top 800 goes half expanded
            // and 500 goes expanded. Moving down, 800 goes collapsed and 500 half expanded. With
            // no last step, the drawer goes to the nearer of minOffset and maxOffset.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                val target: Int
                val targetState: Int
                if (lastNestedScrollDy < 0) { // Moving up
                    if (releasedChild.top > anchorOffset) {
                        target = anchorOffset
                        targetState = STATE_HALF_EXPANDED
                    } else {
                        target = minOffset
                        targetState = STATE_EXPANDED
                    }
                } else if (lastNestedScrollDy != 0) {
                    if (releasedChild.top > anchorOffset) {
                        target = maxOffset
                        targetState = STATE_COLLAPSED
                    } else {
                        target = anchorOffset
                        targetState = STATE_HALF_EXPANDED
                    }

                } else {
                    if (abs(releasedChild.top - minOffset) < abs(releasedChild.top - maxOffset)) {
                        target = minOffset
                        targetState = STATE_EXPANDED
                    } else {
                        target = maxOffset
                        targetState = STATE_COLLAPSED
                    }
                }
                if (viewDragHelper?.settleCapturedViewAt(releasedChild.left, target) == true) {
                    setStateInternal(STATE_SETTLING)
                    releasedChild.postOnAnimation(
                        SettleRunnable(
                            releasedChild,
                            targetState
                        )
                    )
                } else {
                    setStateInternal(targetState)
                }
            }

            // Keeping the top between minOffset and maxOffset means a drag can never hide the
            // drawer or lift it past its expanded top.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return if (top < minOffset) {
                    minOffset
                } else if (top > maxOffset) {
                    maxOffset
                } else {
                    top
                }

            }

            // The horizontal position stays fixed at the current left.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

            override fun getViewVerticalDragRange(child: View): Int = maxOffset - minOffset
        }

    /**
     * Anchored views follow the drawer's actual top. The slide offset is 0 at maxOffset and 1 at
     * minOffset, and below maxOffset it turns negative, reaching -1 at parentHeight. Example with
     * 420, 1720 and 1920: top 1070 gives 650 / 1300 = 0.5, and top 1820 gives -100 / 200 = -0.5.
     */
    private fun dispatchOnSlide(top: Int) {
        viewRef?.get()?.let { bottomSheet ->
            anchorViews(bottomSheet.top)
            if (top > maxOffset) {
                callback
                    ?.onSlide(bottomSheet, ((maxOffset - top) / (parentHeight - maxOffset).toFloat()))
            } else {
                callback
                    ?.onSlide(bottomSheet, ((maxOffset - top) / (maxOffset - minOffset).toFloat()))
            }
        }
    }

    /**
     * Views without CoordinatorLayout params are skipped. An added view is positioned from the
     * next anchorViews call, which runs on layout or slide.
     */
    fun anchorView(view: View) {
        if (view.layoutParams is CoordinatorLayout.LayoutParams) {
            anchoredViews.add(view)
        }
    }

    /**
     * Takes effect at the next anchorViews call.
     */
    fun anchorMap(map: GoogleMap) {
        this.map = map
    }

    private fun anchorViews(offset: Int) {
        for (view in anchoredViews) {
            val params = (view.layoutParams as CoordinatorLayout.LayoutParams)
            // The view's bottom edge sits bottomMargin above the sheet's top, using the layout
            // height from params when it is exact, otherwise the measured height.
            val height = if (params.height >= 0) params.height else view.measuredHeight
            // Example: offset 1720, bottomMargin 16 and height 100 give y 1604.
            view.y = (offset - params.bottomMargin - height).toFloat()
        }
        // Bottom padding equals the part of the parent the drawer covers, so the map's controls
        // and centre stay above the drawer. With a top of 1720 in a 1920 parent, the padding is
        // 200.
        map?.setPadding(0,0,0,parentHeight - offset)
    }
}

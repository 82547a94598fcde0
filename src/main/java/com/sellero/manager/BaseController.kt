/*
 * Base for Conductor controllers that inflates the layout named by a @Layout annotation on the
 * concrete subclass and then hands the new view to onViewBound. View creation and destruction each
 * leave a Mint breadcrumb tagged with the subclass name. Subclasses also get helpers for the
 * action bar, string resources and hiding the soft keyboard, all of which reach through the
 * hosting activity.
 */
package com.sellero.manager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.RestoreViewOnCreateController
import com.splunk.mint.Mint

abstract class BaseController protected constructor(bundle: Bundle? = null) : RestoreViewOnCreateController(bundle) {

    /**
     * Uses the runtime subclass name, so breadcrumbs identify the concrete controller.
     */
    protected val TAG: String = javaClass.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup,
                              savedInstanceState: Bundle?): View {
        Mint.leaveBreadcrumb("$TAG.onCreateView()")
        // The view is returned rather than attached here, hence attachToRoot is false.
        val view = inflater.inflate(getLayout(), container, false)
        onViewBound(view)
        return view
    }

    private fun getLayout(): Int {
        val cls = javaClass
        // Read by reflection from the runtime class; a controller without @Layout fails with
        // IllegalStateException the first time its view is created.
        val annotation = cls.getAnnotation(Layout::class.java)
        if (annotation != null) {
            return annotation.value
        } else {
            throw IllegalStateException(String.format("@%s annotation not found on class %s",
                Layout::class.java.simpleName, cls.name))
        }
    }

    @CallSuper
    override fun onDestroyView(view: View) {
        Mint.leaveBreadcrumb("$TAG.onDestroyView()")
        super.onDestroyView(view)
    }

    /**
     * Override this to do something immediately after the view is inflated.
     */
    protected open fun onViewBound(view: View) {}

    /**
     * Hard cast: throws if the controller has no activity or the activity is not an
     * AppCompatActivity, unlike setSupportActionBar below, which silently does nothing then.
     */
    protected val actionBar: ActionBar?
        get() = (activity as AppCompatActivity).supportActionBar

    protected fun setSupportActionBar(toolbar: Toolbar?) {
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
    }

    /**
     * Throws IllegalStateException when called while detached from an activity.
     */
    protected fun getString(@StringRes resId: Int, vararg formatArgs: Any) =
        activity?.getString(resId, *formatArgs) ?: throw IllegalStateException("Activity cannot be null.")

    fun hideKeyboard() {
        val controllerView = view
        // Does nothing when there is no application context or no input method service.
        val imm = applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(controllerView?.windowToken, 0)
        }
    }

}

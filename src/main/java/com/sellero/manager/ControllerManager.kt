/*
 * Shows one child router at a time inside a single container, keyed by an integer id. Switching
 * ids saves the outgoing router's state into savedPages and removes it, then builds or restores
 * the router for the new id. saveState and restoreState carry that map and the current id across
 * recreation of the host. handleBack forwards to whichever router is current.
 */
package com.sellero.manager

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

class ControllerManager(private val host: Controller, private val container: ViewGroup) {

    private var savedPages: SparseArray<Bundle> = SparseArray()

    /**
     * -1 means no router has been shown yet.
     */
    private var currentRouterId: Int = -1

    companion object {
        private var KEY_SAVED_PAGES = "ControllerManager.savedStates"
        private var KEY_CURRENT_ROUTER_ID = "ControllerManager.routerId"
    }

    /**
     * Router tags combine container id and page id, e.g. container 7 and id 2 give "7:2"; showing
     * the current id again does nothing and ignores the passed controller.
     */
    fun show(controller: Controller, id: Int) {
        val currentId = getRouterTag(currentRouterId)
        val tag = getRouterTag(id)
        if (tag != currentId) {
            if (currentRouterId != -1) {
                val currentRouter = host.getChildRouter(container, currentId)
                // State is captured before the router is removed, so returning to this id can
                // bring back its back stack.
                destroyItem(currentRouterId, currentRouter)
            }

            instantiateItem(controller, id)
        }
    }

    private fun instantiateItem(controller: Controller, id: Int) {
        val routerTag = getRouterTag(id)
        val router = host.getChildRouter(container, routerTag)

        // Saved state is applied only to an empty router; when it restores a root, the controller
        // passed to show is not used.
        if (!router.hasRootController()) {
            val savedInstanceState = savedPages.get(id)
            if (savedInstanceState != null) {
                router.restoreInstanceState(savedInstanceState)
            }
        }

        router.rebindIfNeeded()
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(controller))
        }
        currentRouterId = id
    }

    private fun destroyItem(id: Int, router: Router) {
        val outState = Bundle()
        // Overwrites any earlier snapshot for the same id.
        router.saveInstanceState(outState)
        savedPages.put(id, outState)
        host.removeChildRouter(router)
    }

    fun saveState(): Parcelable {
        val bundle = Bundle()
        bundle.putSparseParcelableArray(KEY_SAVED_PAGES, savedPages)
        bundle.putInt(KEY_CURRENT_ROUTER_ID, currentRouterId)
        return bundle
    }

    fun restoreState(state: Parcelable?) {
        val bundle = state as? Bundle
        if (bundle != null) {
            // If the bundle has no saved pages, the existing map is kept.
            savedPages = bundle.getSparseParcelableArray(KEY_SAVED_PAGES) ?: savedPages
            currentRouterId = bundle.getInt(KEY_CURRENT_ROUTER_ID, -1)
        }
    }

    private fun getRouterTag(id: Int): String {
        return container.id.toString() + ":" + id
    }

    /**
     * If nothing has been shown, this looks up the router tagged with id -1.
     */
    fun handleBack(): Boolean {
        val currentId = getRouterTag(currentRouterId)
        val currentRouter = host.getChildRouter(container, currentId)
        return currentRouter.handleBack()
    }

}

package com.sellero.manager.main.home.map.bottomsheet

/**
 * Assign-click callback that ignores the click and does nothing.
 */
internal object DetailDrawerBinderOnAssignClicked1 : Function0<Unit> {
    override fun invoke() {
    }
}

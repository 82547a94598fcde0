package com.sellero.manager.main.home.map.bottomsheet

/**
 * Street-view callback that ignores the given string and does nothing.
 */
internal object DetailDrawerBinderOnStreetViewClicked1 : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}

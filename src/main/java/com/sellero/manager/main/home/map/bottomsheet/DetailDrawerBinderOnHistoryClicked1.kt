package com.sellero.manager.main.home.map.bottomsheet

/**
 * History callback that ignores the given string and does nothing.
 */
internal object DetailDrawerBinderOnHistoryClicked1 : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}

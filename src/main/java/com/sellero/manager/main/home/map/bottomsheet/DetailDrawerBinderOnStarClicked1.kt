package com.sellero.manager.main.home.map.bottomsheet

/**
 * Star callback that returns false for every input string.
 */
internal object DetailDrawerBinderOnStarClicked1 : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return false
    }
}

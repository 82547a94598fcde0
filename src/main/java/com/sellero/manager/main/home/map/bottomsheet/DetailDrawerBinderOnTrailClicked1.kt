package com.sellero.manager.main.home.map.bottomsheet

/**
 * Trail callback that returns false for every input string.
 */
internal object DetailDrawerBinderOnTrailClicked1 : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return false
    }
}

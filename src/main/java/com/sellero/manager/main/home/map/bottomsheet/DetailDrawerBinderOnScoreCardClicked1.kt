package com.sellero.manager.main.home.map.bottomsheet

/**
 * Scorecard callback that ignores both strings and does nothing.
 */
internal object DetailDrawerBinderOnScoreCardClicked1 : Function2<String, String, Unit> {
    override fun invoke(first: String, second: String) {
    }
}

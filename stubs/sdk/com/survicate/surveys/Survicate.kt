// Stand-in for the Survicate SDK's Survicate (not served): keeps the screens entered, in order; shows no survey.
package com.survicate.surveys

object Survicate {
    val screens = ArrayList<String>()

    fun enterScreen(screenName: String) {
        screens.add(screenName)
    }
}

// Stand-in for Survicate's event entry point (Survicate SDK, not served; obfuscated name kept as called): records
// the events and screens the app reports, which Survicate would match against its surveys.
package com.survicate.surveys

object f {
    /** Names reported, in order. */
    val events: MutableList<String> = mutableListOf()

    @JvmStatic
    fun Az(name: String) {
        events += name
    }
}

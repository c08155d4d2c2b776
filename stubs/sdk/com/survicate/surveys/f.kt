// Stand-in for the Survicate SDK's entry point under the (obfuscated) name its callers use, f.Az(name): the SDK
// is not served. Keeps the names it was given, in order; shows no survey.
package com.survicate.surveys

object f {
    val names = ArrayList<String>()

    fun Az(name: String) {
        names.add(name)
    }
}

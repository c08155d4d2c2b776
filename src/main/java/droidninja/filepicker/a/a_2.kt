/*
 * Declares one method, aFc, with no arguments and no result.
 */
package droidninja.filepicker.a

interface a_2 {
    fun aFc()
}

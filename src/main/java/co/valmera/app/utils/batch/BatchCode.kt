/*
 * Holds one batch code string, set once in the constructor.
 */
package co.valmera.app.utils.batch

class BatchCode(batchCode: String) {
    val batchCode = batchCode
}

package co.valmera.app.data.model.batch.list

/**
 * A batch opened by its code, and the signed-in co-owner's permissions there (null for the owner).
 */
class BatchDetailsModel {
    var batch: BatchList? = null
    /**
     * Check this for null before reading permissions, because the owner has none here.
     */
    var coownerSettings: BatchCoownerSettings? = null
}

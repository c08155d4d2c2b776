package co.valmera.app.data.model.batch.overview

/**
 * A day's classes of a batch, the dates that have attendance and the student counts.
 */
class BatchTimingsModel {
    var data: Data? = null

    class Data {
        /**
         * Each entry is a date that has attendance. The list is null when absent.
         */
        var selectedDates: ArrayList<String>? = null
        var timings: ArrayList<Timing>? = null
        var totalStudentCount: Int? = null
        var totalStudentInBatch: Int? = null
    }
}

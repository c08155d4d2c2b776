/*
 * Holds a sub-tab's test results as StudentBatchTest rows under data.performanceData, which
 * defaults to an empty list.
 */
package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTest

/**
 * A sub-tab's tests, newest first.
 */
class PerformanceResponseModel(val data: Data) : BaseResponseModel() {
    class Data(val performanceData: ArrayList<StudentBatchTest> = arrayListOf())
}

/*
 * Holds the courses tab's answer, nested as data.responseData.courses, with every level nullable.
 */
package co.valmera.app.data.model.studentprofile.course

import co.valmera.app.data.model.base.BaseResponseModel

class CoursesTabResponse(val data: Data? = null) : BaseResponseModel() {
    class Data(val responseData: ResponseData? = null)
    class ResponseData(val courses: ArrayList<CourseModel>? = null)
}

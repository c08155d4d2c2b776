/*
 * Holds one batch test of a student: its name, tutor, course and batch, test types, start and end
 * times, and marks.
 */
package co.valmera.app.data.model.student.dashboard

class StudentBatchTest(var id: Int = 0, var testName: String? = null, var tutorName: String? = null,
                       var courseName: String? = null, var batchName: String? = null, var testType: Int? = null,
                       var onlineTestType: Int? = null, var startTime: String? = null, var endTime: String? = null,
                       var scoredMarks: Float? = null, var maxMarks: Float? = null)

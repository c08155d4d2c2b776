/*
 * Holds one course of a profile: name, tutor and progress.
 */
package co.valmera.app.data.model.studentprofile.course

class CourseModel(var id: Int = 0, var name: String? = null, var tutorName: String? = null, var progress: Int? = null)

/*
 * Holds one assignment of a student's profile: title, batch, due date, status.
 */
package co.valmera.app.data.model.studentprofile.Assignment

class AssignmentModel(var id: Int = 0, var title: String? = null, var batchName: String? = null,
                      var dueDate: String? = null, var status: String? = null)

package co.valmera.app.data.model.base

import java.io.Serializable

/**
 * A student as other screens refer to one (the live room, batch lists, a batch's attendance): id, name and picture.
 */
class StudentBaseModel(var id: Int = 0, var name: String? = null, var imageUrl: String? = null) : Serializable {
    /** The profile's batch options name the student's id so. */
    fun setStudentId(studentId: Int) {
        // This sets the same field as id; only the name differs.
        id = studentId
    }
}

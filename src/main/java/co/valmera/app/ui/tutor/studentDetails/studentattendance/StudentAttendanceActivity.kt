package co.valmera.app.ui.tutor.studentDetails.studentattendance

import co.valmera.app.ui.common.utils.PlainScreenActivity

/** The attendance of a student in one batch ("PARAM_BATCH_CODE", "PARAM_BATCH_ID", "PARAM_BATCH_CREATED_DATE", "PARAM_STUDENT"). */
class StudentAttendanceActivity : PlainScreenActivity()

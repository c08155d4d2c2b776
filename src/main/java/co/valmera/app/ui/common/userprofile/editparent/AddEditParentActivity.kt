package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.ui.common.utils.PlainScreenActivity

/** Adds or edits the parent of a student ("EXTRA_STUDENT_ID", "EXTRA_PARENT_ID", "EXTRA_USER_NAME", "EXTRA_USER_NUMBER"). */
class AddEditParentActivity : PlainScreenActivity()

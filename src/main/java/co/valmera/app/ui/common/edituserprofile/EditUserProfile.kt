package co.valmera.app.ui.common.edituserprofile

import co.valmera.app.ui.common.utils.PlainScreenActivity

/**
 * Edits one profile section: the section (under [Keys.bundleKey] in a bundle of the same key), the user id and the
 * section's position; Done hands them back.
 */
class EditUserProfile : PlainScreenActivity() {

    /**
     * The opening and the receiving side must read these same keys, or the section, id and
     * position are lost.
     */
    object Keys {
        fun bundleKey() = "EXTRA_SECTION_BUNDLE"
        fun userIdKey() = "EXTRA_USER_ID"
        fun positionKey() = "EXTRA_POSITION"
    }
}

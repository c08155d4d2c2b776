package co.valmera.app.ui.tutor.batchdetails.students

import androidx.fragment.app.Fragment

/**
 * The batch's students tab (not built here): its tag names the tab, and hosts that can open it implement
 * [OnFragmentInteractionListener].
 */
class StudentsFragment : Fragment() {

    interface OnFragmentInteractionListener

    companion object {
        const val TAG = "StudentsFragment"
    }
}

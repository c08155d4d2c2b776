package co.valmera.app.di.component

import co.valmera.app.di.module.ActivityModule
import co.valmera.app.di.module.ProfileModule
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.assignment.AssignmentProfileFragment
import co.valmera.app.ui.common.userprofile.batchfilter.SubTabFragment
import co.valmera.app.ui.common.userprofile.batchprogress.BatchProgressFragment
import co.valmera.app.ui.common.userprofile.course.CoursesFragment
import co.valmera.app.ui.common.userprofile.info.StudentInfoFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import dagger.Subcomponent

/**
 * A screen's graph: presenters and view models for the activity and its fragments, which inject themselves
 * through BaseActivity/BaseFragment's component getters.
 */
@Subcomponent(
    modules = [
        ActivityModule::class,
        ProfileModule::class,
    ]
)
interface ActivityComponent {
    fun inject(activity: UserProfileActivity)
    fun inject(fragment: StudentInfoFragment)
    fun inject(fragment: SubTabFragment)
    fun inject(fragment: BatchProgressFragment)
    fun inject(fragment: PaymentsFragment)
    fun inject(fragment: AssignmentProfileFragment)
    fun inject(fragment: CoursesFragment)
}

/*
 * Declares the per-screen Dagger subcomponent built from the nine listed modules.
 * ApplicationComponent.activityComponent(ActivityModule) creates it, and each inject method fills
 * the @Inject members of the activity or fragment passed in. The component carries no scope
 * annotation, so each unscoped binding, such as ActivityModule's CompositeDisposable or the
 * presenters, is built anew at each injection point. @Singleton bindings come from the parent
 * graph.
 */
package co.valmera.app.di.component

import co.valmera.app.di.module.ActivityModule
import co.valmera.app.di.module.BatchesModule
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchAttendanceFragment
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.di.module.CourseDetailModule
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
        co.valmera.app.di.module.VideoStoreModule::class,
        co.valmera.app.di.module.LiveStreamModule::class,
        BatchesModule::class,
        CourseDetailModule::class,
        co.valmera.app.di.module.CardsModule::class,
        co.valmera.app.di.module.LiveModule::class,
        ProfileModule::class,
        co.valmera.app.di.ViewModelModule::class,
    ]
)
/**
 * Dagger injects by the parameter's declared type. A subclass passed to one of these methods gets
 * only the members that type declares or inherits, so a new screen needs its own method.
 */
interface ActivityComponent {
    fun inject(fragment: co.valmera.app.ui.common.videostore.VideoStoreFragment)
    fun inject(fragment: co.valmera.app.ui.common.videostore.coursestab.CoursesTabFragment)
    fun inject(fragment: co.valmera.app.ui.common.livestream.LiveStreamFragment)
    fun inject(fragment: BatchesListFragment)
    fun inject(fragment: BatchAttendanceFragment)
    fun inject(activity: co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity)
    fun inject(fragment: co.valmera.app.ui.common.videostore.batchdetail.content.ContentListFragment)
    fun inject(fragment: co.valmera.app.ui.common.videostore.batchdetail.contentupdates.CourseUpdatesFragment)
    fun inject(fragment: co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment)
    fun inject(fragment: co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment)
    fun inject(fragment: co.valmera.app.ui.live.ui.room.RoomFragment)
    fun inject(activity: UserProfileActivity)
    fun inject(fragment: StudentInfoFragment)
    fun inject(fragment: SubTabFragment)
    fun inject(fragment: BatchProgressFragment)
    fun inject(fragment: PaymentsFragment)
    fun inject(fragment: AssignmentProfileFragment)
    fun inject(fragment: CoursesFragment)
    fun inject(fragment: co.valmera.app.ui.common.videostore.faculty.FacultyFragment)
}

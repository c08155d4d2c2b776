package co.valmera.app.di.component

import co.valmera.app.di.module.ActivityModule
import co.valmera.app.di.module.CourseDetailModule
import dagger.Subcomponent

/**
 * A screen's graph: presenters and view models for the activity and its fragments, which inject themselves
 * through BaseActivity/BaseFragment's component getters.
 */
@Subcomponent(
    modules = [
        ActivityModule::class,
        co.valmera.app.di.module.VideoStoreModule::class,
        CourseDetailModule::class,
    ]
)
interface ActivityComponent {
    fun inject(fragment: co.valmera.app.ui.common.videostore.VideoStoreFragment)
    fun inject(fragment: co.valmera.app.ui.common.videostore.coursestab.CoursesTabFragment)
    fun inject(activity: co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity)
    fun inject(fragment: co.valmera.app.ui.common.videostore.batchdetail.content.ContentListFragment)
    fun inject(fragment: co.valmera.app.ui.common.videostore.batchdetail.contentupdates.CourseUpdatesFragment)
}

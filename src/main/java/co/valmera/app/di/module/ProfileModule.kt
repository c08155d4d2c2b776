package co.valmera.app.di.module

import co.valmera.app.ui.common.userprofile.assignment.AssignmentProfilePresenter
import co.valmera.app.ui.common.userprofile.assignment.AssignmentProfilePresenterImpl
import co.valmera.app.ui.common.userprofile.assignment.AssignmentProfileView
import co.valmera.app.ui.common.userprofile.batchfilter.PerformancePresenter
import co.valmera.app.ui.common.userprofile.batchfilter.PerformanceMvpPresenter
import co.valmera.app.ui.common.userprofile.batchfilter.PerformanceMvpView
import co.valmera.app.ui.common.userprofile.batchprogress.BatchActionPresenter
import co.valmera.app.ui.common.userprofile.batchprogress.BatchActionMvpPresenter
import co.valmera.app.ui.common.userprofile.batchprogress.BatchListView
import co.valmera.app.ui.common.userprofile.course.CoursesMvpPresenter
import co.valmera.app.ui.common.userprofile.course.CoursesMvpView
import co.valmera.app.ui.common.userprofile.course.CoursesPresenter
import co.valmera.app.ui.common.userprofile.info.InfoMvpPresenter
import co.valmera.app.ui.common.userprofile.info.InfoMvpView
import co.valmera.app.ui.common.userprofile.info.InfoPresenter
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenter
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenterImpl
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsView
import dagger.Module
import dagger.Provides

/**
 * The student profile tabs' presenters.
 */
@Module
class ProfileModule {

    @Provides
    fun provideInfoPresenter(p: InfoPresenter<InfoMvpView>): InfoMvpPresenter<InfoMvpView> = p

    @Provides
    fun providePerformancePresenter(p: PerformancePresenter<PerformanceMvpView>): PerformanceMvpPresenter<PerformanceMvpView> = p

    @Provides
    fun provideBatchActionPresenter(p: BatchActionPresenter<BatchListView>): BatchActionMvpPresenter<BatchListView> = p

    @Provides
    fun providePaymentsPresenter(p: PaymentsPresenterImpl<PaymentsView>): PaymentsPresenter<PaymentsView> = p

    @Provides
    fun provideAssignmentPresenter(p: AssignmentProfilePresenterImpl<AssignmentProfileView>): AssignmentProfilePresenter<AssignmentProfileView> = p

    @Provides
    fun provideCoursesPresenter(p: CoursesPresenter<CoursesMvpView>): CoursesMvpPresenter<CoursesMvpView> = p
}

/*
 * Binds each profile tab's presenter interface, fixed to its view type, to the concrete presenter,
 * so a tab fragment injects only the interface. No method is scoped, so two fragments asking for
 * the same interface get separate presenters.
 */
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
    fun provideInfoPresenter(presenter: InfoPresenter<InfoMvpView>): InfoMvpPresenter<InfoMvpView> = presenter

    @Provides
    fun providePerformancePresenter(presenter: PerformancePresenter<PerformanceMvpView>): PerformanceMvpPresenter<PerformanceMvpView> = presenter

    @Provides
    fun provideBatchActionPresenter(presenter: BatchActionPresenter<BatchListView>): BatchActionMvpPresenter<BatchListView> = presenter

    /**
     * The request and return keys must use the same view type; PaymentsPresenter with any other
     * type argument has no binding here.
     */
    @Provides
    fun providePaymentsPresenter(presenter: PaymentsPresenterImpl<PaymentsView>): PaymentsPresenter<PaymentsView> = presenter

    @Provides
    fun provideAssignmentPresenter(presenter: AssignmentProfilePresenterImpl<AssignmentProfileView>): AssignmentProfilePresenter<AssignmentProfileView> = presenter

    /**
     * Another provider elsewhere in the component with the same return type would be a duplicate
     * binding and fail the Dagger build.
     */
    @Provides
    fun provideCoursesPresenter(presenter: CoursesPresenter<CoursesMvpView>): CoursesMvpPresenter<CoursesMvpView> = presenter
}

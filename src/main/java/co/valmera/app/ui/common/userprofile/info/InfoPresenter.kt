/*
 * Loads a user's profile info, deletes a parent from a student, and stores the name, bio and an
 * edit flag through DataManager. Network calls run on the io scheduler, return on the ui scheduler
 * and are added to compositeDisposable. A failed parent deletion passes its ids to handleError in
 * a bundle tagged "Delete_Parent_API". onDialogResult reads that same tag and those keys to call
 * deleteParent again, so the strings in both places must match. The edit flag lives in
 * DataManager's isUxCamEnabledFlag, which setEditable writes and hasChanges reads.
 */
package co.valmera.app.ui.common.userprofile.info

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class InfoPresenter<V : InfoMvpView>
@Inject constructor(dataManager: DataManager,
                    schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InfoMvpPresenter<V> {

    companion object {}

    /**
     * The base hook runs first, and only the "Delete_Parent_API" tag is handled here.
     */
    override fun onDialogResult(bundle: Bundle?, tag: String?) {
        super.onDialogResult(bundle, tag)

        when (tag) {

            "Delete_Parent_API" -> {
                // These values are null only when the bundle is null. A bundle that lacks a key
                // yields 0, and that 0 is passed on to deleteParent.
                val studentId = bundle?.getInt("PARAM_STUDENT_ID")
                val parentId = bundle?.getInt("PARAM_PARENT_ID")
                if (studentId != null && parentId != null) {
                    deleteParent(studentId, parentId)
                }
            }

        }
    }

    override fun fetchInfo(userId: Int, entityId: Int) {
        if (!isViewAttached) {
            return
        }

        mvpView.showLoading(false)

        compositeDisposable.add(dataManager.getInfo(dataManager.orgName, userId, entityId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { infoResponseModel -> onInfoLoaded(infoResponseModel) },
                        { throwable -> onInfoError(throwable, userId) }
                ))
    }

    private fun onInfoError(throwable: Throwable, userId: Int) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideLoading(false)
        // 406 responses are not reported
        if (throwable is RetrofitException)
            if (throwable.errorCode == 406) {
            } else {
                // The user id goes in the bundle under the "API_FETCH_TABS" tag; no hook of this
                // presenter answers that tag, so the Retry handleError offers does nothing.
                val bundle = Bundle()
                bundle.putInt("PARAM_USER_ID", userId)
                handleError(throwable, bundle, "API_FETCH_TABS")
            }

    }

    private fun onInfoLoaded(infoResponseModel: InfoResponseModel) {
        if (!isViewAttached) {
            return
        }

        // The view receives the data before the loading indicator is hidden.
        mvpView.onInfoLoaded(infoResponseModel)
        mvpView.hideLoading(false)
    }

    /**
     * This is called directly or from onDialogResult with the ids that a failed call stored.
     */
    override fun deleteParent(studentId: Int, parentId: Int) {
        mvpView.showLoading()

        compositeDisposable.add(dataManager.deleteParent(dataManager.orgName, studentId, parentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { response -> onDeleteSuccess(this, response)},
                        {throwable -> onDeleteError(this, studentId, parentId, throwable)}
                ))
    }

    /**
     * After a successful delete, the view shows the server message (which may be null), closes its
     * dialog and is told that the parents changed.
     */
    private fun onDeleteSuccess(presenter: InfoPresenter<V>, baseResponseModel: BaseResponseModel?) {
        if (!presenter.isViewAttached) {
            return
        }

        presenter.mvpView.hideLoading()
        presenter.mvpView.showMessage(baseResponseModel?.message)
        presenter.mvpView.closeDialog()
        presenter.mvpView.onParentsChanged()
    }

    /**
     * The ids are packed under the keys onDialogResult reads, so a result under the same tag
     * repeats this exact delete. A throwable that is not a RetrofitException reaches handleError
     * as null.
     */
    private fun onDeleteError(presenter: InfoPresenter<V>, studentId: Int, parentId: Int, throwable: Throwable?) {
        if (!presenter.isViewAttached) {
            return
        }

        presenter.mvpView.hideLoading()

        val bundle = Bundle()
        bundle.putInt("PARAM_STUDENT_ID", studentId)
        bundle.putInt("PARAM_PARENT_ID", parentId)
        presenter.handleError(throwable as? RetrofitException, bundle, "Delete_Parent_API")
    }

    override fun updateName(name: String) {
        dataManager.saveUserName(name)
    }

    /**
     * Blank bios, for example "  ", are not saved. Other bios are saved without trimming.
     */
    override fun updateBio(bio: String) {
        if (bio.trim().isNotEmpty()) {
            dataManager.saveUserBio(bio)
        }
    }

    /**
     * Returns whatever setEditable last stored in the shared DataManager flag.
     */
    override fun hasChanges(): Boolean = dataManager.isUxCamEnabledFlag

    override fun setEditable(isEditable: Boolean) {
        dataManager.isUxCamEnabledFlag = isEditable
    }
}

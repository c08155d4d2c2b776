/*
 * Declares the presenter calls an info view uses: fetching info, deleting a parent, tracking an
 * edit flag, and saving the name or bio.
 */
package co.valmera.app.ui.common.userprofile.info

import co.valmera.app.ui.base.MvpPresenter

interface InfoMvpPresenter<V : InfoMvpView> : MvpPresenter<V> {

    fun fetchInfo(userId: Int, entityId: Int)

    fun deleteParent(studentId: Int, parentId: Int)

    fun hasChanges(): Boolean

    fun setEditable(isEditable: Boolean)

    fun updateName(name: String)

    fun updateBio(bio: String)
}

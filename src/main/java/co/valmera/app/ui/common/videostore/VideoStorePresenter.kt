/*
 * Declares what the video store screen asks of its presenter: loading the tabs, getting a survey
 * hash and deciding whether to show the survey, and reading the stored user, organisation, help
 * videos and premium flag.
 */
package co.valmera.app.ui.common.videostore

import android.content.Context
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.utils.AppConstants

interface VideoStorePresenter<V : VideoStoreView> : MvpPresenter<V> {
    fun fetchStoreTabs()
    fun fetchSurveyHash(context: Context?)
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun shouldShowSurvey(hash: String): Boolean
    fun getUserModel(): UserBaseModel?
    fun getOrgDetails(): AppConstants.OrgDetails?
    fun isTutorPremium(): Boolean
}

package co.valmera.app.data;

import co.valmera.app.data.db.chat.MessageAttachmentHelper;
import co.valmera.app.data.db.offlinePlayer.ContentHelper;
import co.valmera.app.data.network.ApiHelper;
import co.valmera.app.data.prefs.UserPrefs;

/**
 * The app's single data facade: stored user state (UserPrefs), the REST API (ApiHelper) and the local stores.
 * Each member here hands on to the helper that holds the data; callers read getters both as calls and as
 * Kotlin properties.
 */
public abstract class DataManager {

    protected final UserPrefs prefs;
    protected final ApiHelper api;
    protected final MessageAttachmentHelper attachments;
    protected final ContentHelper content;

    public DataManager(UserPrefs prefs, ApiHelper api, MessageAttachmentHelper attachments, ContentHelper content) {
        this.prefs = prefs;
        this.api = api;
        this.attachments = attachments;
        this.content = content;
    }

    /** Called once the user's data is stored. */
    public abstract void onDataReady();

    public void clearUtmData() {
        prefs.clearUtmData();
    }

    public String getAccessToken() {
        return prefs.getAccessToken();
    }

    public String getOrgName() {
        return prefs.getOrgName();
    }

    public int getUserType() {
        return prefs.getUserType();
    }

    public int getCurrentUserId() {
        return prefs.getCurrentUserId();
    }

    // Video store (issue 6): store tabs, online courses, help videos, the survey hash and the signed-in user.
    public io.reactivex.Observable<co.valmera.app.data.model.videostore.storetabs.StoreTabsModel> getStoreTabs() {
        return api.getStoreTabs(getAccessToken(), getOrgName());
    }

    public io.reactivex.Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getOnlineCourses(
            String orgName, String tabCategoryId, String search, Integer branchId, String filterIds,
            String categoryIds, int limit, int offset) {
        return api.getOnlineCourses(getAccessToken(), orgName, tabCategoryId, search, branchId, filterIds, categoryIds, limit, offset);
    }

    public io.reactivex.Observable<co.valmera.app.data.model.survey.SurveyHashModel> getSurveyHash(String screen) {
        return api.getSurveyHash(getAccessToken(), getOrgName(), screen);
    }

    public java.util.ArrayList<co.valmera.app.data.model.jwplayer.HelpVideoData> getHelpVideos() {
        return prefs.getHelpVideos();
    }

    public co.valmera.app.data.model.base.UserBaseModel getUserBaseModel() {
        return new co.valmera.app.data.model.base.UserBaseModel(prefs.getCurrentUserId(), prefs.getUserName(),
                prefs.getUserEmail(), prefs.getUserPhone() == null ? "" : prefs.getUserPhone(), prefs.getUserType());
    }

    public co.valmera.app.utils.AppConstants.OrgDetails getOrgDetails() {
        Integer orgId = prefs.getOrgId().isEmpty() ? null : Integer.valueOf(prefs.getOrgId());
        return new co.valmera.app.utils.AppConstants.OrgDetails(prefs.getOrgCode(), orgId, prefs.getOrgName(), prefs.getOrgUrl());
    }

    public int getTutorPremiumStatus() {
        return prefs.getTutorPremiumStatus();
    }

    /** A SurveyMonkey survey is shown once per hash. */
    public boolean isSurveyShown(String hash) {
        return prefs.hasLoginFlag("PREF_KEY_SURVEY_" + hash);
    }

    public void setSurveyShown(String hash) {
        prefs.saveFlag("PREF_KEY_SURVEY_" + hash, true);
    }
}

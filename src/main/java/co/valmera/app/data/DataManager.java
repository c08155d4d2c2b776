package co.valmera.app.data;

import co.valmera.app.data.db.chat.MessageAttachmentHelper;
import co.valmera.app.data.db.offlinePlayer.OfflineContent;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse;
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.videostore.content.GetBatchContentModel;
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel;
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel;
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyResponseModel;
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import retrofit2.Call;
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

    // Chat report: the reasons to offer for a report of [type] ("conversation" or "user").
    public io.reactivex.Observable<co.valmera.app.data.model.chatV2.ReportChatModel> getReportOptions(String type) {
        return api.getReportOptions(getAccessToken(), getOrgName(), type);
    }

    // Chat report: reports the conversation or user [entityId] for the reasons [reportIds], with a comment.
    public io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> reportChat(
            String type, int entityId, java.util.List<Integer> reportIds, String comment) {
        java.util.Map<String, Object> report = new java.util.HashMap<>();
        report.put("type", type);
        report.put("entityId", entityId);
        report.put("reportIds", reportIds);
        report.put("comment", comment);
        return api.reportChat(getAccessToken(), getOrgName(), report);
    }

    // Course detail (issue 7): content list, updates, overview, faculty, offline store and watch records.

    public Observable<GetBatchContentModel> getBatchContent(String orgName, Integer folderId, int limit, int offset,
                                                            String search, Integer courseId, Integer isFreeContent) {
        return api.getBatchContent(orgName, folderId, limit, offset, search, courseId, isFreeContent);
    }

    public Observable<BaseResponseModel> postCourseEvent(String orgName, int courseId, JsonObject params) {
        return api.postCourseEvent(orgName, courseId, params);
    }

    public Observable<BaseResponseModel> postPurchaseCourse(String orgName, JsonObject params) {
        return api.postPurchaseCourse(orgName, params);
    }

    public void saveLoginInfo(String key, String value) {
        prefs.saveLoginInfo(key, value);
    }

    public Observable<GetCourseUpdatesModel> getCourseUpdates(String token, int courseId) {
        return api.getCourseUpdates(token, courseId);
    }

    public Observable<BaseResponseModel> acceptCourseUpdates(String token, int courseId) {
        return api.acceptCourseUpdates(token, courseId);
    }

    public Observable<CourseCouponsModel> postCouponQuery(JsonObject params) {
        return api.postCouponQuery(params);
    }

    public Observable<CourseCouponApplyModel> postCouponMutation(JsonObject params) {
        return api.postCouponMutation(params);
    }

    public Observable<UpcomingListResponseModel> getUpcomingLiveClasses(String token, int courseId, int limit, int offset) {
        return api.getUpcomingLiveClasses(token, courseId, limit, offset);
    }

    public Observable<GetOverviewModel> getOverview(String token, int courseId, boolean storeEvent) {
        return api.getOverview(token, courseId, storeEvent);
    }

    public GetOverviewModel.States getOverviewStates() {
        return prefs.getOverviewStates();
    }

    public Observable<CreateLiveSessionResponseModel> startStudentLiveSession(String token, JsonObject params) {
        return api.startStudentLiveSession(token, params);
    }

    public Observable<CreateLiveSessionResponseModel> startTutorLiveSession(String token, JsonObject params) {
        return api.startTutorLiveSession(token, params);
    }

    public Observable<CourseListModel> getCourseList(String token, String url) {
        return api.getCourseList(token, url);
    }

    public Observable<LikeResponseModel> likeContent(String token, JsonObject params) {
        return api.likeContent(token, params);
    }

    public Observable<BaseResponseModel> addCourseToLibrary(String token, JsonObject params) {
        return api.addCourseToLibrary(token, params);
    }

    public Observable<FacultyAddedResponseModel> addFacultyMembers(String orgName, int courseId, JsonObject params) {
        return api.addFacultyMembers(orgName, courseId, params);
    }

    public Observable<UpdateFacultyResponseModel> updateFacultyStatus(String orgName, int courseId, JsonObject params) {
        return api.updateFacultyStatus(orgName, courseId, params);
    }

    public Observable<AllFacultiesResponseModel> getAllFaculties(String orgName, int courseId, int limit, int offset, String search) {
        return api.getAllFaculties(orgName, courseId, limit, offset, search);
    }

    public Call<SubscriberUpdateResponse> updateSubscriber(String orgName, JsonObject params) {
        return api.updateSubscriber(orgName, params);
    }

    public void setNotificationsOn(boolean on) {
        prefs.setNotificationsOn(on);
    }

    public void saveFlag(String key, boolean flag) {
        prefs.saveFlag(key, flag);
    }

    public void saveOfflineContent(OfflineContent content) {
        this.content.saveOfflineContent(content);
    }

    public void saveContentItem(OfflineContent content) {
        this.content.saveOfflineContent(content);
    }

    public OfflineContent getOfflineContent(String id) {
        return content.getOfflineContent(id);
    }

    public int getOfflineContentStatus(String id) {
        return content.getOfflineContentStatus(id);
    }

    public void deleteOfflineContent(String id) {
        content.deleteOfflineContent(id);
    }

    public void updateVideoCount(String id, String updatedAt, int count) {
        content.updateVideoCount(id, updatedAt, count);
    }

    public void updateVideoDuration(String id, String updatedAt, long duration, long lastSeek) {
        content.updateVideoDuration(id, updatedAt, duration, lastSeek);
    }

    public void updateTimeSpent(String id, String updatedAt, long timeSpent) {
        content.updateTimeSpent(id, updatedAt, timeSpent);
    }

    public void updateStatus(String id, String updatedAt, int status) {
        content.updateStatus(id, updatedAt, status);
    }

    // Country picker (issue 15)
    public Observable<co.valmera.app.data.model.signups.CountryListResponse> getCountries(String search) {
        return api.getCountries(search);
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

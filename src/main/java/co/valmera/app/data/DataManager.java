package co.valmera.app.data;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchBaseListModel;
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel;
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel;
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse;
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel;
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import java.util.List;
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

    // Student profile: the signed-in user's name, the edit-hint flag and the profile tabs' calls.

    public String getUserName() {
        return prefs.getUserName();
    }

    public void saveUserName(String name) {
        prefs.saveUserName(name);
    }

    public void saveUserBio(String bio) {
        prefs.saveLoginInfo("PREF_KEY_USER_BIO", bio);
    }

    public boolean isUxCamEnabledFlag() {
        return prefs.isUxCamEnabledFlag();
    }

    public void setUxCamEnabledFlag(boolean enabled) {
        prefs.setUxCamEnabled(enabled ? 1 : 0);
    }

    public Observable<TabsResponseModel> getTabs(String org, int userId) {
        return api.getTabs(getAccessToken(), org, userId);
    }

    public Observable<InfoResponseModel> getInfo(String org, int userId, int entityId) {
        return api.getInfo(getAccessToken(), org, userId, entityId);
    }

    public Observable<BaseResponseModel> deleteParent(String org, int studentId, int parentId) {
        return api.deleteParent(getAccessToken(), org, studentId, parentId);
    }

    public Observable<PerformanceResponseModel> getPerformanceSummary(String org, int userId, int tabCategory, int subTabCategory) {
        return api.getPerformanceSummary(getAccessToken(), org, userId, tabCategory, subTabCategory);
    }

    public Observable<PerformanceResponseModel> getPerformanceDetails(String org, int userId, int tabCategory, int subTabCategory,
            List<Integer> batches, List<Integer> courses, String startTime, String endTime, List<Integer> testType) {
        return api.getPerformanceDetails(getAccessToken(), org, userId, tabCategory, subTabCategory, join(batches),
                join(courses), startTime, endTime, join(testType));
    }

    public Observable<TabListResponseDataModel<BatchProgressModel>> getPerformanceBatches(String org, int userId, int tabCategory) {
        return api.getPerformanceBatches(getAccessToken(), org, userId, tabCategory);
    }

    public Observable<CoursesTabResponse> getPerformanceCourses(String org, int userId, int tabCategory) {
        return api.getPerformanceCourses(getAccessToken(), org, userId, tabCategory);
    }

    public Observable<TabListResponseDataModel<BatchProgressModel>> getTabProgress(String org, int userId, int tabCategory) {
        return api.getTabProgress(getAccessToken(), org, userId, tabCategory);
    }

    public Observable<BatchBaseListModel> getLiveClassesBefore(String org, int permission, int type) {
        return api.getLiveClassesBefore(getAccessToken(), org, permission, type);
    }

    public Observable<BaseResponseModel> addStudentsToBatches(String org, JsonObject body) {
        return api.addStudentsToBatches(getAccessToken(), org, body);
    }

    public Observable<BaseResponseModel> removeStudentFromBatch(String org, int studentId, String batchCode) {
        return api.removeStudentFromBatch(getAccessToken(), org, studentId, batchCode);
    }

    public Observable<BaseResponseModel> updateStudentBatchStatus(String org, JsonObject body) {
        return api.updateStudentBatchStatus(getAccessToken(), org, body);
    }

    public Observable<BaseResponseModel> requestBatchJoin(String org, String batchCode, int studentId) {
        return api.requestBatchJoin(getAccessToken(), org, batchCode, studentId);
    }

    public Observable<CoursesTabResponse> getCourses(String org, int page, int limit) {
        return api.getCourses(getAccessToken(), org, page, limit);
    }

    public Observable<PaymentsResponseModel> getPayments(String org, int userId) {
        return api.getPayments(getAccessToken(), org, userId);
    }

    public Observable<TabListResponseDataModel<AssignmentModel>> getAssignments(String org, int userId, int tabCategory,
            List<Integer> batches) {
        return api.getAssignments(getAccessToken(), org, userId, tabCategory, join(batches));
    }

    /** Id lists travel as one comma-separated query value; null when there is no filter. */
    private static String join(List<Integer> ids) {
        if (ids == null) return null;
        StringBuilder out = new StringBuilder();
        for (Integer id : ids) out.append(out.length() == 0 ? "" : ",").append(id);
        return out.toString();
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
}

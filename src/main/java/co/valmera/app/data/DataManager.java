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
}

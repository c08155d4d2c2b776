package co.valmera.app.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import co.valmera.app.data.db.chat.MessageAttachmentHelper;
import co.valmera.app.data.db.offlinePlayer.ContentHelper;
import co.valmera.app.data.network.ApiHelper;
import co.valmera.app.data.prefs.UserPrefs;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchDetailsModel;
import co.valmera.app.data.model.batch.overview.BatchTimingsModel;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.folder.FolderContentModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import io.reactivex.Observable;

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

    // Tutor batches and attendance: the user's flags and the batch calls.
    public int getTutorId() {
        return prefs.getTutorId();
    }

    public int getTutorPremiumStatus() {
        return prefs.getTutorPremiumStatus();
    }

    public String getOrgUrl() {
        return prefs.getOrgUrl();
    }

    public String getSignInToken() {
        return prefs.getSignInToken();
    }

    public int getBannerCount() {
        return prefs.getBannerCount();
    }

    public int getBannerIndex() {
        return prefs.getBannerIndex();
    }

    public boolean isSoundOn() {
        return prefs.isSoundOn();
    }

    public int getPageIndex() {
        return prefs.getPageIndex();
    }

    public boolean isOfflineMode() {
        return prefs.isOfflineMode();
    }

    public boolean isPremiumUser() {
        return prefs.isPremiumUser();
    }

    public boolean isFirstLaunch() {
        return prefs.isFirstLaunch();
    }

    public boolean isNotificationsOn() {
        return prefs.isNotificationsOn();
    }

    public boolean isDarkMode() {
        return prefs.isDarkMode();
    }

    public String getUserName() {
        return prefs.getUserName();
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return prefs.getHelpVideos();
    }

    public void saveHelpVideos(ArrayList<HelpVideoData> videos) {
        prefs.saveHelpVideos(videos);
    }

    public Observable<BatchesListingModel> getBatchesList(String orgName, int limit, int offset, String name, String sortBy,
                                                          String label, int subOptionId) {
        return api.getBatchesList(getAccessToken(), orgName, limit, offset, name, sortBy, label, subOptionId);
    }

    public Observable<BatchesListingModel> getMyBatches(String accessToken, int limit, int offset, String search, String sort,
                                                        String label, int labelId) {
        return api.getBatchesList(accessToken, getOrgName(), limit, offset, search, sort, label, labelId);
    }

    public Observable<BatchesListingModel.BatchNew> createBatch(String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return api.createBatch(getAccessToken(), getOrgName(), body);
    }

    public Observable<BatchDetailsModel> getBatchDetails(String batchCode) {
        return api.getBatchDetails(getAccessToken(), getOrgName(), batchCode);
    }

    public Observable<BatchTimingsModel> getBatchTimings(String orgName, int batchId, String date, String filter, int limit,
                                                         int offset, String search) {
        return api.getBatchTimings(getAccessToken(), orgName, batchId, date, filter, limit, offset, search);
    }

    public Observable<ArrayList<StudentBaseModel>> getBatchStudents(int batchId) {
        return api.getBatchStudents(getAccessToken(), getOrgName(), batchId);
    }

    public Observable<BaseResponseModel> markAttendance(int batchId, JsonObject body) {
        return api.markAttendance(getAccessToken(), getOrgName(), batchId, body);
    }

    public Observable<FolderContentModel> getFolderContent(String orgName, int folderId, int courseId, int batchId, String search,
                                                           String type, String sortBy, int limit, int offset) {
        return api.getFolderContent(getAccessToken(), orgName, folderId, courseId, batchId, search, type, sortBy, limit, offset);
    }
}

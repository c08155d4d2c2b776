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

    // Live class recordings (livestream) and their offline copies.
    public io.reactivex.Observable<co.valmera.app.data.model.liveClasses.LiveClassListingModel> getLiveClassListing(
            String orgName, int status, int subjectId, String search, int limit, int offset) {
        return api.getLiveClassListing(getAccessToken(), orgName, status, subjectId, search, limit, offset);
    }

    public io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteLiveClass(String orgName, int id) {
        return api.deleteLiveClass(getAccessToken(), orgName, id);
    }

    public io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteLiveVideo(String orgName, int id) {
        return api.deleteLiveVideo(getAccessToken(), orgName, id);
    }

    public void saveContentItem(co.valmera.app.data.db.offlinePlayer.OfflineContent item) {
        content.saveContentItem(item);
    }

    public int getOfflineContentStatus(String id) {
        return content.getOfflineContentStatus(id);
    }

    public void deleteOfflineContent(String id) {
        content.deleteOfflineContent(id);
    }
}

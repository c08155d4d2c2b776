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
}

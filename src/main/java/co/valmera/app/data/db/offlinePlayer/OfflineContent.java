package co.valmera.app.data.db.offlinePlayer;

import java.io.Serializable;

/**
 * A content item kept for offline use, with its download status and watch limits.
 */
public class OfflineContent implements Serializable {

    private String id;
    private String name;
    private String description;
    private int status;
    private String type;
    private String url;
    private int nType;
    private String vidKey;
    private long duration;
    private int progress;
    private Long lastSeek;
    private Integer videoCountAvailable;
    private Long videoDurationAvailable;
    private Long videoMaxDuration;
    private Integer videoMaxCount;
    private int isCountLimited;
    private int isDurationLimited;
    private Integer securedDownloads;
    private String courseId;
    private long expiryDate;
    private String courseName;
    private String folderId;
    private String createdAt;
    private String updatedAt;

    public OfflineContent(String id, String name, String description, int status, String type, String url,
                          int nType, String vidKey, long duration) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.type = type;
        this.url = url;
        this.nType = nType;
        this.vidKey = vidKey;
        this.duration = duration;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public int getNType() { return nType; }
    public String getVidKey() { return vidKey; }
    public long getDuration() { return duration; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public Long getLastSeek() { return lastSeek; }
    public void setLastSeek(Long lastSeek) { this.lastSeek = lastSeek; }
    public Integer getVideoCountAvailable() { return videoCountAvailable; }
    public void setVideoCountAvailable(Integer videoCountAvailable) { this.videoCountAvailable = videoCountAvailable; }
    public Long getVideoDurationAvailable() { return videoDurationAvailable; }
    public void setVideoDurationAvailable(Long videoDurationAvailable) { this.videoDurationAvailable = videoDurationAvailable; }
    public Long getVideoMaxDuration() { return videoMaxDuration; }
    public void setVideoMaxDuration(Long videoMaxDuration) { this.videoMaxDuration = videoMaxDuration; }
    public Integer getVideoMaxCount() { return videoMaxCount; }
    public void setVideoMaxCount(Integer videoMaxCount) { this.videoMaxCount = videoMaxCount; }
    public int getIsCountLimited() { return isCountLimited; }
    public void setIsCountLimited(int isCountLimited) { this.isCountLimited = isCountLimited; }
    public int getIsDurationLimited() { return isDurationLimited; }
    public void setIsDurationLimited(int isDurationLimited) { this.isDurationLimited = isDurationLimited; }
    public Integer getSecuredDownloads() { return securedDownloads; }
    public void setSecuredDownloads(Integer securedDownloads) { this.securedDownloads = securedDownloads; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public void setCourseId(int courseId) { this.courseId = String.valueOf(courseId); }
    public long getExpiryDate() { return expiryDate; }
    public void setExpiryDate(long expiryDate) { this.expiryDate = expiryDate; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getFolderId() { return folderId; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}

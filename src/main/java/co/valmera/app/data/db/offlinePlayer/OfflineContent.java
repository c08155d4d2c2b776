/*
 * Keeps one record's values in private fields behind accessors. The constructor sets the nine
 * values from id to duration, and of these only status has a setter. Every other field starts at
 * its Java default and is filled in later through its setter. The boxed fields (lastSeek,
 * videoCountAvailable, videoDurationAvailable, videoMaxDuration, videoMaxCount and
 * securedDownloads) start as null, so reading one into a primitive before it is set throws a
 * NullPointerException, while the int and long fields start at 0.
 */
package co.valmera.app.data.db.offlinePlayer;

/**
 * A video saved for offline use, with its view limits and download state. Java, because callers use its members
 * both as getX()/setX() and as Kotlin properties.
 */
public class OfflineContent {

    /**
     * The key under which AppContentHelper stores and finds the record; with no setter, it is
     * fixed once constructed.
     */
    private String id;
    private String name;
    private String description;
    /**
     * Kept as the caller gives it; AppContentHelper writes it through setStatus, both for one id
     * and for every record that shares a url.
     */
    private int status;
    private String type;
    /**
     * AppContentHelper.updateStatusOfUrl matches records by exact string equality on this value.
     */
    private String url;
    /** The 7th constructor value: the course or folder the content was saved from. */
    private int parentId;
    private String vidKey;
    private long duration;
    /**
     * Null until the first setLastSeek; AppContentHelper.updateVideoDuration sets it together with
     * videoDurationAvailable.
     */
    private Long lastSeek;
    private Integer videoCountAvailable;
    private Long videoDurationAvailable;
    private Long videoMaxDuration;
    private Integer videoMaxCount;
    /**
     * Exposed as getVideoCountRestricted/setVideoCountRestricted, so Kotlin sees the property
     * videoCountRestricted, not isCountLimited; it is an int flag that starts at 0.
     */
    private int isCountLimited;
    /**
     * Likewise exposed as videoDurationRestricted through its accessors.
     */
    private int isDurationLimited;
    private Integer securedDownloads;
    private int downloadProgress;
    private long sizeInBytes;
    private String courseId;
    private String batchId;
    private String createdAt;
    /**
     * Each per-id update in AppContentHelper replaces this with the caller's value, so it holds
     * the value passed with the last such update.
     */
    private String updatedAt;
    private String serverId;
    private String deletedAt;
    private long lastSeekTime;
    private long expiryDate;
    private String courseName;
    private String folderId;
    /**
     * AppContentHelper.updateTimeSpent overwrites this rather than adding to it: passing 30 after
     * 50 leaves 30.
     */
    private long timeSpent;

    public OfflineContent(String id, String name, String description, int status, String type, String url,
                          int parentId, String vidKey, long duration) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.type = type;
        this.url = url;
        this.parentId = parentId;
        this.vidKey = vidKey;
        this.duration = duration;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public int getParentId() { return parentId; }
    public String getVidKey() { return vidKey; }
    public long getDuration() { return duration; }
    public Long getLastSeek() { return lastSeek; }
    public void setLastSeek(Long lastSeek) { this.lastSeek = lastSeek; }
    public Integer getVideoCountAvailable() { return videoCountAvailable; }
    /**
     * AppContentHelper.updateVideoCount reaches this setter through Kotlin property syntax, boxing
     * its Int argument.
     */
    public void setVideoCountAvailable(Integer value) { this.videoCountAvailable = value; }
    public Long getVideoDurationAvailable() { return videoDurationAvailable; }
    public void setVideoDurationAvailable(Long value) { this.videoDurationAvailable = value; }
    public Long getVideoMaxDuration() { return videoMaxDuration; }
    public void setVideoMaxDuration(Long value) { this.videoMaxDuration = value; }
    public Integer getVideoMaxCount() { return videoMaxCount; }
    public void setVideoMaxCount(Integer value) { this.videoMaxCount = value; }

    /** The count-limit flag. */
    public int getVideoCountRestricted() { return isCountLimited; }
    public void setVideoCountRestricted(int flag) { isCountLimited = flag; }

    /** The duration-limit flag. */
    public int getVideoDurationRestricted() { return isDurationLimited; }
    public void setVideoDurationRestricted(int flag) { isDurationLimited = flag; }

    public Integer getSecuredDownloads() { return securedDownloads; }
    public void setSecuredDownloads(Integer value) { this.securedDownloads = value; }

    /** Download progress in percent. */
    public int getDownloadProgress() { return downloadProgress; }
    public void setDownloadProgress(int value) { this.downloadProgress = value; }

    public long getSizeInBytes() { return sizeInBytes; }
    public void setSizeInBytes(long value) { this.sizeInBytes = value; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    /**
     * Overload for numeric ids: setCourseId(42) stores "42", so getCourseId returns a String
     * either way.
     */
    public void setCourseId(int courseId) { this.courseId = String.valueOf(courseId); }
    public String getBatchId() { return batchId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getDeletedAt() { return deletedAt; }
    public void setDeletedAt(String deletedAt) { this.deletedAt = deletedAt; }
    public long getLastSeekTime() { return lastSeekTime; }
    public void setLastSeekTime(long value) { this.lastSeekTime = value; }
    public long getExpiryDate() { return expiryDate; }
    public void setExpiryDate(long value) { this.expiryDate = value; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String value) { this.courseName = value; }
    public String getFolderId() { return folderId; }
    public void setFolderId(String value) { this.folderId = value; }
    public long getTimeSpent() { return timeSpent; }
    public void setTimeSpent(long value) { this.timeSpent = value; }
}

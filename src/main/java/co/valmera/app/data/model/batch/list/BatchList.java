package co.valmera.app.data.model.batch.list;

import java.io.Serializable;

/**
 * A batch's details: who owns it, when it was made and what it teaches.
 */
public class BatchList implements Serializable {

    // Fee batch selection: the batch's id and the list's own selection state, not sent by the server.
    @com.google.gson.annotations.SerializedName("id")
    private int id;
    /**
     * Java serialization skips transient fields and so does Gson by default, so the selection
     * never leaves the list.
     */
    private transient boolean isSelected;

    public BatchList() {
    }

    /**
     * A row built locally with only id and name; batchId and the rest stay 0 or null.
     */
    public BatchList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A field separate from id, so getBatchId and getId can return different values.
     */
    private int batchId;
    private String batchCode;
    private String name;
    private Object subjects;
    private String courseName;
    private String createdDate;
    private int ownerId;

    public int getBatchId() {
        return batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getName() {
        return name;
    }

    public Object getSubjects() {
        return subjects;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

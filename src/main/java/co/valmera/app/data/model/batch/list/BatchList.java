package co.valmera.app.data.model.batch.list;

import java.io.Serializable;

/**
 * A batch's details: who owns it, when it was made and what it teaches.
 */
public class BatchList implements Serializable {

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
}

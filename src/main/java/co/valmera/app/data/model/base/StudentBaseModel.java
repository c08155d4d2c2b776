package co.valmera.app.data.model.base;

import java.io.Serializable;

/**
 * A student as other screens refer to one: id, name and picture.
 */
public class StudentBaseModel implements Serializable {

    private Integer studentId;
    private String name;
    private String imageUrl;

    public StudentBaseModel() {
    }

    public StudentBaseModel(Integer studentId, String name, String imageUrl) {
        this.studentId = studentId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

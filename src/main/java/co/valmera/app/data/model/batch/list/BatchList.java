package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.SerializedName;

/**
 * A tutor's batch in lists; isSelected is the list's own selection state, not sent by the server.
 * Java, because callers use both isSelected and setIsSelected(..).
 */
public class BatchList {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    private transient boolean isSelected;

    public BatchList() {
    }

    public BatchList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

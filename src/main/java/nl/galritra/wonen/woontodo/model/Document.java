package nl.galritra.wonen.woontodo.model;

/**
 * Model for one document a stakeholder needs; the class is marked deprecated.
 */
@Deprecated
public class Document {

    private int id;
    private String title;
    private String content;

    /**** GETTERS and SETTERS ****/
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

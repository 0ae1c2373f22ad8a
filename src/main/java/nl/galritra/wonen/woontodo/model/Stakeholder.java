package nl.galritra.wonen.woontodo.model;

import java.util.ArrayList;

/**
 * Model for one stakeholder, with its text, affiliate and the documents it needs; the class is
 * marked deprecated.
 */
@Deprecated
public class Stakeholder {

    private int id;
    private String role;
    private String contentTitle;
    private String content;
    private String affiliate;
    private String documentsTitle;

    /**
     * Empty until set, so a stakeholder without documents stores no document links.
     */
    private ArrayList<Document> neededDocuments = new ArrayList<>();

    /**** GETTERS and SETTERS ****/
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAffiliate() {
        return affiliate;
    }

    public void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    public String getDocumentsTitle() {
        return documentsTitle;
    }

    public void setDocumentsTitle(String documentsTitle) {
        this.documentsTitle = documentsTitle;
    }

    public ArrayList<Document> getNeededDocuments() {
        return neededDocuments;
    }

    public void setNeededDocuments(ArrayList<Document> neededDocuments) {
        this.neededDocuments = neededDocuments;
    }
}

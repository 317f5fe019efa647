package apps.corbelbiz.sitaeventsapp.model;

/**
 * A delegate or speaker row: id, badge name, designation, company and photo link. For a speaker,
 * sessionId is the session he speaks in.
 */
public class Delegate {

    private String id;
    private String sessionId;
    private String name;
    private String designation;
    private String company;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

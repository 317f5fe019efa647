package apps.corbelbiz.sitaeventsapp.model;

/**
 * A delegate category for the participants filter. The "All" entry has an empty id.
 */
public class Category {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

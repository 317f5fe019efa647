package apps.corbelbiz.sitaeventsapp.drawer;

/**
 * One drawer entry: the id AdapterDrawer switches on, the title, and the count shown beside it.
 */
public class ItemsOfDrawer {

    public int id;
    public String title;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

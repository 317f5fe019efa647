/*
 * Holds one exhibitor's id, name, logo link, address and picture link as strings, each null until
 * its setter runs. The accessors read and write the fields directly, with no checks, so empty or
 * null values pass through unchanged.
 */
package apps.corbelbiz.sitaeventsapp.model;

/**
 * An exhibitor in the exhibitors list: id, name, logo link, address and picture link.
 */
public class Exhibitor {

    private String id;
    private String name;
    private String logo;
    private String address;
    private String pic;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

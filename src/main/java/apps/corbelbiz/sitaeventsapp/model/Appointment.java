package apps.corbelbiz.sitaeventsapp.model;

/**
 * One appointment slot of an event day: its date, the slot's time and number, and the note held in
 * it ("" when none).
 */
public class Appointment {

    private String date;
    private String timeSpace;
    private String timeSpaceNo;
    private String data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeSpace() {
        return timeSpace;
    }

    public void setTimeSpace(String timeSpace) {
        this.timeSpace = timeSpace;
    }

    public String getTimeSpaceNo() {
        return timeSpaceNo;
    }

    public void setTimeSpaceNo(String timeSpaceNo) {
        this.timeSpaceNo = timeSpaceNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

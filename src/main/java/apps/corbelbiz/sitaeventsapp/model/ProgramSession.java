/*
 * Carries one program session as plain strings, read and written through its accessors with no
 * checks or conversion. Every field is null until its setter runs, so a caller reading a session
 * that was only partly filled gets null for the rest.
 */
package apps.corbelbiz.sitaeventsapp.model;

/**
 * A session of the program, or a sub-session of a main session. The times are HH:mm:ss, type "10"
 * marks a main session, and note, question, feedback and pdf come with a session's schedule.
 * mainSessionID and mainSession name the main session a delegate's session belongs to.
 */
public class ProgramSession {

    private String id;
    private String name;
    private String date;
    /**
     * Times are text, so comparing them as strings orders them correctly only while each keeps the
     * two-digit HH:mm:ss form: "09:30:00" sorts before "10:00:00", but "9:30:00" would sort after
     * it.
     */
    private String start_time;
    private String end_time;
    private String description;
    /**
     * A string, so checking for "10" needs equals, not ==.
     */
    private String type;
    private String note;
    private String question;
    private String feedback;
    private String pdf;
    private String mainSessionID;
    private String mainSession;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getMainSessionID() {
        return mainSessionID;
    }

    public void setMainSessionID(String mainSessionID) {
        this.mainSessionID = mainSessionID;
    }

    public String getMainSession() {
        return mainSession;
    }

    public void setMainSession(String mainSession) {
        this.mainSession = mainSession;
    }
}

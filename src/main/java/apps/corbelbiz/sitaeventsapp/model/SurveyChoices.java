package apps.corbelbiz.sitaeventsapp.model;

/**
 * One choice of a survey question: the value sent back as id, and the text shown as choice.
 */
public class SurveyChoices {

    private String id;
    private String choice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}

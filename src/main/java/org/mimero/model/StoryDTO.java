/*
 * Maps one story record to an ordered list of five text columns and back. getSQLRepresentation
 * emits the UID, name, contest, group and image address numbered 1 to 5. setInOrder assigns each
 * incoming value to the field with the same number.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class StoryDTO extends CRecord {

    String storyName;
    String contest;
    /**
     * Held as a plain String, not a GroupDTO. Its value is whatever the caller or the stored
     * column supplies.
     */
    String group;
    String imageAddress;

    public StoryDTO(String name) {
        super(name);
    }

    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<SQLObjectFieldRepresentation>();
        // The order numbers and the DatabaseController.columnNameStory indexes must stay aligned
        // with the case labels in setInOrder. Every field is declared TEXT.
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameStory(1), super.getUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameStory(2), getStoryName(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(3, DatabaseController.columnNameStory(3), getContest(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(4, DatabaseController.columnNameStory(4), getGroup(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(5, DatabaseController.columnNameStory(5), getImageAddress(), FieldDataType.TEXT));
        return ret;
    }

    @Override
    public void setInOrder(int order, Object data) {
        // Every case casts to String, so a value that is not a String throws ClassCastException.
        // Unknown orders fall to the default branch and change nothing.
        switch (order) {
            case 1:
                setUID((String) data);
                break;
            case 2:
                setStoryName((String) data);
                break;
            case 3:
                setContest((String) data);
                break;
            case 4:
                setGroup((String) data);
                break;
            case 5:
                setImageAddress((String) data);
                break;

            default:
                break;
        }
    }

    public String getStoryName() {
        return storyName;
    }

    public String getContest() {
        return contest;
    }

    public String getGroup() {
        return group;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public void setContest(String contest) {
        this.contest = contest;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public StoryDTO() {
    }

    /**
     * Sets only the four story fields and passes no name or UID to CRecord.
     */
    public StoryDTO(String storyName, String contest, String group, String imageAddress) {
        this.storyName = storyName;
        this.contest = contest;
        this.group = group;
        this.imageAddress = imageAddress;
    }

}

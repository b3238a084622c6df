/*
 * Maps one review record to and from an ordered list of database column values.
 * getSQLRepresentation emits eight fields numbered 1 to 8, with the UID first. setInOrder sends a
 * value to a setter by that same number, so the two methods must be changed together. The two
 * flags are held as Boolean but pass through this mapping as INTEGER values 1 or 0.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class ReviewDTO extends CRecord {

    String reviewersName;
    String webTopicAddress;
    String webText;
    String convertedText;
    Boolean allowOverwrite;
    Boolean skip;
    String codeOrUID;

    public ReviewDTO(String name) {
        super(name);
    }

    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<SQLObjectFieldRepresentation>();
        // The numbers 1 to 8 here must match the case labels in setInOrder and the indexes passed
        // to DatabaseController.columnNameReview. The UID comes from the CRecord base.
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameReview(1), super.getUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameReview(2), getReviewersName(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(3, DatabaseController.columnNameReview(3), getWebTopicAddress(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(4, DatabaseController.columnNameReview(4), getWebText(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(5, DatabaseController.columnNameReview(5), getConvertedText(), FieldDataType.TEXT));
        // The flags go out through the Integer getters, so true is written as 1 and false as 0.
        ret.add(new SQLObjectFieldRepresentation(6, DatabaseController.columnNameReview(6), getAllowOverwrite(), FieldDataType.INTEGER));
        ret.add(new SQLObjectFieldRepresentation(7, DatabaseController.columnNameReview(7), getSkip(), FieldDataType.INTEGER));
        ret.add(new SQLObjectFieldRepresentation(8, DatabaseController.columnNameReview(8), getCodeOrUID(), FieldDataType.TEXT));
        return ret;
    }

    @Override
    public void setInOrder(int order, Object data) {
        // Each case casts data to the type its setter takes, so a value of the wrong type throws
        // ClassCastException. An order outside 1 to 8 falls to the default branch and changes
        // nothing.
        switch (order) {
            case 1:
                setUID((String) data);
                break;
            case 2:
                setReviewersName((String) data);
                break;
            case 3:
                setWebTopicAddress((String) data);
                break;
            case 4:
                setWebText((String) data);
                break;
            case 5:
                setConvertedText((String) data);
                break;

            case 6:
                // Flags arrive as Integer, matching the INTEGER type used when they are written.
                setAllowOverwrite((Integer) data);
                break;
            case 7:
                setSkip((Integer) data);
                break;
            case 8:
                setCodeOrUID((String) data);
                break;
            default:
                break;
        }
    }
    
    public Integer getAllowOverwrite() {
        // This unboxes the Boolean field, so the flag must be set first; a null flag throws
        // NullPointerException here.
        return (allowOverwrite ? 1 : 0);
    }

    public void setAllowOverwrite(Integer data) {
        // Only the value 1 gives true, so 0, 2 and -1 all give false. A null argument throws
        // NullPointerException when it is unboxed.
        allowOverwrite = data == 1;
    }

    public Integer getSkip() {
        return (skip ? 1 : 0);
    }

    public void setSkip(Integer data) {
        skip = data == 1;
    }

    public String getReviewersName() {
        return reviewersName;
    }

    public String getWebTopicAddress() {
        return webTopicAddress;
    }

    public String getWebText() {
        return webText;
    }

    public String getConvertedText() {
        return convertedText;
    }

    public String getCodeOrUID() {
        return codeOrUID;
    }

    public void setReviewersName(String reviewersName) {
        this.reviewersName = reviewersName;
    }

    public void setWebTopicAddress(String webTopicAddress) {
        this.webTopicAddress = webTopicAddress;
    }

    public void setWebText(String webText) {
        this.webText = webText;
    }

    public void setConvertedText(String convertedText) {
        this.convertedText = convertedText;
    }

    public void setCodeOrUID(String codeOrUID) {
        this.codeOrUID = codeOrUID;
    }

    public ReviewDTO() {
    }

    /**
     * This constructor does not pass a name or UID to CRecord; only the name-taking constructor
     * does.
     */
    public ReviewDTO(String reviewersName, String webTopicAddress, String webText, String convertedText, Boolean allowOverwrite, Boolean skip, String codeOrUID) {
        this.reviewersName = reviewersName;
        this.webTopicAddress = webTopicAddress;
        this.webText = webText;
        this.convertedText = convertedText;
        this.allowOverwrite = allowOverwrite;
        this.skip = skip;
        this.codeOrUID = codeOrUID;
    }

}

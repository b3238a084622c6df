/*
 * Holds one group record as a CRecord: text fields, an optional begin and end page number, and the
 * UID from CRecord. getSQLRepresentation emits up to eight numbered entries, and setInOrder maps
 * each number back to a setter. The numbers stay fixed even when entries are left out, so a record
 * read back by number still lands in the right fields.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class GroupDTO extends CRecord {
    
    String groupName;
    String contest;
    String color;
    String imageAddress;
    /**
     * The page numbers are Integer rather than int, so null can mean the value is not set. They
     * are the only INTEGER columns of this record.
     */
    Integer beginPageNumber;
    Integer endPageNumber;
    String webPageAddress;
    
    /**
     * Returns between six and eight entries. For example, with both page numbers null the list
     * holds entries 1, 2, 3, 4, 5 and 8. The gaps are not renumbered, so entry 8 always refers to
     * webPageAddress.
     */
    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<>();
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameGroup(1), super.getUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameGroup(2), this.getGroupName(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(3, DatabaseController.columnNameGroup(3), this.getContest(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(4, DatabaseController.columnNameGroup(4), this.getColor(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(5, DatabaseController.columnNameGroup(5), this.getImageAddress(), FieldDataType.TEXT));
        // A null page number is skipped rather than added as an INTEGER entry with a null value.
        // The same holds for endPageNumber below.
        if(this.beginPageNumber != null)
            ret.add(new SQLObjectFieldRepresentation(6, DatabaseController.columnNameGroup(6), this.getBeginPageNumber(), FieldDataType.INTEGER));
        if(this.endPageNumber != null)
            ret.add(new SQLObjectFieldRepresentation(7, DatabaseController.columnNameGroup(7), this.getEndPageNumber(), FieldDataType.INTEGER));
        ret.add(new SQLObjectFieldRepresentation(8, DatabaseController.columnNameGroup(8), this.getWebPageAddress(), FieldDataType.TEXT));

        return ret;
    }
    
    /**
     * Cases 6 and 7 cast to Integer, so a Long or a String for those numbers throws
     * ClassCastException. Every other case expects a String, and unknown numbers are ignored.
     */
    @Override
    public void setInOrder(int order, Object data) {
        switch(order) {
            case 1: setUID((String)data); break;
            case 2: setGroupName((String)data); break;
            case 3: setContest((String)data); break;
            case 4: setColor((String)data); break;
            case 5: setImageAddress((String)data); break;
            case 6: setBeginPageNumber((Integer)data); break;
            case 7: setEndPageNumber((Integer)data); break;
            case 8: setWebPageAddress((String)data); break;
            default: break;
        }
    }
    

    public String getGroupName() {
        return this.groupName;
    }

    public String getContest() {
        return this.contest;
    }

    public String getColor() {
        return this.color;
    }

    public String getImageAddress() {
        return this.imageAddress;
    }

    public Integer getBeginPageNumber() {
        return this.beginPageNumber;
    }

    public Integer getEndPageNumber() {
        return this.endPageNumber;
    }

    public String getWebPageAddress() {
        return this.webPageAddress;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setContest(String contest) {
        this.contest = contest;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public void setBeginPageNumber(Integer beginPageNumber) {
        this.beginPageNumber = beginPageNumber;
    }

    public void setEndPageNumber(Integer endPageNumber) {
        this.endPageNumber = endPageNumber;
    }

    public void setWebPageAddress(String webPageAddress) {
        this.webPageAddress = webPageAddress;
    }
    
    public GroupDTO() {
    }
    
    /**
     * Sets every field except the UID. The page numbers may be passed as null, which keeps them
     * out of getSQLRepresentation.
     */
    public GroupDTO(String groupName, String contest, String color, String imageAddress, Integer beginPageNumber, Integer endPageNumber, String webPageAddress) {
        this.groupName = groupName;
        this.contest = contest;
        this.color = color;
        this.imageAddress = imageAddress;
        this.beginPageNumber = beginPageNumber;
        this.endPageNumber = endPageNumber;
        this.webPageAddress = webPageAddress;
    }

    public GroupDTO(String name) {
        super(name);
    }

}

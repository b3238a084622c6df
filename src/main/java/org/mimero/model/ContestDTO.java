/*
 * Holds one contest record as a CRecord. getSQLRepresentation turns its fields into ordered
 * column, value and type entries, and setInOrder writes values back by the same order numbers, so
 * the two methods must be changed together.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class ContestDTO extends CRecord {

    String contestName;
    String rootPageAddress;
    
    /**
     * Builds three TEXT entries numbered 1 to 3. Entry 1 carries the UID kept by CRecord, not a
     * field declared in this class.
     */
    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<>();
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameContest(1), super.getUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameContest(2), this.getContestName(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(3, DatabaseController.columnNameContest(3), this.getRootPageAddress(), FieldDataType.TEXT));

        return ret;
    }
    
    /**
     * Uses the same order numbers as getSQLRepresentation. Numbers outside 1 to 3 are ignored, and
     * a value that is not a String throws ClassCastException.
     */
    @Override
    public void setInOrder(int order, Object data) {
        switch(order) {
            case 1: setUID((String) data); break;
            case 2: setContestName((String) data); break;
            case 3: setRootPageAddress((String) data); break;
            default: break;
        }
    }

    public String getContestName() {
        return this.contestName;
    }

    public String getRootPageAddress() {
        return this.rootPageAddress;
    }

    public void setContestName(String contestName) {
        this.contestName = contestName;
    }

    public void setRootPageAddress(String rootPageAddress) {
        this.rootPageAddress = rootPageAddress;
    }

    public ContestDTO() {
    }

    /**
     * Sets only the name and the address, so the UID stays as the no-argument CRecord construction
     * leaves it.
     */
    public ContestDTO(String contestName, String rootPageAddress) {
        this.contestName = contestName;
        this.rootPageAddress = rootPageAddress;
    }   

    public ContestDTO(String name) {
        super(name);
    }
    
}

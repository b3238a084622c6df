/*
 * Holds one curator template record as a CRecord: six text fields plus the UID inherited from
 * CRecord. getSQLRepresentation lists them as seven numbered TEXT entries, and setInOrder maps the
 * same numbers back to the setters. Reading a record back therefore depends on both methods
 * keeping the same order for every column.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class CuratorTemplateDTO extends CRecord {

    /**
     * Fields go to entries 2 to 7 in the order they are declared here, from headerText at 2 to
     * blogArticleAddress at 7. They are package-private, so code in the same package can set them
     * without the setters.
     */
    String headerText;
    String reviewersCommon;
    String reviewersLeaders;
    String reviewHeader;
    String footerText;
    String blogArticleAddress;
    
    /**
     * Always returns seven entries. Unlike the page numbers in GroupDTO, no field is skipped, so
     * an entry is added even when its value is null.
     */
    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<>();
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameCuratorTemplate(1), super.getUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameCuratorTemplate(2), this.getHeaderText(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(3, DatabaseController.columnNameCuratorTemplate(3), this.getReviewersCommon(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(4, DatabaseController.columnNameCuratorTemplate(4), this.getReviewersLeaders(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(5, DatabaseController.columnNameCuratorTemplate(5), this.getReviewHeader(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(6, DatabaseController.columnNameCuratorTemplate(6), this.getFooterText(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(7, DatabaseController.columnNameCuratorTemplate(7), this.getBlogArticleAddress(), FieldDataType.TEXT));
        return ret;
    }
    
    /**
     * Each case mirrors an entry of getSQLRepresentation. For example, setInOrder(5, "x") sets
     * reviewHeader, and setInOrder(8, "x") changes nothing because unknown numbers fall to the
     * default case. A non-String value throws ClassCastException.
     */
    @Override
    public void setInOrder(int order, Object data) {
        switch(order) {
            case 1: setUID((String) data); break;
            case 2: setHeaderText((String) data); break;
            case 3: setReviewersCommon((String) data); break;
            case 4: setReviewersLeaders((String) data); break;
            case 5: setReviewHeader((String) data); break;
            case 6: setFooterText((String) data); break;
            case 7: setBlogArticleAddress((String) data); break;
            default: break;
        }
    }
    

    public String getHeaderText() {
        return this.headerText;
    }

    public String getReviewersCommon() {
        return this.reviewersCommon;
    }

    public String getReviewersLeaders() {
        return this.reviewersLeaders;
    }

    public String getReviewHeader() {
        return this.reviewHeader;
    }

    public String getFooterText() {
        return this.footerText;
    }

    public String getBlogArticleAddress() {
        return this.blogArticleAddress;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setReviewersCommon(String reviewersCommon) {
        this.reviewersCommon = reviewersCommon;
    }

    public void setReviewersLeaders(String reviewersLeaders) {
        this.reviewersLeaders = reviewersLeaders;
    }

    public void setReviewHeader(String reviewHeader) {
        this.reviewHeader = reviewHeader;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setBlogArticleAddress(String blogArticleAddress) {
        this.blogArticleAddress = blogArticleAddress;
    }
    
    public CuratorTemplateDTO() {
    }

    /**
     * Sets all six text fields but no UID, so entry 1 takes whatever CRecord holds after its
     * no-argument construction.
     */
    public CuratorTemplateDTO(String headerText, String reviewersCommon, String reviewersLeaders, String reviewHeader, String footerText, String blogArticleAddress) {
        this.headerText = headerText;
        this.reviewersCommon = reviewersCommon;
        this.reviewersLeaders = reviewersLeaders;
        this.reviewHeader = reviewHeader;
        this.footerText = footerText;
        this.blogArticleAddress = blogArticleAddress;
    }
    
    /**
     * Passes the name straight to the CRecord constructor and leaves all six text fields null.
     */
    public CuratorTemplateDTO(String name) {
        super(name);
    }
    
}

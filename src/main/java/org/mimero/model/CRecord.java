package org.mimero.model;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Запись одной из таблиц базы данных. Имя записи - это таблица, в которую её пишут
 * insertRecord и updateRecord.
 */
public abstract class CRecord {

    String name;
    String UID;

    public abstract ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation();

    public abstract void setInOrder(int order, Object data);

    public String getName() {
        return this.name;
    }

    public String getUID() {
        return this.UID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    /**
     * Used for records read from the database: getRecords fills the name and the UID.
     */
    public CRecord() {
    }

    /**
     * A new record for the table name, with a new unique UID, so that other records can refer to
     * it before it is saved.
     */
    public CRecord(String name) {
        this.name = name;
        this.UID = UUID.randomUUID().toString();
    }

}

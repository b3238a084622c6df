/*
 * Static data-access layer over JDBC for a SQLite schema of contests, groups, curator templates,
 * stories, reviews and two link tables. A caller opens a connection with connect and stores it
 * with setCurrentConnection, and every overload without a Connection argument then uses that
 * shared field. Tables are described as TableTemplate objects, and the DDL text from their
 * statement() is run by createTable; createAllTables creates the tables in an order that lets
 * later tables refer to earlier ones. Record methods build SQL text from a CRecord's field
 * representations, bind values in prepareStatement by FieldDataType and order number, and turn
 * result rows back into CRecord objects through DTOFactory. SQL errors are printed and swallowed,
 * and failed reads return null instead of throwing.
 */
package org.mimero.controller;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.mimero.controller.entity.ColumnConstraintsType;
import org.mimero.controller.entity.FieldDataType;
import org.mimero.controller.entity.SearchComparisonType;
import org.mimero.controller.entity.TableColumnTemplate;
import org.mimero.controller.entity.TableConstraint;
import org.mimero.controller.entity.TableConstraintsForeignKeyObject;
import org.mimero.controller.entity.TableTemplate;
import org.mimero.model.ActionsType;
import org.mimero.model.CRecord;
import org.mimero.model.DTOFactory;
import org.mimero.model.SQLObjectFieldRepresentation;

public class DatabaseController {

	/**
	 * One constant per table. createNewStandardTable maps each constant to its DDL builder and
	 * getRecordTableName maps it to its table name, so a new table needs a case in both switches.
	 */
	public enum ProjectTableType {
		CONTEST, GROUP, CURATOR_TEMPLATE, STORY, REVIEW, REVIEWS_I, GROUP_REVIEWS_I
	}

	/**
	 * These names are used as table names in the DDL and also as the referenced table in foreign
	 * keys, such as the CGroup Contest column pointing at Contest, so changing one changes both.
	 */
	public static final String contestTableName = "Contest";
	public static final String groupTableName = "CGroup";
	public static final String curatorTemplateTableName = "CuratorTemplate";
	public static final String storyTableName = "Story";
	public static final String reviewTableName = "Review";
	public static final String reviewsInterimTableName = "Reviews_I";
	public static final String groupReviewsInterimTableName = "GroupReviews_I";

	/**
	 * Shared connection used by the overloads without a Connection parameter and by
	 * createAllTables and setForeignKeysOn. It stays null until setCurrentConnection is called,
	 * and those methods then throw NullPointerException, which their SQLException handlers do not
	 * catch.
	 */
	static Connection conn;

	/**
	 * Connect to a database
	 *
	 * @param dbName the JDBC URL of the database
	 * @return Connection
	 */
	public static Connection connect(String dbName) {
		// This local variable shadows the static field, so connect never changes the current
		// connection; the caller must pass the result to setCurrentConnection. On SQLException the
		// message is printed and null is returned.
		Connection conn = null;
		try {
			// create a connection to the database
			conn = DriverManager.getConnection(dbName);
			if (conn != null) {
				// Metadata is read only to log the driver name.
				DatabaseMetaData meta = conn.getMetaData();
				System.out.println("The driver name is " + meta.getDriverName());
				System.out.println("Connection to SQLite has been established.");
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return conn;
	}
	
	/**
	 * Replaces the shared connection without closing the previous one.
	 */
	public static void setCurrentConnection(Connection connection) {
		conn = connection;
	}
	
	public static Connection getCurrentConnection() {
		return conn;
	}

	/**
	 * Each builder receives the given connection rather than the shared one, so tables can be
	 * created on any open connection. An unknown value does nothing.
	 */
	public static void createNewStandardTable(Connection connection, ProjectTableType table) {
		switch (table) {
		case CONTEST:
			DatabaseController.createNewContestTable(connection);
			break;
		case GROUP:
			DatabaseController.createNewGroupTable(connection);
			break;
		case CURATOR_TEMPLATE:
			DatabaseController.createNewCuratorTemplateTable(connection);
			break;
		case STORY:
			DatabaseController.createNewStoryTable(connection);
			break;
		case REVIEW:
			DatabaseController.createNewReviewTable(connection);
			break;
		case REVIEWS_I:
			DatabaseController.createNewReviewsInterimTable(connection);
			break;
		case GROUP_REVIEWS_I:
			DatabaseController.createNewGroupReviewsInterimTable(connection);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Uses the shared connection. Contest comes first because CGroup and Story refer to it. CGroup
	 * precedes CuratorTemplate, Story and GroupReviews_I. Review and Story precede Reviews_I. Each
	 * table runs in its own statement, so if one fails its error is printed and the rest are still
	 * attempted.
	 */
	public static void createAllTables() {
		// tables have to be created in certain order, according to FK dependencies
		
		createNewStandardTable(conn, ProjectTableType.CONTEST);
		createNewStandardTable(conn, ProjectTableType.GROUP);
		createNewStandardTable(conn, ProjectTableType.CURATOR_TEMPLATE);
		createNewStandardTable(conn, ProjectTableType.STORY);
		createNewStandardTable(conn, ProjectTableType.REVIEW);
		createNewStandardTable(conn, ProjectTableType.REVIEWS_I);
		createNewStandardTable(conn, ProjectTableType.GROUP_REVIEWS_I);
		
	}
	
	public static void insertRecord(CRecord record) {
		insertRecord(getCurrentConnection(), record);
	}

	/**
	 * Builds the statement from the record's name and field list, for example "INSERT INTO
	 * Contest(UID,ContestName,RootPageAddress) VALUES(?,?,?)" for three fields. Only the values
	 * are parameters; the table and column names are put into the SQL text. Values are bound by
	 * each field's order number, not by list index, so those numbers must equal the field
	 * positions starting at 1.
	 */
	public static void insertRecord(Connection connection, CRecord record) {

		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ").append(record.getName()).append("(");

		ArrayList<SQLObjectFieldRepresentation> fields = record.getSQLRepresentation();
		
		// A comma is added after every name except the last, so n names give n-1 commas. The
		// placeholder loop below follows the same rule.
		for(int i = 0; i < fields.size(); i++) {
			sb.append(fields.get(i).getFieldName());
			if(i < fields.size() - 1) {
				sb.append(",");
			}
		}
		
		sb.append(") VALUES(");
		
		for(int i = 0; i < fields.size(); i++) {
			sb.append("?");
			if(i < fields.size() - 1) {
				sb.append(",");
			}
		}
		
		sb.append(")");

		System.out.println(sb.toString());

		// The record overload calls getSQLRepresentation again and binds that list. Null means
		// preparing failed, and the message has already been printed.
		PreparedStatement pstmt = prepareStatement(connection, record, sb.toString());
		if (pstmt == null)
			return;
		// try-with-resources on an existing variable closes the statement after the update. A
		// failed insert is only printed, so the caller cannot tell whether the row was written.
		try (pstmt) {
			pstmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
	}
	
	public static void updateRecord(CRecord record) {
		updateRecord(getCurrentConnection(), record);
	}
	
	/**
	 * Treats the first field as the key. With fields [UID, ContestName, RootPageAddress] on
	 * Contest it builds "UPDATE Contest SET ContestName = ? , RootPageAddress = ?  WHERE UID = ?".
	 * With an empty list, fields.get(0) throws IndexOutOfBoundsException. With only the key, the
	 * SET clause is empty, the statement fails to prepare, and the error is printed.
	 */
	public static void updateRecord(Connection connection, CRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(record.getName()).append(" SET ");
		
		ArrayList<SQLObjectFieldRepresentation> fields = record.getSQLRepresentation();
		
		// the first field is the record's id; it goes into the WHERE clause, so it is bound last
		SQLObjectFieldRepresentation idRecord = fields.get(0);
		fields.remove(0);
		
		for(int i = 0; i < fields.size(); i++) {
			sb.append(fields.get(i).getFieldName()).append(" = ? ");
			if(i < fields.size()-1) 
				sb.append(", ");
		}
		
		sb.append(" WHERE ").append(idRecord.getFieldName()).append(" = ?");

		// The key is appended after the SET fields so it binds to the final placeholder of the
		// WHERE clause.
		fields.add(idRecord);
		
		// Renumbers the order numbers to 1..n in the new list order, because prepareStatement
		// binds by order number. In the example, ContestName becomes 1, RootPageAddress 2 and UID
		// 3.
		for(int i = 0; i < fields.size(); i++) {
			fields.get(i).setOrderNumber(i+1);
		}		
		
		System.out.println(sb.toString());
		
		// The list overload is used so that the reordered, renumbered fields are bound, not a
		// fresh representation from the record.
		PreparedStatement pstmt = prepareStatement(connection, fields, sb.toString());
		if (pstmt == null)
			return;
		try (pstmt) {
			pstmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
	}
	
	public static ArrayList<?> getRecordsByExpression(String tableName, String sqlExpression) {
		return getRecordsByExpression(getCurrentConnection(), tableName, sqlExpression);
	}
	
	/**
	 * Runs caller-written SQL with no parameters bound. Values therefore have to be written into
	 * the expression text. Each row becomes a new CRecord for tableName, and column values are
	 * passed to setInOrder by 1-based position, so the selected column order must match what that
	 * record type expects. Returns an empty list when no rows match and null when preparing or
	 * querying fails.
	 */
	public static ArrayList<?> getRecordsByExpression(Connection connection, String tableName, String sqlExpression) {
		
		System.out.println(sqlExpression);
		
		ArrayList<SQLObjectFieldRepresentation> emptyList = new ArrayList<SQLObjectFieldRepresentation>();
		
		PreparedStatement pstmt = prepareStatement(connection, emptyList, sqlExpression);
		if (pstmt == null)
			return null;
		// Both resources are closed when the block ends, the result set first and then the
		// statement.
		try (pstmt; ResultSet rs = pstmt.executeQuery()) {
			ArrayList<CRecord> records = new ArrayList<CRecord>();
			
			ResultSetMetaData rsmt = rs.getMetaData();
			
			int columnCounter = rsmt.getColumnCount();
						
			while(rs.next()) {
				
				// A fresh record object is created from the table name for each row, so the
				// records in the list share no state through this loop.
				CRecord record = DTOFactory.getRecordByString(tableName);
								
				for(int i = 1; i <= columnCounter; ++i) {
					record.setInOrder(i, rs.getObject(i));
				}
				
				// The table name is stored on the record, and insertRecord and updateRecord later
				// read it through getName.
				record.setName(tableName);
				records.add(record);
			}
			
			return records;
			
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			return null;
		}
		
	}
	
	public static ArrayList<?> getRecords(String tableName, ArrayList<SQLObjectFieldRepresentation> searchComparisons) {
		return getRecords(getCurrentConnection(), tableName, searchComparisons);
	}
	
	/**
	 * Builds "SELECT * FROM table" and, for each comparison, adds the field name, the operator
	 * text from getComparison and a placeholder, joined with AND. For example, two comparisons
	 * give "... WHERE a op ? AND b op ?". A null or empty list selects every row. Values are bound
	 * by each comparison's order number, so the caller must number them 1..n in list order.
	 */
	public static ArrayList<?> getRecords(Connection connection, String tableName, ArrayList<SQLObjectFieldRepresentation> searchComparisons) {

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(tableName);
		
		if(searchComparisons != null && !searchComparisons.isEmpty()) {
			sb.append(" WHERE ");
			for(int i = 0; i < searchComparisons.size(); ++i) {
				sb.append(searchComparisons.get(i).getFieldName())
				.append(" ").append(searchComparisons.get(i).getSearchComparisonType().getComparison())
				.append(" ?");
				if(i < searchComparisons.size()-1) {
					sb.append(" AND ");
				}
			} 
		}
		
		System.out.println(sb.toString());
		
		// Passing a null list is fine because prepareStatement binds nothing when the list is null
		// or empty.
		PreparedStatement pstmt = prepareStatement(connection, searchComparisons, sb.toString());
		if (pstmt == null)
			return null;
		try (pstmt; ResultSet rs = pstmt.executeQuery()) {
			ArrayList<CRecord> records = new ArrayList<CRecord>();
			
			ResultSetMetaData rsmt = rs.getMetaData();
			
			int columnCounter = rsmt.getColumnCount();
						
			while(rs.next()) {
				
				CRecord record = DTOFactory.getRecordByString(tableName);
								
				for(int i = 1; i <= columnCounter; ++i) {
					record.setInOrder(i, rs.getObject(i));
				}
				
				record.setName(tableName);
				records.add(record);
			}
			
			return records;
			
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Builds one TEXT comparison on the UID column with order number 1. Because UID is the primary
	 * key in the five keyed tables, the result has at most one record. The two link tables have no
	 * UID column, so for them the query fails and null is returned.
	 */
	public static ArrayList<?> getRecordsByID(Connection connection, String tableName, String id) {
		SQLObjectFieldRepresentation searchComparison = new SQLObjectFieldRepresentation(1, "UID", id, FieldDataType.TEXT, SearchComparisonType.EQUAL);
		ArrayList<SQLObjectFieldRepresentation> searchComparisons = new ArrayList<SQLObjectFieldRepresentation>();
		searchComparisons.add(searchComparison);
		
		return getRecords(connection, tableName, searchComparisons);
	}
	
	public static ArrayList<?> getRecordsByID(String tableName, String id) {
		return getRecordsByID(getCurrentConnection(), tableName, id);
	}
	
	/**
	 * A null comparison list leaves out the WHERE clause, so every row is returned.
	 */
	public static ArrayList<?> getAllRecordsFromTable(Connection connection, String tableName) {
		return getRecords(connection, tableName, null);
	}
	
	public static ArrayList<?> getAllRecordsFromTable(String tableName) {
		return getRecords(getCurrentConnection(), tableName, null);
	}
	
	public static void deleteRecordByID(String tableName, String id) {
		deleteRecordByID(getCurrentConnection(), tableName, id);
	}
	
	/**
	 * Always filters on the UID column, with the id bound as text. The CASCADE and SET NULL
	 * actions in tables that refer to the deleted row only take effect if SQLite foreign-key
	 * enforcement has been turned on for this connection.
	 */
	public static void deleteRecordByID(Connection connection, String tableName, String id) {
		
		String sql = "DELETE FROM " + tableName + " WHERE UID = ?";
		System.out.println(sql);
		
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
		
	}
	
	public static void setForeignKeysOn() {
		
		try {
			PreparedStatement pstmt = getCurrentConnection().prepareStatement("PRAGMA foreign_keys = ON;");
			pstmt.execute();
			} catch (SQLException e) {
				System.out.println(e.getMessage());
			}
	}
	
	/**
	 * Returns Boolean rather than boolean: null means the query failed, for example because the
	 * table does not exist. Unboxing that result in a boolean context throws NullPointerException.
	 * The table name is put into the SQL text.
	 */
	public static Boolean isEmptyTable(Connection connection, String name) {
		String sql = "SELECT * FROM " + name;
		
		try (PreparedStatement pstmt = connection.prepareStatement(sql);
				ResultSet rs = pstmt.executeQuery()) {
            // Every row is counted even though only whether any row exists matters, so the cost
            // grows with table size.
            int i = 0;
            
            while(rs.next()) {
            	i++;
            }
            
            // One or more rows means the table is not empty.
            if(i > 0)
            	return false;
            else
            	return true;
            
		} catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
	}
		
	private static PreparedStatement prepareStatement(Connection connection, CRecord record, String sqlString) {
		return prepareStatement(connection, record.getSQLRepresentation(), sqlString);
	}
	
	/**
	 * Prepares the SQL and binds each representation at its order number according to its
	 * FieldDataType. For example, an INTEGER with order 2 and value 7 becomes setInt(2, 7). A
	 * value whose class does not match its type throws ClassCastException, and a null INTEGER
	 * throws NullPointerException on unboxing. Neither is caught here. On SQLException the message
	 * is printed and null is returned. The caller owns the returned statement and must close it.
	 */
	private static PreparedStatement prepareStatement(Connection connection, ArrayList<SQLObjectFieldRepresentation> representations, String sqlString) {
		try {
			
			PreparedStatement pstmt = connection.prepareStatement(sqlString);
			
			if(representations != null && !representations.isEmpty()) {
				for(SQLObjectFieldRepresentation rep : representations) {
					if(rep.getType().equals(FieldDataType.INTEGER))
						pstmt.setInt(rep.getOrderNumber(), (int)rep.getFieldObject());
					if(rep.getType().equals(FieldDataType.TEXT))
						pstmt.setString(rep.getOrderNumber(), (String) rep.getFieldObject());
					// For REAL, the setter is chosen by the value's runtime class. A value that is
					// neither Float nor Double, including null, is not bound at all.
					if(rep.getType().equals(FieldDataType.REAL)) { 
						if(rep.getFieldObject() instanceof Float) 
							pstmt.setFloat(rep.getOrderNumber(), (float) rep.getFieldObject()); 
						else if(rep.getFieldObject() instanceof Double) 
							pstmt.setDouble(rep.getOrderNumber(), (double) rep.getFieldObject());
					}
					if(rep.getType().equals(FieldDataType.BLOB))
						pstmt.setBytes(rep.getOrderNumber(), (byte[]) rep.getFieldObject());
				}
			}
			return pstmt;
			
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Contest has UID (primary key, unique), ContestName (unique) and RootPageAddress, and no
	 * foreign keys, so it can be created before every other table.
	 */
	private static void createNewContestTable(Connection connection) {
		
		ArrayList<ColumnConstraintsType> idConstraints = new ArrayList<ColumnConstraintsType>(); 
		idConstraints.add(ColumnConstraintsType.PRIMARY_KEY);
		idConstraints.add(ColumnConstraintsType.UNIQUE);
		// Column names come from columnNameContest so that the DDL here and the foreign keys in
		// other tables use the same strings.
		TableColumnTemplate UID = new TableColumnTemplate(columnNameContest(1), FieldDataType.TEXT, idConstraints, false, null);
				
		ArrayList<ColumnConstraintsType> uniqueNameConstraints = new ArrayList<ColumnConstraintsType>();
		uniqueNameConstraints.add(ColumnConstraintsType.UNIQUE);
		TableColumnTemplate contestName = new TableColumnTemplate(columnNameContest(2), FieldDataType.TEXT, uniqueNameConstraints, false, null);
		
		TableColumnTemplate rootPageAddress = new TableColumnTemplate(columnNameContest(3), FieldDataType.TEXT, null, false, null);
		
		
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		columns.add(UID);
		columns.add(contestName);
		columns.add(rootPageAddress);
	
		TableTemplate contestTable = new TableTemplate(contestTableName, true, null, columns, null, false);

		createTable(connection, contestTable.statement());
	}
	
	/**
	 * CGroup has eight columns. Its Contest column holds the UID of the contest the group belongs
	 * to.
	 */
	private static void createNewGroupTable(Connection connection) {
		
		ArrayList<ColumnConstraintsType> idConstraints = new ArrayList<ColumnConstraintsType>(); 
		idConstraints.add(ColumnConstraintsType.PRIMARY_KEY);
		idConstraints.add(ColumnConstraintsType.UNIQUE);
		idConstraints.add(ColumnConstraintsType.NOT_NULL);
		TableColumnTemplate UID = new TableColumnTemplate(columnNameGroup(1), FieldDataType.TEXT, idConstraints, false, null);
		
		TableColumnTemplate groupName = new TableColumnTemplate(columnNameGroup(2), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate contestUID = new TableColumnTemplate(columnNameGroup(3), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate color = new TableColumnTemplate(columnNameGroup(4), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate imageAddress = new TableColumnTemplate(columnNameGroup(5), FieldDataType.TEXT, null, false, null);
		
		TableColumnTemplate beginPageNumber = new TableColumnTemplate(columnNameGroup(6), FieldDataType.INTEGER, null, false, null);
		TableColumnTemplate endPageNumber = new TableColumnTemplate(columnNameGroup(7), FieldDataType.INTEGER, null, false, null);
		
		TableColumnTemplate webPageAddress = new TableColumnTemplate(columnNameGroup(8), FieldDataType.TEXT, null, false, null);
				
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		
		columns.add(UID);
		columns.add(groupName);
		columns.add(contestUID);
		columns.add(color);
		columns.add(imageAddress);
		columns.add(beginPageNumber);
		columns.add(endPageNumber);
		columns.add(webPageAddress);
		
		// The CGroup Contest column (position 3) refers to Contest.UID, with CASCADE for both
		// actions passed.
		TableConstraintsForeignKeyObject foreignKeyObject = new TableConstraintsForeignKeyObject(columnNameGroup(3), contestTableName, columnNameContest(1), ActionsType.CASCADE, ActionsType.CASCADE);
		
		ArrayList<TableConstraint> constraints = new ArrayList<TableConstraint>();
		constraints.add(foreignKeyObject);
		
		TableTemplate groupTable = new TableTemplate(groupTableName, true, null, columns, constraints, false);

		createTable(connection, groupTable.statement());
	}
	
	private static void createNewCuratorTemplateTable(Connection connection) {
		
		ArrayList<ColumnConstraintsType> idConstraints = new ArrayList<ColumnConstraintsType>(); 
		idConstraints.add(ColumnConstraintsType.PRIMARY_KEY);
		idConstraints.add(ColumnConstraintsType.UNIQUE);
		idConstraints.add(ColumnConstraintsType.NOT_NULL);
		TableColumnTemplate UID = new TableColumnTemplate(columnNameCuratorTemplate(1), FieldDataType.TEXT, idConstraints, false, null);

		TableColumnTemplate headerText = new TableColumnTemplate(columnNameCuratorTemplate(2), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate reviewersCommon = new TableColumnTemplate(columnNameCuratorTemplate(3), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate reviewersLeaders = new TableColumnTemplate(columnNameCuratorTemplate(4), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate reviewHeader = new TableColumnTemplate(columnNameCuratorTemplate(5), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate footerText = new TableColumnTemplate(columnNameCuratorTemplate(6), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate blogArticleAddress = new TableColumnTemplate(columnNameCuratorTemplate(7), FieldDataType.TEXT, null, false, null);
		
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		
		columns.add(UID);
		columns.add(headerText);
		columns.add(reviewersCommon);
		columns.add(reviewersLeaders);
		columns.add(reviewHeader);
		columns.add(footerText);
		columns.add(blogArticleAddress);
		
		// The template's own UID refers to CGroup.UID, so a template row is keyed by the UID of an
		// existing group and is linked to that group. With enforcement on, inserting a template
		// needs a group with the same UID.
		TableConstraintsForeignKeyObject foreignKeyObject = new TableConstraintsForeignKeyObject(columnNameCuratorTemplate(1), groupTableName, columnNameGroup(1), ActionsType.CASCADE, ActionsType.CASCADE);
		
		ArrayList<TableConstraint> constraints = new ArrayList<TableConstraint>();
		constraints.add(foreignKeyObject);
		
		TableTemplate curatorTemplateTable = new TableTemplate(curatorTemplateTableName, true, null, columns, constraints, false);

		createTable(connection, curatorTemplateTable.statement());
	}
	
	private static void createNewStoryTable(Connection connection) {
		
		ArrayList<ColumnConstraintsType> idConstraints = new ArrayList<ColumnConstraintsType>(); 
		idConstraints.add(ColumnConstraintsType.PRIMARY_KEY);
		idConstraints.add(ColumnConstraintsType.UNIQUE);
		idConstraints.add(ColumnConstraintsType.NOT_NULL);
		TableColumnTemplate UID = new TableColumnTemplate(columnNameStory(1), FieldDataType.TEXT, idConstraints, false, null);
				
		TableColumnTemplate storyName = new TableColumnTemplate(columnNameStory(2), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate contest = new TableColumnTemplate(columnNameStory(3), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate group = new TableColumnTemplate(columnNameStory(4), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate imageAddress = new TableColumnTemplate(columnNameStory(5), FieldDataType.TEXT, null, false, null);
		
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		
		columns.add(UID);
		columns.add(storyName);
		columns.add(contest);
		columns.add(group);
		columns.add(imageAddress);
		
        TableConstraintsForeignKeyObject foreignKeyObjectContest = new TableConstraintsForeignKeyObject(columnNameStory(3), contestTableName, columnNameContest(1), ActionsType.CASCADE, ActionsType.CASCADE);
		// The CGroup column uses SET_NULL as its first action and CASCADE as its second, while the
		// Contest column uses CASCADE for both.
		TableConstraintsForeignKeyObject foreignKeyObjectGroup = new TableConstraintsForeignKeyObject(columnNameStory(4), groupTableName, columnNameGroup(1), ActionsType.SET_NULL, ActionsType.CASCADE);
	
		ArrayList<TableConstraint> constraints = new ArrayList<TableConstraint>();
		constraints.add(foreignKeyObjectContest);
		constraints.add(foreignKeyObjectGroup);
		
		TableTemplate storyTable = new TableTemplate(storyTableName, true, null, columns, constraints, false);

		createTable(connection, storyTable.statement());
	}
	
	/**
	 * Review has no foreign keys. Its links to stories and groups are kept in the two link tables.
	 */
	private static void createNewReviewTable(Connection connection) {
		ArrayList<ColumnConstraintsType> idConstraints = new ArrayList<ColumnConstraintsType>(); 
		idConstraints.add(ColumnConstraintsType.PRIMARY_KEY);
		idConstraints.add(ColumnConstraintsType.UNIQUE);
		idConstraints.add(ColumnConstraintsType.NOT_NULL);
		TableColumnTemplate UID = new TableColumnTemplate(columnNameReview(1), FieldDataType.TEXT, idConstraints, false, null);
				
		TableColumnTemplate reviewersName = new TableColumnTemplate(columnNameReview(2), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate webTopicAddress = new TableColumnTemplate(columnNameReview(3), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate webText = new TableColumnTemplate(columnNameReview(4), FieldDataType.TEXT, null, false, null);
		
		TableColumnTemplate convertedText = new TableColumnTemplate(columnNameReview(5), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate allowOverwrite = new TableColumnTemplate(columnNameReview(6), FieldDataType.INTEGER, null, false, null);
		TableColumnTemplate skip = new TableColumnTemplate(columnNameReview(7), FieldDataType.INTEGER, null, false, null);
		TableColumnTemplate codeOrUID = new TableColumnTemplate(columnNameReview(8), FieldDataType.TEXT, null, false, null);
		
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		
		columns.add(UID);
		columns.add(reviewersName);
		columns.add(webTopicAddress);
		columns.add(webText);
		columns.add(convertedText);
		columns.add(allowOverwrite);
		columns.add(skip);
		columns.add(codeOrUID);
		
		TableTemplate reviewTable = new TableTemplate(reviewTableName, true, null, columns, null, false);

		createTable(connection, reviewTable.statement());
		
	}
	
	/**
	 * Each row pairs one review with one story. Both references cascade, and nothing stops the
	 * same pair from being stored twice.
	 */
	private static void createNewReviewsInterimTable(Connection connection) {
		
		// no key
		TableColumnTemplate review_UID = new TableColumnTemplate(columnNameReviews_I(1), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate story_UID = new TableColumnTemplate(columnNameReviews_I(2), FieldDataType.TEXT, null, false, null);
		
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		
		columns.add(review_UID);
		columns.add(story_UID);
		
		TableConstraintsForeignKeyObject foreignKeyObjectForReview = new TableConstraintsForeignKeyObject(columnNameReviews_I(1), reviewTableName, columnNameReview(1), ActionsType.CASCADE, ActionsType.CASCADE);
		TableConstraintsForeignKeyObject foreignKeyObjectForStory = new TableConstraintsForeignKeyObject(columnNameReviews_I(2), storyTableName, columnNameStory(1), ActionsType.CASCADE, ActionsType.CASCADE);
		
		ArrayList<TableConstraint> constraints = new ArrayList<TableConstraint>();
		
		constraints.add(foreignKeyObjectForReview);
		constraints.add(foreignKeyObjectForStory);
		
		TableTemplate reviews_I_Table = new TableTemplate(reviewsInterimTableName, true, null, columns, constraints, false);

		createTable(connection, reviews_I_Table.statement());
	}
	
	/**
	 * Each row pairs one group with one review, in the same form as Reviews_I but with the review
	 * UID in the second column.
	 */
	private static void createNewGroupReviewsInterimTable(Connection connection) {
		
		// no key
		TableColumnTemplate group_UID = new TableColumnTemplate(columnNameGroupReviews_I(1), FieldDataType.TEXT, null, false, null);
		TableColumnTemplate review_UID = new TableColumnTemplate(columnNameGroupReviews_I(2), FieldDataType.TEXT, null, false, null);
		
		ArrayList<TableColumnTemplate> columns = new ArrayList<TableColumnTemplate>();
		
		columns.add(group_UID);
		columns.add(review_UID);
		
		TableConstraintsForeignKeyObject foreignKeyObjectForGroup = new TableConstraintsForeignKeyObject(columnNameGroupReviews_I(1), groupTableName, columnNameGroup(1), ActionsType.CASCADE, ActionsType.CASCADE);
		TableConstraintsForeignKeyObject foreignKeyObjectForReview = new TableConstraintsForeignKeyObject(columnNameGroupReviews_I(2), reviewTableName, columnNameReview(1), ActionsType.CASCADE, ActionsType.CASCADE);
		
		ArrayList<TableConstraint> constraints = new ArrayList<TableConstraint>();
		
		constraints.add(foreignKeyObjectForGroup);
		constraints.add(foreignKeyObjectForReview);
		
		TableTemplate groupReviews_I_Table = new TableTemplate(groupReviewsInterimTableName, true, null, columns, constraints, false);

		createTable(connection, groupReviews_I_Table.statement());
	}

	/**
	 * Runs DDL through a plain Statement because the text has no parameters. A failure is printed
	 * and ignored, so a table that fails to create only shows up when it is first used.
	 */
	private static void createTable(Connection connection, String statement) {

		System.out.println(statement);

		try (Statement stmt = connection.createStatement()) {
			stmt.execute(statement);
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * The argument is a 1-based column position in the order the builder above adds the columns.
	 * Any other number returns an empty string.
	 */
	public static String columnNameContest(int i) {
		switch (i) {
		case 1:
			return "UID";
		case 2:
			return "ContestName";
		case 3:
			return "RootPageAddress";
		default:
			return "";
		}
	}

	/**
	 * Position 3, "Contest", holds a contest UID and is the column the CGroup foreign key uses.
	 */
	public static String columnNameGroup(int i) {
		switch (i) {
		case 1:
			return "UID";
		case 2:
			return "GroupName";
		case 3:
			return "Contest";
		case 4:
			return "Color";
		case 5:
			return "ImageAddress";
		case 6:
			return "BeginPageNumber";
		case 7:
			return "EndPageNumber";
		case 8:
			return "WebPageAddress";
		default:
			return "";
		}
	}

	public static String columnNameCuratorTemplate(int i) {
		switch (i) {
		case 1:
			return "UID";
		case 2:
			return "HeaderText";
		case 3:
			return "ReviewersCommon";
		case 4:
			return "ReviwersLeaders";
		case 5:
			return "ReviewHeader";
		case 6:
			return "FooterText";
		case 7:
			return "BlogArticleAddress";
		default:
			return "";
		}
	}

	/**
	 * Position 4 is named "CGroup" like the group table, and its foreign key refers to that
	 * table's UID.
	 */
	public static String columnNameStory(int i) {
		switch (i) {
		case 1:
			return "UID";
		case 2:
			return "StoryName";
		case 3:
			return "Contest";
		case 4:
			return "CGroup";
		case 5:
			return "ImageAddress";
		default:
			return "";
		}
	}

	public static String columnNameReview(int i) {
		switch (i) {
		case 1:
			return "UID";
		case 2:
			return "ReviewersName";
		case 3:
			return "WebTopicAddress";
		case 4:
			return "WebText";
		case 5:
			return "ConvertedText";
		case 6:
			return "AllowOverwrite";
		case 7:
			return "Skip";
		case 8:
			return "CodeOrUID";
		default:
			return "";
		}
	}
	
	/**
	 * Review_UID is at position 1 here but at position 2 in GroupReviews_I, so the two helpers
	 * cannot be swapped.
	 */
	public static String columnNameReviews_I(int i) {
		switch (i) {
		case 1: 
			return "Review_UID";
		case 2:
			return "Story_UID";
		default:
			return "";
		}
	}
	
	/**
	 * Position 1 refers to CGroup.UID and position 2 to Review.UID, in the order used by
	 * createNewGroupReviewsInterimTable.
	 */
	public static String columnNameGroupReviews_I(int i) {
		switch (i) {
		case 1: 
			return "Group_UID";
		case 2:
			return "Review_UID";
		default:
			return "";
		}
	}
	
	/**
	 * Returns the same name constants used when the tables are created. Every current enum
	 * constant has a case, so the empty-string default is only reached by a value without one.
	 */
	public static String getRecordTableName(ProjectTableType type) {
		switch(type) {
		case CONTEST:
			return contestTableName;
		case GROUP:
			return groupTableName;
		case CURATOR_TEMPLATE:
			return curatorTemplateTableName;
		case STORY:
			return storyTableName;
		case REVIEW:
			return reviewTableName;
		case REVIEWS_I:
			return reviewsInterimTableName;
		case GROUP_REVIEWS_I:
			return groupReviewsInterimTableName;
		default:
			return "";
		
		}
	}
}

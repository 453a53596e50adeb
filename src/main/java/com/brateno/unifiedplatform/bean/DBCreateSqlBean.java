/*
 * Pairs a database name with its creation SQL text; the constructor sets both, and the setters can
 * replace either one later.
 */
package com.brateno.unifiedplatform.bean;

public class DBCreateSqlBean {
	public String dbName;
	public String dbCreateSql;

	public DBCreateSqlBean(String name, String sql) {
		dbName = name;
		dbCreateSql = sql;
	}

	public String getDbCreateSql() {
		return dbCreateSql;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbCreateSql(String dbCreateSql) {
		this.dbCreateSql = dbCreateSql;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

}

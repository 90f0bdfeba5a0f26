package com.garravo.dialer.data.sql;

/**
 * Decides on the current row of a result set; a row filtered out ends the iteration.
 */
public interface ResultSetFilter {

	boolean filterOut(SqlResultSet results);
}

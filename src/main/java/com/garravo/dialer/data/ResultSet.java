package com.garravo.dialer.data;

/** This class represents generic data, that is provided by a data provider
 *
 */
public interface ResultSet {

    /** Number of records in this data set
     *
     * @return number of elements (records)
     */
    public int size();
}

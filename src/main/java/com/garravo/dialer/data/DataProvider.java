package com.garravo.dialer.data;

/**
 * This is a very generic interface, which is used to mark that concrete implementation of DB is providing data
 *
 */
public interface DataProvider {

    /** Revision number, this is used to tell, that concrete revision of data is flushed
     *
     * @return revision number
     */
    public int getRevision();
}

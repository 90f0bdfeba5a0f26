package com.garravo.dialer.data.contact;

/**
 * The ORIGIN_ codes tell contact sources apart. The lookup key is null for Rolllo data.
 */
public interface ContactIds {

	public static final int ORIGIN_DEVICE = 1;
	public static final int ORIGIN_ROLLLO = 2;
	public static final int ORIGIN_FAVORITE = 3;
	public static final int ORIGIN_SEARCHED_CARD = 4;
	public static final int ORIGIN_SEARCHED_CONTACT = 5;
	
	/**
	 * returns lookup key or null
	 */
	public String getLookupKey();
	
	
	/**
	 * sets lookup key or null (when corresponding to rolllo data)
	 */
	public void setLookupKey(String key);


	public long getPrimaryID();


	public long getSecondaryID();
}

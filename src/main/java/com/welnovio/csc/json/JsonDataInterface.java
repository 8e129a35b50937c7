/*
 * Parser contract in which dataResolver does the parsing, after which getLists and getObject hand
 * back its results.
 */
package com.welnovio.csc.json;

import java.util.List;

public interface JsonDataInterface {

	public void dataResolver();

	public List<?> getLists();
	
	public Object getObject();
}

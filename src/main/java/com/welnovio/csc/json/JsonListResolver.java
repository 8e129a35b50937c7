/*
 * Wraps a JsonDataInterface, calls its dataResolver once in the constructor, then forwards
 * getLists and getObject to it unchanged.
 */
package com.welnovio.csc.json;

import java.util.List;

public class JsonListResolver {
	
	public JsonListResolver(JsonDataInterface data) {
		this.data = data;
		data.dataResolver();
	}

	private JsonDataInterface data;

	public List<?> getLists(){
		return data.getLists(); 
	}
	
	public Object getObject(){
		return data.getObject();
	}
	
}

/*
 * Plain holder for one dish category's id and name, filled by AnalyticalJSON.getDishTypes.
 */
package com.welnovio.csc.modle;

/**
 * 菜品类别
 */
public class DishTypeInfo {
	public int id;
	public String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

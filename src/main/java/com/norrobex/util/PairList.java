package com.norrobex.util;

import java.util.ArrayList;

/**
 * Two parallel lists: names[i] pairs with values[i]. add is the only method here that keeps them
 * aligned.
 */
public final class PairList {
    // -- Attributes -----------------------------------------------
	
    private ArrayList names = new ArrayList();
    private ArrayList values = new ArrayList();
    
    // -- Getters and Setters ---------------------------------------
    
    /**
     * 通过索引取变量名
     * @param index 变量索引
     */
	public String getName(int index) {
		// An out-of-range index throws IndexOutOfBoundsException.
		return (String) names.get(index);
	}
	
	/**
     * 返回变量名数组
     */
	public ArrayList getNames() {
		// Returns the live list, so any change made through it can misalign names and values.
		return names;
	}
	
    // -- Modifiers -------------------------------------------------
	
	/**
     * Add a name-value pair.
     * @param name       new pair name
     * @param value      new pair Value
     */
	public void add(String name, int value) {
		names.add(name);
        values.add(Integer.valueOf(value));
	}
	
	/**
     * 通过索引取变量值
     * @param index 变量索引
     */
	public int getValue(int index) {
		return ((Integer)values.get(index)).intValue();
	}
	
	/**
     * 通过值取变量名
     * @param value 变量值
     */
	public String findNameByValue(int value){
		// Duplicate values return the first name added. If nothing matches, the result is "".
		String name = "";
		for (int i = 0; i < values.size(); i++) {
			if ( ((Integer)values.get(i)).intValue() == value) {
				name = (String) names.get(i);
				break;
			}
		}
		return name;
	}
}

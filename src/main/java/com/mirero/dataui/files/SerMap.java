/*
 * Serializable holder for one String-to-String HashMap; the setter and getter hand over the same
 * map instance without copying it.
 */
package com.mirero.dataui.files;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 在 Intent 中传递 HashMap 的包装类
 */
public class SerMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}

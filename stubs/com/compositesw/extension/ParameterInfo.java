// Stand-in for the server's custom-procedure API: a parameter that a procedure declares.
package com.compositesw.extension;

public class ParameterInfo {
	private final int type;

	public ParameterInfo(String name, int type, int direction) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

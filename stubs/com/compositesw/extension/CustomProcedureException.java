// Stand-in for the server's custom-procedure API: the error that a procedure reports.
package com.compositesw.extension;

public class CustomProcedureException extends Exception {
	public CustomProcedureException(Throwable cause) {
		super(cause);
	}
}

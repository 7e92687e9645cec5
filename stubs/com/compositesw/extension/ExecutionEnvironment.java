// Stand-in for the server's custom-procedure API: what the server hands a procedure to log through.
package com.compositesw.extension;

public interface ExecutionEnvironment {
	void log(int level, String message);
}

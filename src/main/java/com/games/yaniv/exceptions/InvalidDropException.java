/*
 * Checked exception for a rejected drop, carrying only the log text as its message.
 */
package com.games.yaniv.exceptions;

public class InvalidDropException extends Exception {

	private static final long serialVersionUID = -2690350835355321831L;

	public InvalidDropException (String dropCode,String dropToLog){
		super(dropToLog);
	}
}

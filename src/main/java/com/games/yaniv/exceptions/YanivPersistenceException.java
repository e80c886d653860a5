/*
 * Checked exception that wraps another exception as its cause.
 */
package com.games.yaniv.exceptions;

public class YanivPersistenceException extends Exception {

	private static final long serialVersionUID = 1566540597647372292L;

	public YanivPersistenceException(Exception e) {
		super(e);
	}
}

/*
 * Checked exception with no message or fields; its type alone signals the condition.
 */
package com.i3t.ecardfid.db;

public class UserOutOfScoreRangeException extends Exception
{	
	private static final long serialVersionUID = 1L;
}

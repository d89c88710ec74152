/*
 * Checked exception for database errors that carries only a message string.
 */
package com.i3t.ecardfid.db;

public class DatabaseErrorException extends Exception
{
    private static final long serialVersionUID = 5508946651355325572L;

    public DatabaseErrorException(String msg)
    {
        super(msg);
    }
}

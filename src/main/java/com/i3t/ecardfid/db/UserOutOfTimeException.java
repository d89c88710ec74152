package com.i3t.ecardfid.db;

/**
 * Checked exception carrying how many minutes the user must wait.
 */
public class UserOutOfTimeException extends Exception
{	
	private static final long serialVersionUID = -4171577133421024161L;

	/**
	 * Kept as a double so fractional waits survive, e.g. 1.5 for ninety seconds.
	 */
	private double minutesToWait;
	
	/***
	 * Cria UserOutOfTimeException
	 * 
	 * @param minutesToWait minutos a esperar
	 */
	public UserOutOfTimeException(double minutesToWait)
	{		
		this.minutesToWait = minutesToWait;
	}
	
	/***
	 * Recupera do objeto a quantidade de minutos a esperar.
	 * 
	 * @return minutos a esperar
	 */
	public double getMinutesToWait()
	{
		return minutesToWait;
	}
}

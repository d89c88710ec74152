/*
 * Checked exception that the web-service callers here catch from executeJSONQuery.
 */
package com.i3t.ecardfid.webservice;

public class ContratoInativoException extends Exception {
}

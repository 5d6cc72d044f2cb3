/*
 * Checked exception that carries only a message, for web service failures.
 */
package zw.co.cabs.ib.library.exception;

public class WebServiceException extends Exception {

    public WebServiceException(String message){
        super(message);
    }
}

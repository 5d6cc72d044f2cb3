/*
 * Checked exception that carries only a message, for unauthorized access.
 */
package zw.co.cabs.ib.library.exception;

public class UnAuthorizedException extends Exception{

    public UnAuthorizedException(String message){
        super(message);
    }
}

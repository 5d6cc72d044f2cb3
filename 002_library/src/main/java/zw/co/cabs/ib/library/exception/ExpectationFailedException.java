/*
 * Checked exception that carries only a message, for unmet expectations.
 */
package zw.co.cabs.ib.library.exception;

public class ExpectationFailedException extends Exception {

    public ExpectationFailedException(String message){
        super(message);
    }
}

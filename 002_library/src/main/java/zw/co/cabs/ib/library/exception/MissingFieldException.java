/*
 * Checked exception that carries only a message, for absent required fields.
 */
package zw.co.cabs.ib.library.exception;

public class MissingFieldException extends Exception {

    public MissingFieldException(String message){
        super(message);
    }
}

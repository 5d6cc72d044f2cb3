/*
 * Checked exception that carries only a message, raised for rejected requests.
 */
package zw.co.cabs.ib.library.exception;

public class BadRequestException extends Exception {

    public BadRequestException(String message){
        super(message);
    }
}

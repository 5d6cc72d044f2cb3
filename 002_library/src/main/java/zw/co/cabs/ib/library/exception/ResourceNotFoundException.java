/*
 * Unchecked exception that GlobalExceptionHandler turns into a 404 with this message.
 */
package zw.co.cabs.ib.library.exception;

public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException(String message){
        super(message);
    }
}

/*
 * Unchecked exception carrying only a message, which GlobalExceptionHandler answers with 404.
 */
package zw.co.cabs.ib.library.exception;

public class FileNotFoundException extends RuntimeException {

    public FileNotFoundException(String message){
        super(message);
    }
}

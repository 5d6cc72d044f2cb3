/*
 * Unchecked exception built from a message alone; GlobalExceptionHandler lists no handler for it.
 */
package zw.co.cabs.ib.library.exception;

public class FileStorageException extends RuntimeException {

    public FileStorageException(String message){
        super(message);
    }
}

/*
 * Checked exception that carries only a message, for connection failures.
 */
package zw.co.cabs.ib.library.exception;

public class ConnectException extends Exception {

    public ConnectException(String message){
        super(message);
    }
}

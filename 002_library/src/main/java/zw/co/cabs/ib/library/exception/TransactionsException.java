/*
 * Checked exception that carries only a message, for transaction failures.
 */
package zw.co.cabs.ib.library.exception;

public class TransactionsException extends Exception {

    public TransactionsException(String message){
        super(message);
    }
}

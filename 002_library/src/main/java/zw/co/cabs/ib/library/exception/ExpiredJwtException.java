/*
 * Checked exception that carries only a message, for expired tokens.
 */
package zw.co.cabs.ib.library.exception;

public class ExpiredJwtException extends Exception{
    public ExpiredJwtException(String message){
        super(message);
    }
}

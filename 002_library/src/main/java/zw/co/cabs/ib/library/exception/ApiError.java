/*
 * Pairs an HTTP status with a message as the body GlobalExceptionHandler returns.
 */
package zw.co.cabs.ib.library.exception;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.http.HttpStatus;

@Data
@AllArgsConstructor
public class ApiError {
    private HttpStatus status;
    private String message;
}

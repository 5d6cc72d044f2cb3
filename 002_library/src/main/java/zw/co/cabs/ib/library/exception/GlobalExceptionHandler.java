/*
 * Maps exceptions that escape REST controllers to ApiError bodies: not-found kinds become 404 and
 * broken rules become 400, each carrying the exception's own message, possibly null.
 * ResponseEntityBuilder turns the ApiError into the response.
 */
package zw.co.cabs.ib.library.exception;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityNotFoundException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * JPA's EntityNotFoundException and this library's own not-found types share one answer.
     */
    @ExceptionHandler({ResourceNotFoundException.class, EntityNotFoundException.class, FileNotFoundException.class})
    public ResponseEntity<Object> handleNotFound(RuntimeException ex) {
        return ResponseEntityBuilder.build(new ApiError(HttpStatus.NOT_FOUND, ex.getMessage()));
    }

    /**
     * Duplicate entities and failed argument or state checks are all reported as client errors.
     */
    @ExceptionHandler({IllegalStateException.class, IllegalArgumentException.class, EntityExistsException.class})
    public ResponseEntity<Object> handleBrokenRule(RuntimeException ex) {
        return ResponseEntityBuilder.build(new ApiError(HttpStatus.BAD_REQUEST, ex.getMessage()));
    }
}

/*
 * Turns an ApiError into a Spring ResponseEntity, using the status stored in that error as the
 * HTTP status.
 */
package zw.co.cabs.ib.library.exception;

import org.springframework.http.ResponseEntity;

public class ResponseEntityBuilder {

    public static ResponseEntity<Object> build(ApiError apiError){
        return new ResponseEntity<>(apiError, apiError.getStatus());
    }
}

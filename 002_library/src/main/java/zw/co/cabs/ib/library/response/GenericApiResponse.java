/*
 * Generic envelope of status string, message and typed payload, made through Lombok's builder.
 */
package zw.co.cabs.ib.library.response;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class GenericApiResponse<T> {
    private String status;
    private String message;
    private T data;
}

/*
 * Holds mandate data for a customer and client; Lombok generates accessors, equality and both
 * constructors.
 */
package zw.co.cabs.ib.library.dtos;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class Mandate {
    private String customerNumber;
    private String upToAmount;
    private Long minNumOfSignatory;
    private String clientId;
}

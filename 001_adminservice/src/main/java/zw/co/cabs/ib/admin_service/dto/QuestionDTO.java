/*
 * A question's text and its answer, on top of the shared BaseDTO fields.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QuestionDTO extends BaseDTO {
    private String questionText;
    private String answer;
}

/*
 * Inherits the question fields and adds the related question, nested in the question field.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QuestionVersionDTO extends QuestionDTO {
    private QuestionDTO question;
}

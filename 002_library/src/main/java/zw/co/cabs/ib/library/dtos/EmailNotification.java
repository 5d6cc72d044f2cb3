/*
 * Carries one email's sender, recipients, subject, body, attachment flag and path, and status;
 * Lombok generates its accessors, equality and constructors.
 */
package zw.co.cabs.ib.library.dtos;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EmailNotification {
    private Long id;
    private String emailFrom;
    private String emailTo;
    private String emailCC;
    private String emailSubject;
    private String emailBody;
    private int hasAttachment;
    private String attachmentPath;
    private Long status;
}

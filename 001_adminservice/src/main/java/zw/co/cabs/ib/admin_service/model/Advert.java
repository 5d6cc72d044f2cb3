/*
 * JPA entity for adverts that does not extend BaseEntity, so it has a generated Long key and no
 * audit, status or version fields. Only its own deleted flag defaults to false.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import lombok.Data;

@Entity
@Data
public class Advert {
    @Id
    @GeneratedValue
    private Long id;
    private String title;
    private String description;
    private String imagePath;
    private boolean deleted = false;
}

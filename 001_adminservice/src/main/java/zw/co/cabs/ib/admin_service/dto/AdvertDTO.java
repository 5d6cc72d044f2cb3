/*
 * Mirrors the Advert entity field for field and sits outside the BaseDTO hierarchy.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AdvertDTO {
    private Long id;
    private String title;
    private String description;
    private String imagePath;
    private boolean deleted;
}

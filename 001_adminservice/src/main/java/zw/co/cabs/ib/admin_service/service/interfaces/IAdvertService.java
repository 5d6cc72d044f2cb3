/*
 * Declares the advert operations, keyed by title rather than by a UUID: create from a title,
 * description and uploaded image, look up, list, update, delete, and fetch the stored image as a
 * Spring Resource.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.Optional;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.AdvertDTO;

public interface IAdvertService {
    AdvertDTO createAdvert(String title, String description, MultipartFile image);
    AdvertDTO findAdvertByTitle(String title);
    List<AdvertDTO> findAllAdvert();
    /**
     * Description and image arrive as Optional, so a caller can pass either one empty; what an
     * empty value does is left to the implementation.
     */
    AdvertDTO updateAdvert(String title, Optional<String> description, Optional<MultipartFile> updatedImage);
    AdvertDTO deleteAdvert(String title);
    Resource downloadAdvertImage(String advertTitle);
}

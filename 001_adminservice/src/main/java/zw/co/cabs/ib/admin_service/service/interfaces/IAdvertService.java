package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.Optional;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.AdvertDTO;

public interface IAdvertService {
    AdvertDTO createAdvert(String username, String title, MultipartFile file);
    AdvertDTO findAdvertByTitle(String title);
    List<AdvertDTO> findAllAdvert();
    AdvertDTO updateAdvert(String existingTitle, Optional<String> newTitle, Optional<MultipartFile> newFile);
    AdvertDTO deleteAdvert(String title);
    Resource downloadAdvertImage(String advertTitle);
}

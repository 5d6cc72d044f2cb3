package zw.co.cabs.ib.admin_service.service.impl;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.modelmapper.ModelMapper;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.AdvertDTO;
import zw.co.cabs.ib.admin_service.model.Advert;
import zw.co.cabs.ib.admin_service.repo.AdvertRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IAdvertService;
import zw.co.cabs.ib.admin_service.utils.AuditTrailUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;
import zw.co.cabs.ib.library.services.IFileSystemStorageService;

/**
 * Adverts are looked up by title. The image file goes to file storage and the entity keeps only
 * the returned path.
 */
@Service
@RequiredArgsConstructor
public class AdvertServiceImpl implements IAdvertService {
    private final AdvertRepository advertRepository;
    private final ModelMapper modelMapper;
    private final IFileSystemStorageService fileSystemStorageService;
    private final AuditTrailUtil auditTrailUtil;

    /**
     * create a new advert
     *
     * @param title       the advert title
     * @param description the advert description
     * @param image       the advert image
     * @return AdvertDTO
     */
    @Override
    public AdvertDTO createAdvert(String title, String description, MultipartFile image) {
        // save the file
        String imagePath = fileSystemStorageService.saveFile(image);
        // create a new advert
        Advert advert = new Advert();
        advert.setTitle(title);
        advert.setDescription(description);
        // Store the path from saveFile, not the file itself; downloadAdvertImage resolves the
        // image through this path.
        advert.setImagePath(imagePath);
        return modelMapper.map(advertRepository.save(advert), AdvertDTO.class);
    }

    /**
     * find advert by title
     *
     * @param title the advert title
     * @return AdvertDTO
     */
    @Override
    public AdvertDTO findAdvertByTitle(String title) {
        return modelMapper.map(getAdvertByTitle(title), AdvertDTO.class);
    }

    /**
     * find all adverts
     *
     * @return List of AdvertDTO
     */
    @Override
    public List<AdvertDTO> findAllAdvert() {
        return advertRepository.findAll().stream().map(advert -> modelMapper.map(advert, AdvertDTO.class)).toList();
    }

    /**
     * update advert
     *
     * @param title the advert title
     * @param description the advert description
     * @param updatedImage the advert image
     * @return AdvertDTO
     */
    @Override
    public AdvertDTO updateAdvert(String title, Optional<String> description, Optional<MultipartFile> updatedImage) {
        Advert advert = getAdvertByTitle(title);
        // An absent or empty description keeps the current one, so this method cannot clear a
        // description.
        if (description.isPresent() && !description.get().isEmpty()) {
            advert.setDescription(description.get());
        }
        // Without a new image the stored path stays. A new image is saved first and its new path
        // replaces the old one on the entity.
        updatedImage.ifPresent(image -> {
            String imagePath = fileSystemStorageService.saveFile(image);
            advert.setImagePath(imagePath);
        });

        return modelMapper.map(advertRepository.save(advert), AdvertDTO.class);
    }

    /**
     * delete advert
     *
     * @param title the advert title
     * @return AdvertDTO
     */
    @Override
    public AdvertDTO deleteAdvert(String title) {
        Advert advert = getAdvertByTitle(title);
        // Soft delete: the row is kept and saved with the deleted flag set. The stored image file
        // is not removed here.
        advert.setDeleted(true);
        return modelMapper.map(advertRepository.save(advert), AdvertDTO.class);
    }

    /**
     * download advert image
     *
     * @param title the advert title
     * @return Resource
     */
    @Override
    public Resource downloadAdvertImage(String title) {
        Advert advert = getAdvertByTitle(title);
        return fileSystemStorageService.downloadFile(advert.getImagePath());
    }

    /**
     * get advert by title
     *
     * @param title the advert title
     * @return Advert
     */
    private Advert getAdvertByTitle(String title) {
        // Every title-based operation goes through here, so an unknown title always fails with
        // ResourceNotFoundException naming that title.
        return advertRepository.findByTitle(title).orElseThrow(() -> new ResourceNotFoundException("Advert with title : " + title + " not found"));
    }
}

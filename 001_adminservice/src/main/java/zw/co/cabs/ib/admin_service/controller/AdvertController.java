/*
 * Exposes advert management over HTTP: each endpoint hands its request parameters to the injected
 * IAdvertService and wraps the result in a GenericApiResponse whose status text matches the HTTP
 * status sent. Adverts are addressed by title throughout: the title is the lookup key for reads,
 * updates, deletes and image downloads. Create and update accept multipart form data so an image
 * file can travel with the text fields. The service is called while the response body is being
 * built, so any exception it throws propagates out before a response is produced here.
 */
package zw.co.cabs.ib.admin_service.controller;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.AdvertDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IAdvertService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("api/v1/advert")
@RequiredArgsConstructor
public class AdvertController {

    /**
     * Shared message for both read endpoints, whether one advert or a list comes back.
     */
    public static final String ADVERT_S_FOUND = "Advert{s} Found";
    private final IAdvertService advertService;


    /**
     * Expects a multipart request with all three parts; Spring rejects the call before this method
     * runs if title, description or image is missing. On success the body status is "Created",
     * matching the 201 code.
     */
    @PostMapping
    public ResponseEntity<GenericApiResponse<AdvertDTO>> createAdvert(@RequestParam("title") String title, @RequestParam("description") String description, @RequestParam("image") MultipartFile imageFile){

        GenericApiResponse<AdvertDTO> genericApiResponse = GenericApiResponse
                .<AdvertDTO>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Advert created successfully")
                .data(advertService.createAdvert(title,description,imageFile))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    /**
     * A single path segment is matched here, so a request for "/downloadImage/banner" has two
     * segments and goes to downloadFile instead.
     */
    @GetMapping("/{title}")
    public ResponseEntity<GenericApiResponse<AdvertDTO>> getAdvertByTitle(@PathVariable("title") String title){
        GenericApiResponse<AdvertDTO> genericApiResponse = GenericApiResponse
                .<AdvertDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(ADVERT_S_FOUND)
                .data(advertService.findAdvertByTitle(title))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping
    public ResponseEntity<GenericApiResponse<List<AdvertDTO>>> getAllAdverts(){
        GenericApiResponse<List<AdvertDTO>> genericApiResponse = GenericApiResponse
                .<List<AdvertDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(ADVERT_S_FOUND)
                .data(advertService.findAllAdvert())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The title selects the advert and is required; description and image are optional, and when
     * either is left out the service receives Optional.empty() rather than null. For example,
     * sending only title and image passes an empty description and a present image.
     */
    @PutMapping
    public ResponseEntity<GenericApiResponse<AdvertDTO>> updateAdvert(@RequestParam("title") String title,
                                                                     @RequestParam(value="description", required = false) Optional<String> description,
                                                                     @RequestParam(value="image", required = false) Optional<MultipartFile> imageFile){
        GenericApiResponse<AdvertDTO> genericApiResponse = GenericApiResponse
                .<AdvertDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Advert updated successfully")
                .data(advertService.updateAdvert(title, description,imageFile))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The title comes from a query parameter, not the path, e.g. DELETE api/v1/advert?title=Promo;
     * the body carries whatever the service returns for the removed advert.
     */
    @DeleteMapping
    public ResponseEntity<GenericApiResponse<AdvertDTO>> deleteAdvert(@RequestParam("title") String title){
        GenericApiResponse<AdvertDTO> genericApiResponse = GenericApiResponse
                .<AdvertDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Advert deleted successfully")
                .data(advertService.deleteAdvert(title))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Returns the service's Resource as the raw body, labelled application/octet-stream and not
     * wrapped in a GenericApiResponse; no filename or Content-Disposition header is set here.
     */
    @GetMapping("/downloadImage/{title}")
    public ResponseEntity<Resource> downloadFile(@PathVariable String title) {
        Resource fileResource = advertService.downloadAdvertImage(title);

        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(fileResource);
    }

}

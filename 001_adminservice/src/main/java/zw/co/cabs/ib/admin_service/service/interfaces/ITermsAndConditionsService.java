/*
 * Declares terms and conditions operations in which content arrives as an uploaded MultipartFile,
 * not as a DTO. Each create, update, delete and review call takes the acting username first.
 * Records are identified by UUID, pending edits are listed as TermsAndConditionsVersionDTO, and
 * downloadFile returns the stored content as a Spring Resource.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.TermsAndConditionsDTO;
import zw.co.cabs.ib.admin_service.dto.TermsAndConditionsVersionDTO;

public interface ITermsAndConditionsService {
    TermsAndConditionsDTO createTermsAndConditions(String username, MultipartFile file);
    List<TermsAndConditionsVersionDTO> findUnapprovedChanges();
    TermsAndConditionsDTO reviewChange(String username, UUID id, boolean approved);
    TermsAndConditionsDTO findTermsAndConditionsById(UUID id);
    /**
     * The enabled filter is a boxed Boolean, so null is a possible argument.
     */
    List<TermsAndConditionsDTO> findAllTermsAndConditions(Boolean enabled);
    TermsAndConditionsDTO updateTermsAndConditions(String username, UUID id, MultipartFile file);
    TermsAndConditionsDTO deleteTermsAndConditions(String username, UUID id);
    Resource downloadFile(UUID id);
    List<TermsAndConditionsDTO> findAllDeletedTermsAndConditions();
    /**
     * Has the same parameter list as updateTermsAndConditions, so only the method name tells the
     * two calls apart.
     */
    TermsAndConditionsDTO updateTermsAndConditionsVersion(String username, UUID id, MultipartFile file);
}

/*
 * Contract for saving an uploaded file and loading a stored file back by name.
 */
package zw.co.cabs.ib.library.services;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

public interface IFileSystemStorageService {

    String saveFile(MultipartFile file);

    Resource downloadFile(String fileName);
}

/*
 * Stores uploaded multipart files in one configured directory and returns them as Spring
 * Resources. init runs after injection and creates the directory, so both methods can rely on it
 * existing. saveFile prefixes the name with a timestamp, resolves it inside the directory, refuses
 * paths that escape it, then copies the bytes. downloadFile resolves and checks the name the same
 * way, then requires the file to exist and be readable. Failures surface as FileStorageException
 * or FileNotFoundException, which must be unchecked because no method declares them.
 */
package zw.co.cabs.ib.library.services;

import jakarta.annotation.PostConstruct;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.library.exception.FileNotFoundException;
import zw.co.cabs.ib.library.exception.FileStorageException;

@Service
public class FileSystemStorageServiceImpl implements IFileSystemStorageService {

    /**
     * Spring converts the file.upload.location property string into a Path.
     */
    @Value("${file.upload.location}")
    private Path directoryLocation;

    @PostConstruct
    private void init() {

        try {
            // Succeeds when the directory already exists; any failure aborts bean creation.
            Files.createDirectories(directoryLocation);
        } catch (Exception ex) {
            throw new FileStorageException("Could not create upload directory!");
        }
    }

    @Override
    public String saveFile(MultipartFile file) {

        try {
            String originalFileName = file.getOriginalFilename();
            // Only checked with assertions enabled; otherwise a null name becomes "<millis>_null".
            assert originalFileName != null;
            String uniqueFileName = generateUniqueFileName(originalFileName);
            // Normalizing collapses "..": "a/../../x" becomes "../x" relative to the directory,
            // which the next check rejects.
            Path filePath = directoryLocation.resolve(uniqueFileName).normalize();
            // Refuse names that lead outside the upload directory
            if(!filePath.toAbsolutePath().startsWith(directoryLocation.toAbsolutePath().normalize())){
                throw new FileStorageException("Could not upload file");
            }
            try (InputStream inputStream = file.getInputStream()) {
                // Without options the copy fails if the target exists, so two same-named uploads
                // in one millisecond collide.
                Files.copy(inputStream, filePath);
            }
            // The absolute path can be passed back to downloadFile, since resolving an absolute
            // path yields that path.
            return filePath.toFile().getAbsolutePath();
        } catch (Exception e) {
            throw new FileStorageException("Could not upload file");
        }
    }

    /**
     * For 1700000000000 and "report.pdf" this gives "1700000000000_report.pdf"; uniqueness holds
     * only per millisecond.
     */
    private String generateUniqueFileName(String originalFileName) {
        long timestamp = System.currentTimeMillis();
        return timestamp + "_" + originalFileName;
    }

    @Override
    public Resource downloadFile(String fileName) {
        try{
            Path file = directoryLocation.resolve(fileName).normalize();
            // Refuse names that lead outside the upload directory
            if(!file.toAbsolutePath().startsWith(directoryLocation.toAbsolutePath().normalize())){
                throw new FileNotFoundException("Could not find file");
            }
            Resource resource = new UrlResource(file.toUri());
            // A missing or unreadable file gives the same exception as an escaping name.
            if(!resource.exists() || !resource.isReadable()){
                throw new FileNotFoundException("Could not find file");
            }
            return resource;
        }catch (MalformedURLException e){
            throw new FileNotFoundException("Could not download file");
        }
    }
}

/*
 * Starts only FileSystemStorageServiceImpl in a Spring context with its upload folder set to
 * target/test-uploads, then exercises it through IFileSystemStorageService. Saving returns an
 * absolute path inside that folder that ends with the original file name. Downloading accepts
 * either that path or the bare file name, and names that lead outside the folder or don't exist
 * are refused.
 */
package zw.co.cabs.ib.library.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import zw.co.cabs.ib.library.exception.FileNotFoundException;
import zw.co.cabs.ib.library.exception.FileStorageException;

@SpringJUnitConfig(FileSystemStorageServiceImpl.class)
@TestPropertySource(properties = "file.upload.location=target/test-uploads")
class FileSystemStorageServiceImplTest {

    @Autowired
    IFileSystemStorageService storage;

    @Test
    void savesUnderAUniqueNameInsideTheFolderAndHandsItBack() throws Exception {
        MockMultipartFile file = new MockMultipartFile("file", "terms.txt", "text/plain", "v1".getBytes());
        String first = storage.saveFile(file);
        String second = storage.saveFile(file);

        // Saving the same file twice gives two different paths, both under the folder's absolute
        // path and both ending in "_terms.txt".
        assertThat(first).isNotEqualTo(second).endsWith("_terms.txt")
                .startsWith(Path.of("target/test-uploads").toAbsolutePath().toString());
        assertThat(storage.downloadFile(first).getContentAsByteArray()).isEqualTo("v1".getBytes());
        // The bare file name, without the folder, finds the stored file as well.
        assertThat(storage.downloadFile(Path.of(second).getFileName().toString()).exists()).isTrue();
    }

    @Test
    void refusesNamesThatLeadOutsideTheFolder() {
        // Once normalised, this name leads out of the upload folder, so saving it throws
        // FileStorageException.
        MockMultipartFile escaping = new MockMultipartFile("file", "a/../../../escaped.txt", "text/plain", "x".getBytes());
        assertThatThrownBy(() -> storage.saveFile(escaping)).isInstanceOf(FileStorageException.class);
        // A download name that leaves the folder gets the same FileNotFoundException as a name
        // that isn't there.
        assertThatThrownBy(() -> storage.downloadFile("../pom.xml")).isInstanceOf(FileNotFoundException.class);
        assertThatThrownBy(() -> storage.downloadFile("missing.txt")).isInstanceOf(FileNotFoundException.class);
    }
}

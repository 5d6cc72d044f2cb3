/*
 * Drives the advert endpoints as the maker: a multipart create with a small image, a read by
 * title, a listing, an update that replaces description and image, a delete, and an image
 * download. Every test creates its own advert under a fresh title, so tests sharing the database
 * never meet.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockMultipartFile;

class AdvertApiTest extends ApiTestSupport {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own title.
     */
    private final String title = "promo-" + unique();

    /**
     * The content string becomes the file's bytes, so the download test can compare the body with
     * the same text.
     */
    private static MockMultipartFile image(String content) {
        return new MockMultipartFile("image", "banner.png", "image/png", content.getBytes());
    }

    private JsonNode createAdvert() throws Exception {
        // Title and description go as form parameters beside the image part; 201 is expected, and
        // the data node is returned.
        return call("maker", multipart(HttpMethod.POST, "/api/v1/advert").file(image("png-1"))
                .param("title", title).param("description", "Home loans"), 201).get("data");
    }

    @Test
    void createAndRead() throws Exception {
        createAdvert();
        assertThat(call("maker", get("/api/v1/advert/" + title), 200).at("/data/description").asText()).isEqualTo("Home loans");
        assertThat(call("maker", get("/api/v1/advert"), 200).get("data").findValuesAsText("title")).contains(title);
    }

    @Test
    void updateDescriptionAndImage() throws Exception {
        String oldImage = createAdvert().get("imagePath").asText();
        JsonNode updated = call("maker", multipart(HttpMethod.PUT, "/api/v1/advert").file(image("png-2"))
                .param("title", title).param("description", "Car loans"), 200).get("data");
        assertThat(updated.get("description").asText()).isEqualTo("Car loans");
        // A new upload gets a new stored path rather than overwriting the old file.
        assertThat(updated.get("imagePath").asText()).isNotEqualTo(oldImage);
    }

    @Test
    void deleteMarksTheAdvertDeleted() throws Exception {
        createAdvert();
        // Deletion flags the advert rather than removing it: a read by title still answers 200
        // afterwards.
        assertThat(call("maker", delete("/api/v1/advert").param("title", title), 200).at("/data/deleted").asBoolean()).isTrue();
        assertThat(call("maker", get("/api/v1/advert/" + title), 200).at("/data/deleted").asBoolean()).isTrue();
    }

    @Test
    void downloadImage() throws Exception {
        createAdvert();
        assertThat(perform("maker", get("/api/v1/advert/downloadImage/" + title), 200)).isEqualTo("png-1");
        // A title that no advert has is answered with 404.
        call("maker", get("/api/v1/advert/downloadImage/unknown-" + unique()), 404);
    }
}

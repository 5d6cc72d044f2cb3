/*
 * Spring Data repository for Advert rows keyed by Long; findByTitle gives an empty Optional when
 * no title matches.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import zw.co.cabs.ib.admin_service.model.Advert;

public interface AdvertRepository extends JpaRepository<Advert, Long> {

    Optional<Advert> findByTitle(String title);
}

/*
 * JPA entity for a bill with its own settlement account per currency and an enabled flag. Its
 * versions map back through BillVersion.bill, and cascading all operations means saving or
 * deleting a bill saves or deletes its versions too.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@Entity
@ToString
public class Bill extends BaseEntity {

    /**
     * Unique constraints stop two bills from sharing a name or a settlement account.
     */
    @Column(unique = true)
    private String name;

    @Column(unique = true)
    private String zigSettlementAccount;

    @Column(unique = true)
    private String usdSettlementAccount;

    /**
     * Being a wrapper, enabled may be null as well as true or false.
     */
    private Boolean enabled;

    // Versions point back to this bill; printing them here would recurse endlessly
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(mappedBy = "bill", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<BillVersion> versions = new ArrayList<>();

}

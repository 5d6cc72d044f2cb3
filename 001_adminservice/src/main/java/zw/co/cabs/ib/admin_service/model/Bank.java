/*
 * JPA entity for a bank, extending BaseEntity. Name and short name are required, and these plus
 * the code, per-currency BINs and settlement accounts each carry a unique constraint. The versions
 * list is mapped by BankVersion.bank. CascadeType.ALL carries persist, merge and remove down to
 * it, JsonIgnore keeps it out of JSON, and it loads ordered by createdAt.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Entity
@Data
public class Bank extends BaseEntity {

    @Column(nullable = false, unique = true)
    private String name;

    @Column(unique = true)
    private String code;

    @Column(nullable = false, unique = true)
    private String shortName;

    @Column(unique = true)
    private String binZIG;

    @Column(unique = true)
    private String binUSD;

    @Column(unique = true)
    private String settlementZIGAccount;

    @Column(unique = true)
    private String settlementUSDAccount;

    /**
     * Boxed Boolean, so this flag and the next one can stay null when unset, unlike a primitive.
     */
    private Boolean zipitUSD;

    private Boolean zipitZIG;

    // Versions point back to this bank; including them would recurse endlessly
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @JsonIgnore
    @OneToMany(mappedBy = "bank", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<BankVersion> versions = new ArrayList<>();
}

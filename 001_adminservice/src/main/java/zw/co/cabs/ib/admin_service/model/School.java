/*
 * Persists a school with its name, two account numbers and type, and owns SchoolVersion rows
 * cascaded from it and read back in createdAt order.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import zw.co.cabs.ib.admin_service.enums.SchoolType;

@Getter
@Setter
@Entity
public class School extends BaseEntity {
    /**
     * Each unique column makes the database reject a second school sharing that value.
     */
    @Column(unique = true)
    private String name;
    @Column(unique = true)
    private String accountNumberZIG;
    @Column(unique = true)
    private String accountNumberUSD;
    /**
     * Stored by constant name, so reordering SchoolType constants keeps saved rows valid.
     */
    @Enumerated(EnumType.STRING)
    private SchoolType type;

    @JsonIgnore
    @OneToMany(mappedBy = "school", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<SchoolVersion> versions = new ArrayList<>();
}

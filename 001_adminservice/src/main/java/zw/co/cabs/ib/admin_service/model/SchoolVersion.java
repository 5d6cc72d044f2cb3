/*
 * JPA entity for one stored version of a school's details: its name, its type, a ZIG and a USD
 * account number, an enabled flag and who actioned it. Each version links to its School.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import zw.co.cabs.ib.admin_service.enums.SchoolType;

@Entity
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class SchoolVersion extends BaseEntity {
    private String accountNumberZIG;
    private String accountNumberUSD;
    private String name;
    /**
     * The enum is stored by constant name, so renaming a SchoolType constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private SchoolType type;
    /**
     * New versions start enabled unless set otherwise.
     */
    private Boolean enabled = true;
    @ManyToOne
    private School school;
    private String actionedBy;
}

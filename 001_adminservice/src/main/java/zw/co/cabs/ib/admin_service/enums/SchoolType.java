/*
 * Kinds of school or institution, from pre-school up to university.
 */
package zw.co.cabs.ib.admin_service.enums;

public enum SchoolType {

    PRE_SCHOOL,
    PRIMARY_SCHOOL,
    SECONDARY_SCHOOL,
    HIGH_SCHOOL,
    TRUST_SCHOOL,
    COLLEGE,
    UNIVERSITY
}

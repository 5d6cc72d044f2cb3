/*
 * Lifecycle states for records: awaiting approval, approved, rejected or deleted.
 */
package zw.co.cabs.ib.admin_service.enums;

public enum Status {
	PENDING_APPROVAL, APPROVED, REJECTED, DELETED
}

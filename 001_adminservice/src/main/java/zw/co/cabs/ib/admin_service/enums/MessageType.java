/*
 * Channels a message can be sent through: email, SMS or push notification.
 */
package zw.co.cabs.ib.admin_service.enums;

public enum MessageType {
    EMAIL,
    SMS,
    PUSH_NOTIFICATION
}

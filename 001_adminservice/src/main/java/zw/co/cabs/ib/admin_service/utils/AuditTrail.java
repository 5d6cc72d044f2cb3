/*
 * Marks a method for auditing, with runtime retention so the around advice can bind the annotation
 * and read its values.
 */
package zw.co.cabs.ib.admin_service.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuditTrail {
    String username();
    String action();

    String entity();

    String narrative();
}

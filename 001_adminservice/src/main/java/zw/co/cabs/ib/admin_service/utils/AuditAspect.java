package zw.co.cabs.ib.admin_service.utils;

import java.time.LocalDateTime;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditAspect {
    private final AuditTrailUtil auditTrailUtil;

    /**
     * The pointcut binds the annotation by the parameter name auditTrail, so renaming the
     * parameter breaks the binding.
     */
    @Around("@annotation(auditTrail)")
    public Object aroundAuditTrail(ProceedingJoinPoint joinPoint, AuditTrail auditTrail) throws Throwable {

        // Extract the username from the parameters of the method execution
        String username = null;
        if (joinPoint.getArgs().length > 0) {
            // A first argument that is not a String throws ClassCastException here, before the
            // audited method runs. With no arguments the username stays null.
            username = (String) joinPoint.getArgs()[0]; // Assuming the first argument is the username
        }

        // Create AuditDto with extracted information
        AuditDto auditDto = new AuditDto(
                username,
                auditTrail.action(),
                auditTrail.entity(),
                auditTrail.narrative(),
                LocalDateTime.now().toString() // Current date and time as a string
        );

        // Proceed with the method execution: an action that fails is not recorded
        Object result = joinPoint.proceed();

        // Call the createAuditTrail method with the constructed AuditDto
        auditTrailUtil.createAuditTrail(auditDto);
        return result;
    }

    public AuditAspect(final AuditTrailUtil auditTrailUtil) {
        this.auditTrailUtil = auditTrailUtil;
    }
}

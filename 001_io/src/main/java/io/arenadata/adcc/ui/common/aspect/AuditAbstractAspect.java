/*
 * Base for audit aspects. It runs the intercepted call and reports its outcome to callbacks. The
 * first variant hands the raw result to a success callback, or an outcome status to a failure
 * callback. The second builds an AuditInfoDto from the username and the current session's IP,
 * forwarded-for header and session id, then passes it with the result. In both variants,
 * AccessDeniedException is reported as DENIED and any other throwable as FAILED. The result is
 * returned unchanged.
 */
package io.arenadata.adcc.ui.common.aspect;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationResult;
import io.arenadata.adcc.ui.common.utils.SessionUtils;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.security.access.AccessDeniedException;

@Slf4j
public class AuditAbstractAspect {

    protected Object execute(
            final ProceedingJoinPoint joinPoint,
            final Consumer<Object> successFunc,
            final Consumer<AuditOperationResult> failedFunc
    ) {
        try {
            Object result = joinPoint.proceed();
            try {
                // An error in the success callback is only logged, so a completed call still
                // returns its result.
                successFunc.accept(result);

            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            return result;
        } catch (RuntimeException e) {
            failedFunc.accept(getResult(e));
            // Unchecked exceptions are rethrown as they are, and checked throwables are wrapped in
            // RuntimeException below.
            throw e;
        } catch (Throwable e) {
            failedFunc.accept(getResult(e));
            throw new RuntimeException(e);
        }
    }

    protected Object execute(
            final ProceedingJoinPoint joinPoint,
            final String username,
            final BiConsumer<AuditInfoDto, Optional<Object>> func
    ) {
        try {
            Object result = joinPoint.proceed();
            try {
                // Before an AuditInfoDto is built, a missing forwarded-for header or session id
                // becomes null.
                func.accept(new AuditInfoDto(
                                AuditOperationResult.SUCCESS,
                                username,
                                SessionUtils.getRequestIP(),
                                SessionUtils.getXForwardedForHeader().orElse(null),
                                SessionUtils.getSessionId().orElse(null)
                        ),
                        Optional.ofNullable(result)
                );

            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            return result;
        } catch (RuntimeException e) {
            // Unlike the success path, this callback is not guarded. An exception it throws
            // propagates in place of e.
            func.accept(new AuditInfoDto(
                            getResult(e),
                            username,
                            SessionUtils.getRequestIP(),
                            SessionUtils.getXForwardedForHeader().orElse(null),
                            SessionUtils.getSessionId().orElse(null)
                    ),
                    Optional.empty());
            throw e;
        } catch (Throwable e) {
            func.accept(new AuditInfoDto(
                            getResult(e),
                            username,
                            SessionUtils.getRequestIP(),
                            SessionUtils.getXForwardedForHeader().orElse(null),
                            SessionUtils.getSessionId().orElse(null)
                    ),
                    Optional.empty());
            throw new RuntimeException(e);
        }
    }

    /**
     * AccessDeniedException and its subclasses map to DENIED, and every other throwable maps to
     * FAILED.
     */
    private AuditOperationResult getResult(final Throwable e) {
        if (e instanceof AccessDeniedException) {
            return AuditOperationResult.DENIED;
        }
        return AuditOperationResult.FAILED;
    }
}

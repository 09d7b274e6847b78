package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.LdapGroupValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The group id must be a UUID of a directory group that has no mapping yet. Null passes.
 */
@Documented
@Constraint(validatedBy = LdapGroupValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LdapGroupValidator {
    String message() default "Group isn't found on the ldap server";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}

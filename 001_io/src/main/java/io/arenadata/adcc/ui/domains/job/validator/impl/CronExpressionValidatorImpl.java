/*
 * Bean Validation check for cron strings that hands parsing to JobService and, on failure, reports
 * the parser's own message in place of the annotation's default one.
 */
package io.arenadata.adcc.ui.domains.job.validator.impl;

import io.arenadata.adcc.ui.domains.job.service.JobService;
import io.arenadata.adcc.ui.domains.job.validator.CronExpressionValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CronExpressionValidatorImpl implements ConstraintValidator<CronExpressionValidator, String> {

    private final JobService jobService;

    @Override
    public boolean isValid(final String cronExpression, final ConstraintValidatorContext constraintValidatorContext) {
        // A null value is rejected without parsing and keeps the default violation message; a
        // non-null value is valid exactly when JobService returns no error.
        return Optional.ofNullable(cronExpression)
                .map(value -> jobService.validateCronExpression(cronExpression)
                        .map(error -> {
                            // Removing the default violation leaves the parser message as the only
                            // one reported for this value.
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            constraintValidatorContext.buildConstraintViolationWithTemplate(error)
                                    .addConstraintViolation();
                            return false;
                        })
                        .orElse(true))
                .orElse(false);
    }

}

/*
 * Tests the job constraint annotations through a Validator whose ConstraintValidatorFactory builds
 * CronExpressionValidatorImpl over a QuartzService created with null. It hands every other
 * validator type to the default factory. Records give the annotations targets, and the messages
 * are compared as a set.
 */
package io.arenadata.adcc.ui.domains.job.validator;

import io.arenadata.adcc.ui.domains.job.service.impl.QuartzService;
import io.arenadata.adcc.ui.domains.job.validator.impl.CronExpressionValidatorImpl;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorFactory;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class JobValidatorsTest {

    /**
     * The cron validator gets the Quartz-backed job service, as Spring gives it at run time.
     */
    private static final Validator VALIDATOR = Validation.byDefaultProvider().configure()
            .constraintValidatorFactory(new ConstraintValidatorFactory() {
                // Every validator other than the cron one comes from this separately built default
                // factory. releaseInstance below does nothing.
                private final ConstraintValidatorFactory defaults = Validation.buildDefaultValidatorFactory().getConstraintValidatorFactory();

                @Override
                public <T extends ConstraintValidator<?, ?>> T getInstance(Class<T> key) {
                    // The key is compared by identity with the implementation class. cast keeps
                    // the generic return type without an unchecked conversion.
                    return key == CronExpressionValidatorImpl.class
                            ? key.cast(new CronExpressionValidatorImpl(new QuartzService(null)))
                            : defaults.getInstance(key);
                }

                @Override
                public void releaseInstance(ConstraintValidator<?, ?> instance) {
                }
            })
            .buildValidatorFactory().getValidator();

    record Cron(@CronExpressionValidator String cronExpression) {
    }

    record History(@JobHistorySortColumnValidator String sortColumn, @JobHistoryStatusesValidator Collection<String> statuses) {
    }

    private static Set<String> messages(Object bean) {
        return VALIDATOR.validate(bean).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
    }

    @Test
    void cronExpressionMustParseAndReportsTheParseError() {
        assertThat(messages(new Cron("0 0 23 * * ? *"))).isEmpty();
        // An out-of-range hour (25) reports the parser's own text, which mentions the hour,
        // instead of the generic message. A null expression gets the generic one.
        assertThat(messages(new Cron("0 0 25 * * ? *"))).singleElement().asString()
                .isNotEqualTo("Invalid cron expression")
                .containsIgnoringCase("hour");
        assertThat(messages(new Cron(null))).containsExactly("Invalid cron expression");
    }

    @Test
    void historySortColumnAndStatusesAreKnownNamesOrAbsent() {
        assertThat(messages(new History(null, null))).isEmpty();
        // These statuses and sort column are accepted, and null for both also passes.
        assertThat(messages(new History("schedulerName", List.of("RUNNING", "DONE", "ERROR", "UNKNOWN")))).isEmpty();
        // Lower-case "done" is refused, so status names are compared case-sensitively. Each
        // annotation contributes its own message.
        assertThat(messages(new History("errorMsg", List.of("done")))).containsExactlyInAnyOrder("Unknown sort column", "Unknown job status");
        // Arrays.asList is used because List.of rejects null elements. A null element inside the
        // collection is reported as an unknown status, while a null collection passes.
        assertThat(messages(new History(null, Arrays.asList("DONE", null)))).containsExactly("Unknown job status");
    }
}

/*
 * Exercises the cluster constraint annotations and two validator implementations. Annotation
 * checks put each annotation on a one-component record and compare the set of messages from the
 * default Jakarta validator. The cluster-id and name-uniqueness validators are built directly over
 * Mockito mocks of ClusterService and ClusterDao and are called with a null context.
 */
package io.arenadata.adcc.ui.domains.cluster.validator;

import io.arenadata.adcc.common.enums.cluster.ClusterGuc;
import io.arenadata.adcc.common.util.StringUtil;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.validator.impl.CheckExistsClusterValidatorImpl;
import io.arenadata.adcc.ui.domains.cluster.validator.impl.ClusterIdValidatorImpl;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class ClusterValidatorsTest {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * These records only give each annotation a target to validate.
     */
    record Gucs(@ClusterGucValidator Map<String, String> gucs) {
    }

    record Url(@ExportDatabaseUrlValidator String url) {
    }

    record SegmentSort(@SegmentSystemMetricsSortColumnValidator String sortColumn) {
    }

    /**
     * Collected into a set, so two violations with identical text count once.
     */
    private static Set<String> messages(Object bean) {
        return VALIDATOR.validate(bean).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
    }

    @Test
    void clusterGucsAreCheckedEntryByEntry() {
        // In the code below, the first GUC accepts "TRUE" but rejects "yes". The second accepts
        // "0" but rejects "-1" and "ten".
        final String bool = ClusterGuc.ADCC_POOL_WAITS.getName();
        final String duration = ClusterGuc.ADCC_EXPLAIN_LOG_MIN_DURATION.getName();

        assertThat(messages(new Gucs(Map.of(bool, "TRUE", duration, "0")))).isEmpty();

        // Every bad entry gives its own violation.
        final Map<String, String> bad = new LinkedHashMap<>();
        bad.put(bool, "yes");
        bad.put(duration, "-1");
        // This GUC refuses "1", so the text "1" is not taken as a valid value for it.
        bad.put(ClusterGuc.ADCC_EXPLAIN_LOG_ANALYZE.getName(), "1");
        assertThat(messages(new Gucs(bad))).containsExactlyInAnyOrder(
                "Guc '%s' cannot have value 'yes'".formatted(bool),
                "Guc '%s' cannot have value '-1'".formatted(duration),
                "Guc '%s' cannot have value '1'".formatted(ClusterGuc.ADCC_EXPLAIN_LOG_ANALYZE.getName()));

        // A value that does not parse as a number gets a separate integer message rather than the
        // value message given for "-1". Only one violation is raised.
        assertThat(messages(new Gucs(Map.of(duration, "ten"))))
                .containsExactly("Guc '%s' doesn't have correct integer value 'ten'".formatted(duration));

        // Names outside the list are refused, and user text reaches the message literally, not
        // as a message template parameter.
        assertThat(messages(new Gucs(Map.of("work_mem", "1")))).containsExactly("Guc 'work_mem' is not allowed");
        // The Java literal holds a single backslash. The expected message repeats it and the
        // braces unchanged.
        assertThat(messages(new Gucs(Map.of("{message}\\", "1")))).containsExactly("Guc '{message}\\' is not allowed");
    }

    @Test
    void exportDatabaseUrlNeedsHostPortAndDatabase() {
        // A null or blank URL share one message, and a non-jdbc prefix is rejected as invalid. An
        // empty path after the port is reported as a missing database name. Each bad case yields
        // exactly one message.
        assertThat(messages(new Url("jdbc:postgresql://h:5432/db"))).isEmpty();
        assertThat(messages(new Url(" "))).containsExactly("Must not be null or blank");
        assertThat(messages(new Url(null))).containsExactly("Must not be null or blank");
        assertThat(messages(new Url("mysql://h/db"))).containsExactly("Invalid database url");
        assertThat(messages(new Url("jdbc:postgresql://h:5432/"))).containsExactly("Database name is required parameter");
    }

    /**
     * nullValues turns the NULL token into a real null, so an absent sort column counts as valid.
     * Names must match a segment metric field exactly, which is why "segId" is refused.
     */
    @ParameterizedTest
    @CsvSource(value = {"NULL,true", "segmentId,true", "spillFilesNumber,true", "segId,false", "cpu,false"}, nullValues = "NULL")
    void segmentSortColumnIsOneOfTheSegmentMetricFields(String column, boolean valid) {
        assertThat(messages(new SegmentSort(column)).isEmpty()).isEqualTo(valid);
    }

    @Test
    void clusterIdMustBeRegistered() {
        final ClusterService clusterService = mock(ClusterService.class);
        // Only id 2 is stubbed to throw. Id 1 gets the mock's default reply instead of an
        // exception, and the validator treats that as registered.
        when(clusterService.getById(2)).thenThrow(new ResourceNotFoundException("Cluster with id 2 doesn't exist"));
        final ClusterIdValidatorImpl validator = new ClusterIdValidatorImpl(clusterService);

        // A null ConstraintValidatorContext is enough for both calls here.
        assertThat(validator.isValid(1, null)).isTrue();
        assertThat(validator.isValid(2, null)).isFalse();
    }

    @Test
    void newClusterNameMustNotBeTakenEvenInOtherCase() {
        final ClusterDao clusterDao = mock(ClusterDao.class);
        // One lookup is stubbed by exact name for "main" and one by the hash of the lower-cased
        // "MAIN". "other" matches neither stub, so the mock returns null and the name counts as
        // free.
        when(clusterDao.getByName("main")).thenReturn(new ClusterEntity());
        when(clusterDao.get(StringUtil.getHashcodeFromLowerCaseString("MAIN"))).thenReturn(new ClusterEntity());
        final CheckExistsClusterValidatorImpl validator = new CheckExistsClusterValidatorImpl(clusterDao);

        assertThat(validator.isValid("main", null)).isFalse();
        assertThat(validator.isValid("MAIN", null)).isFalse();
        assertThat(validator.isValid("other", null)).isTrue();
    }
}

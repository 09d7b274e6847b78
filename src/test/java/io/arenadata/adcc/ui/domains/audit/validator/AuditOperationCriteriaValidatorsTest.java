/*
 * Checks through Jakarta Bean Validation that the audit criteria DTO accepts only known names in
 * its filter fields and sort column, and that absent filters pass. Each case builds a DTO with a
 * single field set, so any violation can be traced to that field's property path.
 */
package io.arenadata.adcc.ui.domains.audit.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationCriteriaDto;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AuditOperationCriteriaValidatorsTest {

    /**
     * Built once from the default provider and shared by every test in the class.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    @ParameterizedTest
    @CsvSource({
            "applicationType, ADBM, true",
            "applicationType, adbm, false",
            "objectType, CLUSTER_SESSION, true",
            "objectType, Cluster, false",
            "operationType, ACTUALIZE, true",
            "operationType, READ, false",
            "operationResult, DENIED, true",
            "operationResult, OK, false",
            "sortColumn, operationTime, true",
            "sortColumn, objectOperation.objectType, false"
    })
    void acceptsOnlyKnownNames(final String field, final String value, final boolean valid) {
        // Violations are reduced to their property paths. For "operationResult, OK, false" the set
        // must be exactly {"operationResult"}, which also proves that no other field produced a
        // violation.
        final Set<String> invalidFields = VALIDATOR.validate(criteria(field, value)).stream()
                .map(ConstraintViolation::getPropertyPath)
                .map(Object::toString)
                .collect(Collectors.toSet());

        assertEquals(valid ? Set.of() : Set.of(field), invalidFields);
    }

    @Test
    void absentFiltersAreValid() {
        // "objectName" matches no branch in criteria, so every filter in the DTO is null.
        assertTrue(VALIDATOR.validate(criteria("objectName", null)).isEmpty());
    }

    /**
     * Puts the value into the constructor position named by field and null everywhere else. The
     * second, sixth, seventh and eighth arguments are always null. The sort column is not a
     * constructor argument here, so it is set afterwards through its setter.
     */
    private static AuditOperationCriteriaDto criteria(final String field, final String value) {
        final AuditOperationCriteriaDto dto = new AuditOperationCriteriaDto(
                "applicationType".equals(field) ? value : null,
                null,
                "objectType".equals(field) ? value : null,
                "operationType".equals(field) ? value : null,
                "operationResult".equals(field) ? value : null,
                null,
                null,
                null);
        if ("sortColumn".equals(field)) {
            dto.setSortColumn(value);
        }
        return dto;
    }
}

/*
 * Runs each criteria property through Bean Validation's validateValue, which checks only the
 * constraints declared on that property and needs no criteria object. Each row gives the class,
 * the property, the value and whether the value must pass, and a null passes for every property
 * where one is tried.
 */
package io.arenadata.adcc.ui.domains.query.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.arenadata.adcc.ui.domains.query.rest.dto.QueryHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupCriteriaDto;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The query and query group criteria accept only the statuses, sort columns and planners their
 * lists support.
 */
class QueryCriteriaValidatorsTest {
    /**
     * Built once from the default factory and shared by every row.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Monitor statuses cover queries that are still in progress and reject DONE, while history
     * statuses cover finished ones and reject QUEUED. In the same way, monitor sorting rejects
     * finishAt, which history sorting accepts. A planner outside the supported names, such as
     * "ORCA", fails, and query groups can be sorted by "cluster" but not by "queryText".
     */
    static Stream<Arguments> values() {
        return Stream.of(
                Arguments.of(QueryMonitorCriteriaDto.class, "statuses", null, true),
                Arguments.of(QueryMonitorCriteriaDto.class, "statuses",
                        List.of("QUEUED", "RUNNING", "BLOCKED", "WAITING", "IDLE_TRANSACTION", "CANCELLING"), true),
                Arguments.of(QueryMonitorCriteriaDto.class, "statuses", List.of("RUNNING", "DONE"), false),
                Arguments.of(QueryHistoryCriteriaDto.class, "statuses", List.of("DONE", "CANCELLED", "ERROR", "UNKNOWN"), true),
                Arguments.of(QueryHistoryCriteriaDto.class, "statuses", List.of("QUEUED"), false),
                Arguments.of(QueryMonitorCriteriaDto.class, "sortColumn", null, true),
                Arguments.of(QueryMonitorCriteriaDto.class, "sortColumn", "queryId", true),
                Arguments.of(QueryMonitorCriteriaDto.class, "sortColumn", "finishAt", false),
                Arguments.of(QueryHistoryCriteriaDto.class, "sortColumn", "finishAt", true),
                Arguments.of(QueryHistoryCriteriaDto.class, "sortColumn", "id", false),
                Arguments.of(QueryMonitorCriteriaDto.class, "planner", null, true),
                Arguments.of(QueryMonitorCriteriaDto.class, "planner", "Legacy", true),
                Arguments.of(QueryHistoryCriteriaDto.class, "planner", "ORCA", false),
                Arguments.of(QueryGroupCriteriaDto.class, "sortColumn", "cluster", true),
                Arguments.of(QueryGroupCriteriaDto.class, "sortColumn", "queryText", false)
        );
    }

    @ParameterizedTest(name = "{0}.{1} = {2}")
    @MethodSource("values")
    void acceptsOnlySupportedValues(Class<?> criteria, String property, Object value, boolean valid) {
        // An empty violation set means the value passed, and that result is compared with the
        // expected flag.
        assertEquals(valid, VALIDATOR.validateValue(criteria, property, value).isEmpty());
    }
}

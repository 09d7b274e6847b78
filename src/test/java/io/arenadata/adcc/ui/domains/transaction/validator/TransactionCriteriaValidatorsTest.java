/*
 * Runs each transaction criteria property through Bean Validation's validateValue, checking only
 * the constraints on that property without building an instance. Monitor, history and command
 * criteria each accept their own status list and sort columns, and null passes wherever it is
 * tried.
 */
package io.arenadata.adcc.ui.domains.transaction.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionMonitorCriteriaDto;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The transaction and transaction command criteria accept only the statuses and sort columns
 * their lists support.
 */
class TransactionCriteriaValidatorsTest {
    /**
     * Built once from the default factory and shared by every row.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Monitor statuses are those of open transactions and reject COMMITTED, while history statuses
     * are final ones and reject ACTIVE. Command criteria take a Set of query statuses such as
     * QUEUED and DONE, so the transaction status ACTIVE fails there. Sorting by endTime is valid
     * only for history, and commands can be sorted by "ccnt" but not by "transactionId".
     */
    static Stream<Arguments> values() {
        return Stream.of(
                Arguments.of(TransactionMonitorCriteriaDto.class, "statuses", null, true),
                Arguments.of(TransactionMonitorCriteriaDto.class, "statuses", List.of("ACTIVE", "BLOCKED", "WAITING"), true),
                Arguments.of(TransactionMonitorCriteriaDto.class, "statuses", List.of("ACTIVE", "COMMITTED"), false),
                Arguments.of(TransactionHistoryCriteriaDto.class, "statuses", List.of("COMMITTED", "ABORTED", "UNKNOWN"), true),
                Arguments.of(TransactionHistoryCriteriaDto.class, "statuses", List.of("ACTIVE"), false),
                Arguments.of(TransactionCommandsCriteriaDto.class, "statuses", Set.of("IDLE_TRANSACTION", "DONE", "QUEUED"), true),
                Arguments.of(TransactionCommandsCriteriaDto.class, "statuses", Set.of("ACTIVE"), false),
                Arguments.of(TransactionMonitorCriteriaDto.class, "sortColumn", null, true),
                Arguments.of(TransactionMonitorCriteriaDto.class, "sortColumn", "startTime", true),
                Arguments.of(TransactionMonitorCriteriaDto.class, "sortColumn", "endTime", false),
                Arguments.of(TransactionHistoryCriteriaDto.class, "sortColumn", "endTime", true),
                Arguments.of(TransactionHistoryCriteriaDto.class, "sortColumn", "queryId", false),
                Arguments.of(TransactionCommandsCriteriaDto.class, "sortColumn", "ccnt", true),
                Arguments.of(TransactionCommandsCriteriaDto.class, "sortColumn", "transactionId", false)
        );
    }

    @ParameterizedTest(name = "{0}.{1} = {2}")
    @MethodSource("values")
    void acceptsOnlySupportedValues(Class<?> criteria, String property, Object value, boolean valid) {
        // An empty violation set counts as valid, and that result must match the expected flag.
        assertEquals(valid, VALIDATOR.validateValue(criteria, property, value).isEmpty());
    }
}

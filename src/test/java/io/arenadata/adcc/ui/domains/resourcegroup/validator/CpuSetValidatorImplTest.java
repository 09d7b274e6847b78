/*
 * Checks the CPU set validator directly with a null constraint context. A null value and a list
 * such as "0,1;4-7,9" pass, while a list of three semicolon-separated parts fails, and so does a
 * range whose end is below its start, such as "4-3".
 */
package io.arenadata.adcc.ui.domains.resourcegroup.validator;

import static org.assertj.core.api.Assertions.assertThat;

import io.arenadata.adcc.ui.domains.resourcegroup.validator.impl.CpuSetValidatorImpl;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.NullSource;
import org.junit.jupiter.params.provider.ValueSource;

class CpuSetValidatorImplTest {
    private final CpuSetValidatorImpl validator = new CpuSetValidatorImpl();

    @ParameterizedTest
    @NullSource
    @ValueSource(strings = {"0,1;4-7,9"})
    void acceptsUnsetOrCoreLists(String cpuSet) {
        assertThat(validator.isValid(cpuSet, null)).isTrue();
    }

    @ParameterizedTest
    @ValueSource(strings = {"1;2;3", "4-3"})
    void rejectsMalformedListsAndBackwardRanges(String cpuSet) {
        assertThat(validator.isValid(cpuSet, null)).isFalse();
    }
}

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
    @ValueSource(strings = {"-1", "0", "1,3-4", "2-2", "0-3,5,7-8", "1;2-3", "0,1;4-7,9"})
    void acceptsUnsetOrCoreLists(String cpuSet) {
        assertThat(validator.isValid(cpuSet, null)).isTrue();
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "-2", "a", "1,", ",1", "1-", "4-3", "1 ,2", "1;2;3", "1;", ";1", "1--2", "1-2-3", "1;4-3"})
    void rejectsMalformedListsAndBackwardRanges(String cpuSet) {
        assertThat(validator.isValid(cpuSet, null)).isFalse();
    }
}

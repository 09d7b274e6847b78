package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TransactionUtilTest {

    @Test
    void joinsPartsInOrderWithDashes() {
        assertEquals("1668682642-8-3-17-123905213", TransactionUtil.getLabel(1668682642, 8, 3, 17, 123905213));
        assertEquals("1-null-3-4-5", TransactionUtil.getLabel(1, null, 3, 4, 5));
    }
}

package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void hashIgnoresCase() {
        assertEquals("adb_cluster".hashCode(), StringUtil.getHashcodeFromLowerCaseString("ADB_Cluster"));
        assertEquals(StringUtil.getHashcodeFromLowerCaseString("adb_cluster"), StringUtil.getHashcodeFromLowerCaseString("ADB_CLUSTER"));
        assertNull(StringUtil.getHashcodeFromLowerCaseString(null));
    }
}

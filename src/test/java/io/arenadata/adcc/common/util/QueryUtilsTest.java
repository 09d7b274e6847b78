/*
 * Checks QueryUtils. trimTags trims each tag, drops empty items and joins the rest with commas,
 * giving null when nothing is left. mapGucValue turns on and off, in any case, into true and
 * false, and passes other values and null through.
 */
package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class QueryUtilsTest {

    @Test
    void trimsTagsToTheirCanonicalForm() {
        assertEquals("app=etl,team=dwh", QueryUtils.trimTags(" app = etl ,, team=dwh "));
        assertNull(QueryUtils.trimTags(" , "));
        assertNull(QueryUtils.trimTags(null));
    }

    @Test
    void mapsOnOffSettingsToBooleans() {
        assertEquals("true", QueryUtils.mapGucValue("on"));
        assertEquals("false", QueryUtils.mapGucValue("OFF"));
        assertEquals("1000", QueryUtils.mapGucValue("1000"));
        assertNull(QueryUtils.mapGucValue(null));
    }
}

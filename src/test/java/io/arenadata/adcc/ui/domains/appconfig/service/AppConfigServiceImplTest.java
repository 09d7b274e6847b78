/*
 * Tests AppConfigServiceImpl over a mocked DAO and one mocked handler registered for the SESSIONS
 * group. SESSIONS holds a boolean with no stored value and default "false" and an integer stored
 * as "30" with default "60"; METRICS holds an enum limited to ALL and NONE and has no handler. The
 * tests expect update to validate every submitted value against its group first, then pass the
 * whole group, typed, to the handler, and only then store the submitted strings; get reports the
 * stored value or else the default.
 */
package io.arenadata.adcc.ui.domains.appconfig.service;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamType;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.service.impl.AppConfigServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

import static io.arenadata.adcc.common.enums.appconfig.AppConfigParamName.SESSIONS_ENABLE;
import static io.arenadata.adcc.common.enums.appconfig.AppConfigParamName.SESSIONS_UPDATE_DATA_PERIOD;
import static io.arenadata.adcc.common.enums.appconfig.AppConfigParamName.SPILL_METRICS_COLLECTION_MODE;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class AppConfigServiceImplTest {

    private final AppConfigDao dao = mock(AppConfigDao.class);
    private final AppConfigHandler sessions = mock(AppConfigHandler.class);
    private final AppConfigService service;

    AppConfigServiceImplTest() {
        // The handler's group is stubbed before the service is built, so the service sees SESSIONS
        // whenever it asks.
        when(sessions.getGroup()).thenReturn(AppConfigGroupName.SESSIONS);
        service = new AppConfigServiceImpl(dao, List.of(sessions));
        // The DAO stubs come after construction; they take effect only once update or get reads a
        // group.
        when(dao.getByGroup(AppConfigGroupName.SESSIONS)).thenReturn(List.of(
                param(SESSIONS_ENABLE, AppConfigParamType.BOOLEAN, null, "false", null),
                param(SESSIONS_UPDATE_DATA_PERIOD, AppConfigParamType.INTEGER, "30", "60", null)));
        when(dao.getByGroup(AppConfigGroupName.METRICS)).thenReturn(List.of(
                param(SPILL_METRICS_COLLECTION_MODE, AppConfigParamType.ENUM, null, "ALL", new String[]{"ALL", "NONE"})));
    }

    /**
     * Sets fields by name through reflection, so each string must match a field name in
     * AppConfigEntity.
     */
    private static AppConfigEntity param(AppConfigParamName name, AppConfigParamType type, String value,
                                         String defaultValue, String[] dictionary) {
        final AppConfigEntity entity = new AppConfigEntity();
        ReflectionTestUtils.setField(entity, "name", name);
        ReflectionTestUtils.setField(entity, "type", type);
        ReflectionTestUtils.setField(entity, "value", value);
        ReflectionTestUtils.setField(entity, "defaultValue", defaultValue);
        ReflectionTestUtils.setField(entity, "dictionary", dictionary);
        return entity;
    }

    @Test
    @SuppressWarnings("unchecked")
    void updateAppliesTheWholeTypedGroupThroughItsHandlerThenStoresTheNewValues() {
        // The string TRUE passes the boolean check and reaches the handler as Boolean true, while
        // the DAO gets the submitted string unchanged; the untouched period is filled in from its
        // stored 30, typed as an Integer.
        service.update(AppConfigGroupName.SESSIONS, Map.of(SESSIONS_ENABLE, "TRUE"));

        final ArgumentCaptor<Map<AppConfigParamName, Object>> applied = ArgumentCaptor.forClass(Map.class);
        verify(sessions).execute(applied.capture());
        // The stored period (not its default) completes the group.
        assertThat(applied.getValue()).containsExactlyInAnyOrderEntriesOf(Map.of(SESSIONS_ENABLE, true, SESSIONS_UPDATE_DATA_PERIOD, 30));
        verify(dao).updateValues(Map.of(SESSIONS_ENABLE, "TRUE"));
    }

    @Test
    void updateRefusesValuesOutsideTheGroupTypeOrDictionary() {
        // Refused in turn: a parameter of another group, "yes" as a boolean, "1m" as an integer,
        // SOME outside the METRICS dictionary, and a null value.
        assertThatThrownBy(() -> service.update(AppConfigGroupName.SESSIONS, Map.of(SPILL_METRICS_COLLECTION_MODE, "ALL")))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> service.update(AppConfigGroupName.SESSIONS, Map.of(SESSIONS_ENABLE, "yes")))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> service.update(AppConfigGroupName.SESSIONS, Map.of(SESSIONS_UPDATE_DATA_PERIOD, "1m")))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> service.update(AppConfigGroupName.METRICS, Map.of(SPILL_METRICS_COLLECTION_MODE, "SOME")))
                .isInstanceOf(IllegalArgumentException.class);
        // A HashMap, because Map.of rejects null values with NullPointerException before the
        // service is reached.
        final Map<AppConfigParamName, String> noValue = new HashMap<>();
        noValue.put(SESSIONS_ENABLE, null);
        assertThatThrownBy(() -> service.update(AppConfigGroupName.SESSIONS, noValue))
                .isInstanceOf(IllegalArgumentException.class);

        // Neither the handler nor the DAO saw any call, so every check runs before either step.
        verify(sessions, never()).execute(any());
        verify(dao, never()).updateValues(any());
    }

    @Test
    void valuesAreNotStoredWhenTheHandlerFailsAndGroupsWithoutHandlerAreOnlyStored() {
        // When the handler throws, its exception reaches the caller unchanged and nothing is
        // stored, so storing waits for the handler to succeed.
        doThrow(new IllegalStateException("scheduler down")).when(sessions).execute(any());
        assertThatThrownBy(() -> service.update(AppConfigGroupName.SESSIONS, Map.of(SESSIONS_UPDATE_DATA_PERIOD, "10")))
                .hasMessage("scheduler down");
        verify(dao, never()).updateValues(any());

        // METRICS has no handler, so a valid value goes straight to storage.
        service.update(AppConfigGroupName.METRICS, Map.of(SPILL_METRICS_COLLECTION_MODE, "NONE"));
        verify(dao).updateValues(Map.of(SPILL_METRICS_COLLECTION_MODE, "NONE"));
    }

    @Test
    void readValuesFallBackToTheDefault() {
        // SESSIONS_ENABLE has no stored value and shows its default, false; the period shows its
        // stored 30, not the default 60.
        assertThat(service.get(AppConfigGroupName.SESSIONS))
                .hasEntrySatisfying(SESSIONS_ENABLE, dto -> assertThat(dto.getValue()).isEqualTo("false"))
                .hasEntrySatisfying(SESSIONS_UPDATE_DATA_PERIOD, dto -> assertThat(dto.getValue()).isEqualTo("30"));
        assertThat(service.get(AppConfigGroupName.METRICS).get(SPILL_METRICS_COLLECTION_MODE).getDictionary())
                .containsExactly("ALL", "NONE");
    }
}

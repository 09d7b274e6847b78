package io.arenadata.adcc.ui.resourcegroups;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.arenadata.adcc.adb.cluster.AdbClusterDao;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.ui.common.annotation.EndpointVersionInterceptor;
import io.arenadata.adcc.ui.common.rest.controller.ApiExceptionHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.ResourceGroupV6MapperImpl;
import io.arenadata.adcc.ui.v6.resourcegroups.ResourceGroupV6RestController;
import io.arenadata.adcc.ui.v6.resourcegroups.configs.ResourceGroupConfigV6RestController;
import io.arenadata.adcc.ui.v7.resourcegroups.ResourceGroupV7MapperImpl;
import io.arenadata.adcc.ui.v7.resourcegroups.ResourceGroupV7RestController;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.ResourceGroupConfigV7RestController;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.ResourceGroupIOLimitHelper;
import io.arenadata.common.StorageVersion;
import io.arenadata.common.StorageVersionProvider;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * The ADB 6 endpoints (/api/clusters/...) and the ADB 7 ones (/api/clusters/v7/...) each serve
 * only clusters of their storage version; EndpointVersionInterceptor, mapped on the same paths as
 * in WebConfig, refuses the others with 400.
 */
class EndpointVersionRoutingTest {
    private static final int ADB6_CLUSTER = 1;
    private static final int ADB7_CLUSTER = 2;
    private static final int UNKNOWN_CLUSTER = 3;

    private final StorageVersionProvider versions = mock(StorageVersionProvider.class);
    private final ResourceGroupConfigService configService = mock(ResourceGroupConfigService.class);
    private final ResourceGroupService resourceGroupService = mock(ResourceGroupService.class);
    private MockMvc mvc;

    @BeforeEach
    void setUp() {
        var ioLimitHelper = new ResourceGroupIOLimitHelper(mock(AdbClusterDao.class));
        var v7Mapper = new ResourceGroupV7MapperImpl(ioLimitHelper);
        mvc = MockMvcBuilders.standaloneSetup(
                new ResourceGroupConfigV6RestController(configService, new ResourceGroupV6MapperImpl()),
                new ResourceGroupConfigV7RestController(configService, v7Mapper, ioLimitHelper),
                new ResourceGroupV6RestController(resourceGroupService, new ResourceGroupV6MapperImpl()),
                new ResourceGroupV7RestController(resourceGroupService, v7Mapper))
            .setControllerAdvice(new ApiExceptionHandler())
            .setValidator(new NoValidation())
            .addMappedInterceptors(new String[]{"/**/api/clusters/**/resource-groups/**", "/**/api/clusters/**/resource-groups-configs/**"},
                new EndpointVersionInterceptor(versions))
            .defaultRequest(get("/").accept(MediaType.APPLICATION_JSON))
            .build();
        when(versions.get(ADB6_CLUSTER)).thenReturn(Optional.of(StorageVersion.ADB_6));
        when(versions.get(ADB7_CLUSTER)).thenReturn(Optional.of(StorageVersion.ADB_7));
        when(versions.get(UNKNOWN_CLUSTER)).thenReturn(Optional.empty());
        when(configService.get(anyInt(), anyInt())).thenAnswer(call -> (int) call.getArgument(0) == ADB7_CLUSTER
            ? new ResourceGroupConfigV7DaoDto(7, "rg", 10, "-1", 1024, 50, 100, 500, "-1")
            : new ResourceGroupConfigV6DaoDto(7, "rg", 10, "-1", 30, 20, 80, 20, "vmtracker"));
        when(resourceGroupService.getHostsUsage(anyInt(), anyInt())).thenReturn(List.of());
    }

    @ParameterizedTest
    @CsvSource({
        "/api/clusters/1/resource-groups-configs/7, $.memSpillRatio",
        "/api/clusters/v7/2/resource-groups-configs/7, $.cpuWeight",
        // a cluster of unknown version is let through to the endpoint it asked for
        "/api/clusters/3/resource-groups-configs/7, $.memAuditor"
    })
    void eachVersionReachesItsOwnConfigEndpoint(String path, String versionField) throws Exception {
        mvc.perform(get(path))
            .andExpect(status().isOk())
            .andExpect(jsonPath(versionField).exists());
    }

    @ParameterizedTest
    @CsvSource({
        "/api/clusters/v7/1/resource-groups-configs/7",
        "/api/clusters/2/resource-groups-configs/7",
        "/api/clusters/2/resource-groups-configs",
        "/api/clusters/v7/1/resource-groups/7/hosts-usage",
        "/api/clusters/2/resource-groups/7/segments-usage"
    })
    void otherVersionsEndpointsAreRefusedBeforeTheService(String path) throws Exception {
        mvc.perform(get(path))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.containsString("requires version")));
        verifyNoInteractions(configService, resourceGroupService);
    }

    @Test
    void usageEndpointsRouteByVersionToo() throws Exception {
        mvc.perform(get("/api/clusters/v7/2/resource-groups/7/hosts-usage")).andExpect(status().isOk());
        mvc.perform(get("/api/clusters/1/resource-groups/7/hosts-usage")).andExpect(status().isOk());
        verify(resourceGroupService).getHostsUsage(ADB7_CLUSTER, 7);
        verify(resourceGroupService).getHostsUsage(ADB6_CLUSTER, 7);
    }

    /**
     * Bean validation (cluster id checks among them) is not what is tested here.
     */
    private static class NoValidation implements Validator {
        @Override
        public boolean supports(Class<?> clazz) {
            return true;
        }

        @Override
        public void validate(Object target, Errors errors) {
        }
    }
}

/*
 * Marked @Primary, so injection points that ask for a ResourceGroupConfigHandler get this proxy.
 * The version-specific handlers sit behind it, and ComponentProxySupport picks one by the
 * cluster's storage version.
 */
package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.arenadata.common.ComponentProxySupport;
import io.arenadata.common.StorageVersionProvider;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Hands an update to the handler of the cluster's storage version (ADB 6 or ADB 7).
 */
@Primary
@Component
public class ResourceGroupConfigHandlerProxy extends ComponentProxySupport<ResourceGroupConfigHandler>
    implements ResourceGroupConfigHandler {

    /**
     * Receives the version provider and the handler beans from the context, and passes both to
     * ComponentProxySupport.
     */
    public ResourceGroupConfigHandlerProxy(StorageVersionProvider versionProvider,
                                           Collection<ResourceGroupConfigHandler> handlers) {
        super(versionProvider, handlers);
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> update(int clusterId,
                                                      int groupId,
                                                      String username,
                                                      UpdateRequestResourceGroupDto updateRequestResourceGroupDto) {
        // applyForCluster wraps the handler's own Optional in another Optional, and flatMap with
        // identity collapses the two. The result is empty both when no handler serves the cluster
        // and when the chosen handler returns empty.
        return applyForCluster(clusterId,
            handler -> handler.update(clusterId, groupId, username, updateRequestResourceGroupDto))
            .flatMap(Function.identity());
    }
}

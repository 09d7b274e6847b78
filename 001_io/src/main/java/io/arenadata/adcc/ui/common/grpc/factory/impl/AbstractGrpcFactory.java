/*
 * Base for the stub factories: keeps the timeout and retry settings fixed at construction and
 * passes them, with a target, to the shared channel factory for every channel requested.
 */
package io.arenadata.adcc.ui.common.grpc.factory.impl;

import io.arenadata.grpc.ManagedChannelFactory;
import io.grpc.ManagedChannel;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public abstract class AbstractGrpcFactory {

    private final int timeout;
    private final int retryCount;
    private final ManagedChannelFactory managedChannelFactory;

    protected ManagedChannel getChannel(final String target) throws Exception {
        return managedChannelFactory.create(target, timeout, retryCount);
    }
}

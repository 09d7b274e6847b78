/*
 * Acts as a gRPC server endpoint through which the UI's caches are updated and queried. update
 * applies each part of the request only when that part carries data. Active query ids and query
 * updates go to every query cache service, active transaction labels and transaction updates go to
 * every transaction cache service, and spill updates go to the single spill cache. An empty reply
 * is sent after that. getActive returns the merged active query ids and transaction labels
 * gathered from all the cache services.
 */
package io.arenadata.adcc.ui.common.grpc.service.impl;

import ADBCC.UI.UICacheServiceGrpc;
import ADBCC.UI.UIModel;

import com.google.protobuf.Empty;

import io.arenadata.adcc.ui.domains.query.service.QueryCacheService;
import io.arenadata.adcc.ui.domains.query.service.QuerySegmentSpillsCacheService;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionCacheService;
import io.grpc.stub.StreamObserver;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.lognet.springboot.grpc.GRpcService;

/**
 * The grpc ui cache service.
 */
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@GRpcService
@RequiredArgsConstructor
public class GrpcUICacheServiceImpl extends UICacheServiceGrpc.UICacheServiceImplBase {
    /**
     * Every query cache service receives the same validation and update calls.
     */
    Collection<QueryCacheService<?>> queryCacheServices;
    Collection<TransactionCacheService<?>> transactionCacheServices;
    QuerySegmentSpillsCacheService querySegmentSpillsCacheService;

    /**
     * Update.
     *
     * @param request          the update request
     * @param responseObserver the response
     */
    @Override
    public void update(
            final UIModel.RequestUpdate request,
            final StreamObserver<Empty> responseObserver) {
        // For query and transaction data, validateActive runs before update, and an empty id list
        // skips validation entirely.
        if (!request.getActiveQueries().getQueryIdList().isEmpty()) {
            queryCacheServices.forEach(service -> service.validateActive(request.getActiveQueries().getQueryIdList()));
        }
        // A protobuf message's toString is its text form, which is empty when no field is set, so
        // an update carrying nothing is skipped.
        if (!request.getUpdates().getQueryUpdates().toString().isEmpty()) {
            queryCacheServices.forEach(service -> service.update(request.getUpdates().getQueryUpdates()));
        }
        if (!request.getActiveQueries().getTransactionLabelList().isEmpty()) {
            transactionCacheServices.forEach(service -> service.validateActive(request.getActiveQueries().getTransactionLabelList()));
        }
        if (!request.getUpdates().getTransactionUpdates().toString().isEmpty()) {
            transactionCacheServices.forEach(service -> service.update(request.getUpdates().getTransactionUpdates()));
        }
        if (!request.getUpdates().getQuerySpillUpdates().toString().isEmpty()) {
            querySegmentSpillsCacheService.update(request.getUpdates().getQuerySpillUpdates());
        }
        // The reply is sent only after every cache call returns. An exception from any service
        // ends the call before the reply is sent.
        responseObserver.onNext(Empty.getDefaultInstance());
        responseObserver.onCompleted();
    }

    @Override
    public void getActive(
            final Empty request,
            final StreamObserver<UIModel.ActiveRecords> responseObserver) {
        // Collecting into sets removes ids reported by more than one service. The order of ids in
        // the reply is not defined.
        UIModel.ActiveRecords result = UIModel.ActiveRecords.newBuilder()
                .addAllQueryId(queryCacheServices.stream()
                        .flatMap(service -> service.getActive().stream())
                        .collect(Collectors.toSet()))
                .addAllTransactionLabel(transactionCacheServices.stream()
                        .flatMap(service -> service.getActive().stream())
                        .collect(Collectors.toSet()))
                .build();
        responseObserver.onNext(result);
        responseObserver.onCompleted();
    }
}

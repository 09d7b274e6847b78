/*
 * Stands in for the registry application service (RegistryApplicationService, gRPC 6570): lists
 * the applications and instances that the Eureka stand-in holds at the time of the call.
 */
package standins;

import com.google.protobuf.Empty;
import com.netflix.appinfo.InstanceInfo;

import io.arenadata.discovery.RegistryApplicationModel;
import io.arenadata.discovery.RegistryApplicationServiceGrpc;
import io.grpc.stub.StreamObserver;

final class RegistryStandIn extends RegistryApplicationServiceGrpc.RegistryApplicationServiceImplBase {
    private final EurekaStandIn eureka;

    RegistryStandIn(EurekaStandIn eureka) {
        this.eureka = eureka;
    }

    @Override
    public void getApplications(Empty request, StreamObserver<RegistryApplicationModel.Applications> response) {
        var result = RegistryApplicationModel.Applications.newBuilder();
        eureka.applications().forEach(app -> {
            var application = RegistryApplicationModel.Application.newBuilder().setName(app.getName());
            for (InstanceInfo instance : app.getInstances()) {
                application.addInstances(RegistryApplicationModel.Application.Instance.newBuilder()
                        .setInstanceId(instance.getInstanceId())
                        .setHostName(instance.getHostName())
                        .setServiceUpTimestamp(instance.getLeaseInfo() == null ? 0
                                : instance.getLeaseInfo().getServiceUpTimestamp())
                        .putAllMetadata(instance.getMetadata()));
            }
            result.addApplications(application);
        });
        response.onNext(result.build());
        response.onCompleted();
    }
}

/*
 * Declares the client and server bindings for the unary gRPC service ADBCC.SchedulerJobService,
 * which has nine calls: a health check, enable and disable calls for the data cleanup, export and
 * session monitoring jobs, and info calls for the first two of those jobs. Each call has a cached
 * MethodDescriptor, built on first use, that names it and pairs protobuf marshallers for its
 * request and response types. The three client stub classes hand these descriptors to the channel.
 * The server base class binds them to MethodHandlers, which route each incoming request by an
 * integer id to the matching overridable method. getServiceDescriptor gathers all nine descriptors
 * under one service name, and every lazy value is built at most once under a single class-wide
 * lock.
 */
package ADBCC;

import ADBCC.scheduler.SchedulerJobModel;

import com.google.protobuf.Empty;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * <pre>
 *scheduler job service
 * </pre>
 */
public final class SchedulerJobServiceGrpc {

  /**
   * Private so the outer class is never instantiated; it only holds static members and nested
   * types.
   */
  private SchedulerJobServiceGrpc() {}

  /**
   * Prefix of every full method name; generateFullMethodName joins it to a method with a slash,
   * giving for example ADBCC.SchedulerJobService/healthCheck, and the peer must use the same
   * string.
   */
  public static final String SERVICE_NAME = "ADBCC.SchedulerJobService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<Empty,
          Empty> getHealthCheckMethod;

  /**
   * Returns the descriptor for healthCheck, whose request and response are both the protobuf Empty
   * message; the annotation repeats the name and types so tools can read them without running the
   * method. The first call builds and caches the descriptor and later calls return that same
   * instance, so the stubs and the server binding share one object per call.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "healthCheck",
          requestType = Empty.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
          Empty> getHealthCheckMethod() {
    // Reading the volatile field once into a local means the common path, once the descriptor
    // exists, costs a single volatile read; the local also carries a freshly built value out of
    // the lock.
    io.grpc.MethodDescriptor<Empty, Empty> getHealthCheckMethod;
    // Unlocked check: after initialization every caller returns from here without taking the lock.
    if ((getHealthCheckMethod = SchedulerJobServiceGrpc.getHealthCheckMethod) == null) {
      // The lock is the class object, shared by every descriptor getter and by
      // getServiceDescriptor; Java monitors are reentrant, so getServiceDescriptor can call these
      // getters while it already holds the lock.
      synchronized (SchedulerJobServiceGrpc.class) {
        // Second check under the lock: another thread may have built the descriptor between the
        // unlocked read and taking the lock, and without this check two different descriptors
        // could be published for one call.
        if ((getHealthCheckMethod = SchedulerJobServiceGrpc.getHealthCheckMethod) == null) {
          // Both the static field and the local get the new descriptor; because the field is
          // volatile, a thread that later reads it as non-null also sees it fully built. The
          // marshallers use Empty's default instance as the prototype for parsing bytes off the
          // wire, and the schema supplier lets reflection find the proto method named healthCheck.
          SchedulerJobServiceGrpc.getHealthCheckMethod = getHealthCheckMethod =
                  io.grpc.MethodDescriptor.<Empty, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "healthCheck"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("healthCheck"))
                          .build();
        }
      }
    }
    // Returns either the cached descriptor or the one this thread just built.
    return getHealthCheckMethod;
  }

  /**
   * Cache for the enableDataCleanupJob descriptor; it stays null until the getter below first
   * runs, and the getter only assigns it while it is null.
   */
  private static volatile io.grpc.MethodDescriptor<SchedulerJobModel.DataCleanupJobEnableRequest,
          Empty> getEnableDataCleanupJobMethod;

  /**
   * Descriptor for enableDataCleanupJob. The request is parsed as a DataCleanupJobEnableRequest
   * and the reply is Empty, so the response carries no fields beyond the call's status. It is
   * built with the same double-checked pattern as healthCheck.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "enableDataCleanupJob",
          requestType = SchedulerJobModel.DataCleanupJobEnableRequest.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SchedulerJobModel.DataCleanupJobEnableRequest,
          Empty> getEnableDataCleanupJobMethod() {
    io.grpc.MethodDescriptor<SchedulerJobModel.DataCleanupJobEnableRequest, Empty> getEnableDataCleanupJobMethod;
    if ((getEnableDataCleanupJobMethod = SchedulerJobServiceGrpc.getEnableDataCleanupJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getEnableDataCleanupJobMethod = SchedulerJobServiceGrpc.getEnableDataCleanupJobMethod) == null) {
          // The request type set here decides what object MethodHandlers receives, so it must
          // agree with the cast made there for METHODID_ENABLE_DATA_CLEANUP_JOB.
          SchedulerJobServiceGrpc.getEnableDataCleanupJobMethod = getEnableDataCleanupJobMethod =
                  io.grpc.MethodDescriptor.<SchedulerJobModel.DataCleanupJobEnableRequest, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "enableDataCleanupJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  SchedulerJobModel.DataCleanupJobEnableRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("enableDataCleanupJob"))
                          .build();
        }
      }
    }
    return getEnableDataCleanupJobMethod;
  }

  /**
   * Cache for disableDataCleanupJob. Like every disable call here it takes an Empty request, so no
   * parameters travel with it.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
          Empty> getDisableDataCleanupJobMethod;

  /**
   * Descriptor for disableDataCleanupJob, with Empty in both directions. The string
   * disableDataCleanupJob appears three times (annotation, full name and schema supplier), and all
   * three must match the proto method name.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "disableDataCleanupJob",
          requestType = Empty.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
          Empty> getDisableDataCleanupJobMethod() {
    io.grpc.MethodDescriptor<Empty, Empty> getDisableDataCleanupJobMethod;
    if ((getDisableDataCleanupJobMethod = SchedulerJobServiceGrpc.getDisableDataCleanupJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getDisableDataCleanupJobMethod = SchedulerJobServiceGrpc.getDisableDataCleanupJobMethod) == null) {
          SchedulerJobServiceGrpc.getDisableDataCleanupJobMethod = getDisableDataCleanupJobMethod =
                  io.grpc.MethodDescriptor.<Empty, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "disableDataCleanupJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("disableDataCleanupJob"))
                          .build();
        }
      }
    }
    return getDisableDataCleanupJobMethod;
  }

  /**
   * Cache for getInfoDataCleanupJob, the first descriptor in this class whose response is not
   * Empty.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
          SchedulerJobModel.DataCleanupJobInfo> getGetInfoDataCleanupJobMethod;

  /**
   * Descriptor for getInfoDataCleanupJob: an Empty request yields a DataCleanupJobInfo, so here
   * the response marshaller, not the request one, carries the message type.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "getInfoDataCleanupJob",
          requestType = Empty.class,
          responseType = SchedulerJobModel.DataCleanupJobInfo.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
          SchedulerJobModel.DataCleanupJobInfo> getGetInfoDataCleanupJobMethod() {
    io.grpc.MethodDescriptor<Empty, SchedulerJobModel.DataCleanupJobInfo> getGetInfoDataCleanupJobMethod;
    if ((getGetInfoDataCleanupJobMethod = SchedulerJobServiceGrpc.getGetInfoDataCleanupJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getGetInfoDataCleanupJobMethod = SchedulerJobServiceGrpc.getGetInfoDataCleanupJobMethod) == null) {
          // The response marshaller parses replies into DataCleanupJobInfo from its default
          // instance; the same type is what the server method must write to its StreamObserver.
          SchedulerJobServiceGrpc.getGetInfoDataCleanupJobMethod = getGetInfoDataCleanupJobMethod =
                  io.grpc.MethodDescriptor.<Empty, SchedulerJobModel.DataCleanupJobInfo>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getInfoDataCleanupJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  SchedulerJobModel.DataCleanupJobInfo.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("getInfoDataCleanupJob"))
                          .build();
        }
      }
    }
    return getGetInfoDataCleanupJobMethod;
  }

  /**
   * Cache for enableExportJob, null until it is first requested.
   */
  private static volatile io.grpc.MethodDescriptor<SchedulerJobModel.ExportJobEnableRequest,
          Empty> getEnableExportJobMethod;

  /**
   * Descriptor for enableExportJob. Requests are ExportJobEnableRequest messages and replies are
   * Empty, mirroring the data cleanup enable call.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "enableExportJob",
          requestType = SchedulerJobModel.ExportJobEnableRequest.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SchedulerJobModel.ExportJobEnableRequest,
          Empty> getEnableExportJobMethod() {
    io.grpc.MethodDescriptor<SchedulerJobModel.ExportJobEnableRequest, Empty> getEnableExportJobMethod;
    if ((getEnableExportJobMethod = SchedulerJobServiceGrpc.getEnableExportJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getEnableExportJobMethod = SchedulerJobServiceGrpc.getEnableExportJobMethod) == null) {
          SchedulerJobServiceGrpc.getEnableExportJobMethod = getEnableExportJobMethod =
                  io.grpc.MethodDescriptor.<SchedulerJobModel.ExportJobEnableRequest, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "enableExportJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  SchedulerJobModel.ExportJobEnableRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("enableExportJob"))
                          .build();
        }
      }
    }
    return getEnableExportJobMethod;
  }

  /**
   * Cache for disableExportJob, filled once by the getter below.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
          Empty> getDisableExportJobMethod;

  /**
   * Descriptor for disableExportJob, Empty both ways, built and cached on first use under the
   * class lock.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "disableExportJob",
          requestType = Empty.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
          Empty> getDisableExportJobMethod() {
    io.grpc.MethodDescriptor<Empty, Empty> getDisableExportJobMethod;
    if ((getDisableExportJobMethod = SchedulerJobServiceGrpc.getDisableExportJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getDisableExportJobMethod = SchedulerJobServiceGrpc.getDisableExportJobMethod) == null) {
          SchedulerJobServiceGrpc.getDisableExportJobMethod = getDisableExportJobMethod =
                  io.grpc.MethodDescriptor.<Empty, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "disableExportJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("disableExportJob"))
                          .build();
        }
      }
    }
    return getDisableExportJobMethod;
  }

  /**
   * Cache for getInfoExportJob.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
          SchedulerJobModel.ExportJobInfo> getGetInfoExportJobMethod;

  /**
   * Descriptor for getInfoExportJob: Empty in, ExportJobInfo out. The return types of all three
   * stubs for this call follow from the response type set here.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "getInfoExportJob",
          requestType = Empty.class,
          responseType = SchedulerJobModel.ExportJobInfo.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
          SchedulerJobModel.ExportJobInfo> getGetInfoExportJobMethod() {
    io.grpc.MethodDescriptor<Empty, SchedulerJobModel.ExportJobInfo> getGetInfoExportJobMethod;
    if ((getGetInfoExportJobMethod = SchedulerJobServiceGrpc.getGetInfoExportJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getGetInfoExportJobMethod = SchedulerJobServiceGrpc.getGetInfoExportJobMethod) == null) {
          SchedulerJobServiceGrpc.getGetInfoExportJobMethod = getGetInfoExportJobMethod =
                  io.grpc.MethodDescriptor.<Empty, SchedulerJobModel.ExportJobInfo>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getInfoExportJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  SchedulerJobModel.ExportJobInfo.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("getInfoExportJob"))
                          .build();
        }
      }
    }
    return getGetInfoExportJobMethod;
  }

  /**
   * Cache for enableSessionMonitoringJob.
   */
  private static volatile io.grpc.MethodDescriptor<SchedulerJobModel.SessionMonitoringJobEnableRequest,
          Empty> getEnableSessionMonitoringJobMethod;

  /**
   * Descriptor for enableSessionMonitoringJob, which takes a SessionMonitoringJobEnableRequest and
   * replies with Empty. None of the nine descriptors is an info call for this job.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "enableSessionMonitoringJob",
          requestType = SchedulerJobModel.SessionMonitoringJobEnableRequest.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SchedulerJobModel.SessionMonitoringJobEnableRequest,
          Empty> getEnableSessionMonitoringJobMethod() {
    io.grpc.MethodDescriptor<SchedulerJobModel.SessionMonitoringJobEnableRequest, Empty> getEnableSessionMonitoringJobMethod;
    if ((getEnableSessionMonitoringJobMethod = SchedulerJobServiceGrpc.getEnableSessionMonitoringJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getEnableSessionMonitoringJobMethod = SchedulerJobServiceGrpc.getEnableSessionMonitoringJobMethod) == null) {
          SchedulerJobServiceGrpc.getEnableSessionMonitoringJobMethod = getEnableSessionMonitoringJobMethod =
                  io.grpc.MethodDescriptor.<SchedulerJobModel.SessionMonitoringJobEnableRequest, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "enableSessionMonitoringJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  SchedulerJobModel.SessionMonitoringJobEnableRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("enableSessionMonitoringJob"))
                          .build();
        }
      }
    }
    return getEnableSessionMonitoringJobMethod;
  }

  /**
   * Cache for disableSessionMonitoringJob.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
          Empty> getDisableSessionMonitoringJobMethod;

  /**
   * Descriptor for disableSessionMonitoringJob, the last of the nine calls. It is also the last
   * one added in bindService and getServiceDescriptor, and its method id is 8.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "disableSessionMonitoringJob",
          requestType = Empty.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
          Empty> getDisableSessionMonitoringJobMethod() {
    io.grpc.MethodDescriptor<Empty, Empty> getDisableSessionMonitoringJobMethod;
    if ((getDisableSessionMonitoringJobMethod = SchedulerJobServiceGrpc.getDisableSessionMonitoringJobMethod) == null) {
      synchronized (SchedulerJobServiceGrpc.class) {
        if ((getDisableSessionMonitoringJobMethod = SchedulerJobServiceGrpc.getDisableSessionMonitoringJobMethod) == null) {
          SchedulerJobServiceGrpc.getDisableSessionMonitoringJobMethod = getDisableSessionMonitoringJobMethod =
                  io.grpc.MethodDescriptor.<Empty, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(generateFullMethodName(SERVICE_NAME, "disableSessionMonitoringJob"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new SchedulerJobServiceMethodDescriptorSupplier("disableSessionMonitoringJob"))
                          .build();
        }
      }
    }
    return getDisableSessionMonitoringJobMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SchedulerJobServiceStub newStub(io.grpc.Channel channel) {
    // Factory that AbstractStub uses to construct the stub from a channel and call options. The
    // stub's constructor is private, and this anonymous class inside the outer class is the route
    // by which new instances are made.
    io.grpc.stub.AbstractStub.StubFactory<SchedulerJobServiceStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<SchedulerJobServiceStub>() {
              @java.lang.Override
              public SchedulerJobServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                // The channel and options passed in become the new stub's own; every call it makes
                // uses them.
                return new SchedulerJobServiceStub(channel, callOptions);
              }
            };
    // Builds the stub on the given channel with default call options. Deadlines and other options
    // are added later through the stub's with-methods, which call build to make a copy.
    return SchedulerJobServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SchedulerJobServiceBlockingStub newBlockingStub(
          io.grpc.Channel channel) {
    // Same factory pattern as newStub, for a stub whose calls block the calling thread until the
    // reply or an error arrives.
    io.grpc.stub.AbstractStub.StubFactory<SchedulerJobServiceBlockingStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<SchedulerJobServiceBlockingStub>() {
              @java.lang.Override
              public SchedulerJobServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new SchedulerJobServiceBlockingStub(channel, callOptions);
              }
            };
    // Returns the blocking stub with default call options.
    return SchedulerJobServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SchedulerJobServiceFutureStub newFutureStub(
          io.grpc.Channel channel) {
    // Same factory pattern again, for the future stub, whose calls return a ListenableFuture at
    // once.
    io.grpc.stub.AbstractStub.StubFactory<SchedulerJobServiceFutureStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<SchedulerJobServiceFutureStub>() {
              @java.lang.Override
              public SchedulerJobServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new SchedulerJobServiceFutureStub(channel, callOptions);
              }
            };
    // Returns the future stub with default call options.
    return SchedulerJobServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   *scheduler job service
   * </pre>
   */
  public static abstract class SchedulerJobServiceImplBase implements io.grpc.BindableService {

    /**
     * Server-side default, which replies with status UNIMPLEMENTED and does nothing else. An
     * override must finish the observer, either with onNext and then onCompleted or with onError;
     * otherwise the client's call stays open.
     */
    public void healthCheck(Empty request,
                            io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getHealthCheckMethod(), responseObserver);
    }

    /**
     * Unless it is overridden, enableDataCleanupJob answers UNIMPLEMENTED. An override receives
     * the decoded DataCleanupJobEnableRequest and should send one Empty reply.
     */
    public void enableDataCleanupJob(SchedulerJobModel.DataCleanupJobEnableRequest request,
                                     io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getEnableDataCleanupJobMethod(), responseObserver);
    }

    /**
     * Default for disableDataCleanupJob; an override receives an Empty request and so has nothing
     * to read from it.
     */
    public void disableDataCleanupJob(Empty request,
                                      io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getDisableDataCleanupJobMethod(), responseObserver);
    }

    /**
     * Default for getInfoDataCleanupJob. Because the call is unary, an override must send exactly
     * one DataCleanupJobInfo before completing.
     */
    public void getInfoDataCleanupJob(Empty request,
                                      io.grpc.stub.StreamObserver<SchedulerJobModel.DataCleanupJobInfo> responseObserver) {
      asyncUnimplementedUnaryCall(getGetInfoDataCleanupJobMethod(), responseObserver);
    }

    /**
     * Default for enableExportJob, which answers UNIMPLEMENTED until a subclass handles the
     * ExportJobEnableRequest.
     */
    public void enableExportJob(SchedulerJobModel.ExportJobEnableRequest request,
                                io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getEnableExportJobMethod(), responseObserver);
    }

    /**
     * Default for disableExportJob.
     */
    public void disableExportJob(Empty request,
                                 io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getDisableExportJobMethod(), responseObserver);
    }

    /**
     * Every method of this base class defaults to UNIMPLEMENTED, so a subclass that overrides only
     * some of them leaves the rest answering that status.
     */
    public void getInfoExportJob(Empty request,
                                 io.grpc.stub.StreamObserver<SchedulerJobModel.ExportJobInfo> responseObserver) {
      asyncUnimplementedUnaryCall(getGetInfoExportJobMethod(), responseObserver);
    }

    /**
     * Default for enableSessionMonitoringJob; an override receives the decoded
     * SessionMonitoringJobEnableRequest.
     */
    public void enableSessionMonitoringJob(SchedulerJobModel.SessionMonitoringJobEnableRequest request,
                                           io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getEnableSessionMonitoringJobMethod(), responseObserver);
    }

    /**
     * Default for disableSessionMonitoringJob.
     */
    public void disableSessionMonitoringJob(Empty request,
                                            io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getDisableSessionMonitoringJobMethod(), responseObserver);
    }

    /**
     * Builds the server registration by pairing each of the nine descriptors with a MethodHandlers
     * that holds this instance and the call's id, wrapped by asyncUnaryCall so the server treats
     * it as unary. Because the method is final, a subclass changes behaviour only by overriding
     * the call methods. Each id passed here must match its case in MethodHandlers.invoke, or a
     * request would run the wrong method or reach the AssertionError.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
              .addMethod(
                      getHealthCheckMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      Empty>(
                                      this, METHODID_HEALTH_CHECK)))
              .addMethod(
                      getEnableDataCleanupJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      SchedulerJobModel.DataCleanupJobEnableRequest,
                                      Empty>(
                                      this, METHODID_ENABLE_DATA_CLEANUP_JOB)))
              .addMethod(
                      getDisableDataCleanupJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      Empty>(
                                      this, METHODID_DISABLE_DATA_CLEANUP_JOB)))
              .addMethod(
                      getGetInfoDataCleanupJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      SchedulerJobModel.DataCleanupJobInfo>(
                                      this, METHODID_GET_INFO_DATA_CLEANUP_JOB)))
              .addMethod(
                      getEnableExportJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      SchedulerJobModel.ExportJobEnableRequest,
                                      Empty>(
                                      this, METHODID_ENABLE_EXPORT_JOB)))
              .addMethod(
                      getDisableExportJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      Empty>(
                                      this, METHODID_DISABLE_EXPORT_JOB)))
              .addMethod(
                      getGetInfoExportJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      SchedulerJobModel.ExportJobInfo>(
                                      this, METHODID_GET_INFO_EXPORT_JOB)))
              .addMethod(
                      getEnableSessionMonitoringJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      SchedulerJobModel.SessionMonitoringJobEnableRequest,
                                      Empty>(
                                      this, METHODID_ENABLE_SESSION_MONITORING_JOB)))
              .addMethod(
                      getDisableSessionMonitoringJobMethod(),
                      asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      Empty>(
                                      this, METHODID_DISABLE_SESSION_MONITORING_JOB)))
              .build();
    }
  }

  /**
   * <pre>
   *scheduler job service
   * </pre>
   */
  public static final class SchedulerJobServiceStub extends io.grpc.stub.AbstractAsyncStub<SchedulerJobServiceStub> {
    /**
     * Private, so instances come only from newStub or from build when the stub is copied.
     */
    private SchedulerJobServiceStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the AbstractStub with-methods, such as withDeadlineAfter, to produce a copy of the
     * same class that carries the new call options.
     */
    @java.lang.Override
    protected SchedulerJobServiceStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SchedulerJobServiceStub(channel, callOptions);
    }

    /**
     * Starts the call and returns at once; the reply or the error is delivered later to
     * responseObserver. Each call opens a new ClientCall from the channel with this stub's current
     * call options.
     */
    public void healthCheck(Empty request,
                            io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getHealthCheckMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous enableDataCleanupJob; the request is sent as the call's only message, and the
     * Empty reply, or the failing status, reaches the observer.
     */
    public void enableDataCleanupJob(SchedulerJobModel.DataCleanupJobEnableRequest request,
                                     io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getEnableDataCleanupJobMethod(), getCallOptions()), request, responseObserver);
    }

    public void disableDataCleanupJob(Empty request,
                                      io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getDisableDataCleanupJobMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getInfoDataCleanupJob; the observer's onNext receives the DataCleanupJobInfo.
     */
    public void getInfoDataCleanupJob(Empty request,
                                      io.grpc.stub.StreamObserver<SchedulerJobModel.DataCleanupJobInfo> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getGetInfoDataCleanupJobMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous enableExportJob, with the same shape as the data cleanup enable call.
     */
    public void enableExportJob(SchedulerJobModel.ExportJobEnableRequest request,
                                io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getEnableExportJobMethod(), getCallOptions()), request, responseObserver);
    }

    public void disableExportJob(Empty request,
                                 io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getDisableExportJobMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getInfoExportJob, which delivers an ExportJobInfo to the observer.
     */
    public void getInfoExportJob(Empty request,
                                 io.grpc.stub.StreamObserver<SchedulerJobModel.ExportJobInfo> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getGetInfoExportJobMethod(), getCallOptions()), request, responseObserver);
    }

    public void enableSessionMonitoringJob(SchedulerJobModel.SessionMonitoringJobEnableRequest request,
                                           io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getEnableSessionMonitoringJobMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous disableSessionMonitoringJob, with the same shape as the other Empty-to-Empty
     * calls.
     */
    public void disableSessionMonitoringJob(Empty request,
                                            io.grpc.stub.StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
              getChannel().newCall(getDisableSessionMonitoringJobMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   *scheduler job service
   * </pre>
   */
  public static final class SchedulerJobServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<SchedulerJobServiceBlockingStub> {
    /**
     * Private constructor; instances come from newBlockingStub or from build.
     */
    private SchedulerJobServiceBlockingStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the stub with changed call options, as the asynchronous stub does.
     */
    @java.lang.Override
    protected SchedulerJobServiceBlockingStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SchedulerJobServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the reply arrives. A non-OK status is thrown as a
     * StatusRuntimeException rather than returned.
     */
    public Empty healthCheck(Empty request) {
      return blockingUnaryCall(
              getChannel(), getHealthCheckMethod(), getCallOptions(), request);
    }

    /**
     * Blocking enableDataCleanupJob; a normal return means the server replied with OK status.
     */
    public Empty enableDataCleanupJob(SchedulerJobModel.DataCleanupJobEnableRequest request) {
      return blockingUnaryCall(
              getChannel(), getEnableDataCleanupJobMethod(), getCallOptions(), request);
    }

    public Empty disableDataCleanupJob(Empty request) {
      return blockingUnaryCall(
              getChannel(), getDisableDataCleanupJobMethod(), getCallOptions(), request);
    }

    /**
     * Returns the DataCleanupJobInfo directly. If the call options set no deadline, the thread
     * waits for as long as the server and channel take.
     */
    public SchedulerJobModel.DataCleanupJobInfo getInfoDataCleanupJob(Empty request) {
      return blockingUnaryCall(
              getChannel(), getGetInfoDataCleanupJobMethod(), getCallOptions(), request);
    }

    public Empty enableExportJob(SchedulerJobModel.ExportJobEnableRequest request) {
      return blockingUnaryCall(
              getChannel(), getEnableExportJobMethod(), getCallOptions(), request);
    }

    public Empty disableExportJob(Empty request) {
      return blockingUnaryCall(
              getChannel(), getDisableExportJobMethod(), getCallOptions(), request);
    }

    /**
     * Blocking fetch of the ExportJobInfo, with the same error behaviour as the other blocking
     * calls.
     */
    public SchedulerJobModel.ExportJobInfo getInfoExportJob(Empty request) {
      return blockingUnaryCall(
              getChannel(), getGetInfoExportJobMethod(), getCallOptions(), request);
    }

    public Empty enableSessionMonitoringJob(SchedulerJobModel.SessionMonitoringJobEnableRequest request) {
      return blockingUnaryCall(
              getChannel(), getEnableSessionMonitoringJobMethod(), getCallOptions(), request);
    }

    /**
     * Blocking disableSessionMonitoringJob.
     */
    public Empty disableSessionMonitoringJob(Empty request) {
      return blockingUnaryCall(
              getChannel(), getDisableSessionMonitoringJobMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   *scheduler job service
   * </pre>
   */
  public static final class SchedulerJobServiceFutureStub extends io.grpc.stub.AbstractFutureStub<SchedulerJobServiceFutureStub> {
    /**
     * Private constructor; instances come from newFutureStub or from build.
     */
    private SchedulerJobServiceFutureStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the stub with new call options.
     */
    @java.lang.Override
    protected SchedulerJobServiceFutureStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SchedulerJobServiceFutureStub(channel, callOptions);
    }

    /**
     * Sends the request and returns a ListenableFuture at once. The future completes with the
     * reply or fails with the call's status.
     */
    public com.google.common.util.concurrent.ListenableFuture<Empty> healthCheck(
            Empty request) {
      return futureUnaryCall(
              getChannel().newCall(getHealthCheckMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Empty> enableDataCleanupJob(
            SchedulerJobModel.DataCleanupJobEnableRequest request) {
      return futureUnaryCall(
              getChannel().newCall(getEnableDataCleanupJobMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Empty> disableDataCleanupJob(
            Empty request) {
      return futureUnaryCall(
              getChannel().newCall(getDisableDataCleanupJobMethod(), getCallOptions()), request);
    }

    /**
     * Future form of getInfoDataCleanupJob; cancelling the returned future also cancels the
     * underlying call.
     */
    public com.google.common.util.concurrent.ListenableFuture<SchedulerJobModel.DataCleanupJobInfo> getInfoDataCleanupJob(
            Empty request) {
      return futureUnaryCall(
              getChannel().newCall(getGetInfoDataCleanupJobMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Empty> enableExportJob(
            SchedulerJobModel.ExportJobEnableRequest request) {
      return futureUnaryCall(
              getChannel().newCall(getEnableExportJobMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Empty> disableExportJob(
            Empty request) {
      return futureUnaryCall(
              getChannel().newCall(getDisableExportJobMethod(), getCallOptions()), request);
    }

    /**
     * Future form of getInfoExportJob, which completes with the ExportJobInfo.
     */
    public com.google.common.util.concurrent.ListenableFuture<SchedulerJobModel.ExportJobInfo> getInfoExportJob(
            Empty request) {
      return futureUnaryCall(
              getChannel().newCall(getGetInfoExportJobMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Empty> enableSessionMonitoringJob(
            SchedulerJobModel.SessionMonitoringJobEnableRequest request) {
      return futureUnaryCall(
              getChannel().newCall(getEnableSessionMonitoringJobMethod(), getCallOptions()), request);
    }

    /**
     * Future form of disableSessionMonitoringJob.
     */
    public com.google.common.util.concurrent.ListenableFuture<Empty> disableSessionMonitoringJob(
            Empty request) {
      return futureUnaryCall(
              getChannel().newCall(getDisableSessionMonitoringJobMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dense ids 0 to 8, one per call, used only inside this class to route server requests. Each
   * value must stay unique and must match both its bindService registration and its switch case in
   * MethodHandlers.
   */
  private static final int METHODID_HEALTH_CHECK = 0;
  private static final int METHODID_ENABLE_DATA_CLEANUP_JOB = 1;
  private static final int METHODID_DISABLE_DATA_CLEANUP_JOB = 2;
  private static final int METHODID_GET_INFO_DATA_CLEANUP_JOB = 3;
  private static final int METHODID_ENABLE_EXPORT_JOB = 4;
  private static final int METHODID_DISABLE_EXPORT_JOB = 5;
  private static final int METHODID_GET_INFO_EXPORT_JOB = 6;
  private static final int METHODID_ENABLE_SESSION_MONITORING_JOB = 7;
  private static final int METHODID_DISABLE_SESSION_MONITORING_JOB = 8;

  /**
   * One adapter type for every call. It implements all four server call shapes, but bindService
   * registers it only through asyncUnaryCall, so only the invoke that takes a request is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
          io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service whose overridden methods receive the requests; it is shared by all nine handlers
     * that one bindService call creates.
     */
    private final SchedulerJobServiceImplBase serviceImpl;
    /**
     * Chooses which call this handler forwards to; it is fixed at construction.
     */
    private final int methodId;

    MethodHandlers(SchedulerJobServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary dispatch, which casts the decoded request and the observer to the types of the call
     * chosen by methodId and forwards both to the service. The unchecked casts hold because
     * bindService pairs each id with the descriptor whose marshallers produce exactly these types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_HEALTH_CHECK:
          serviceImpl.healthCheck((Empty) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_ENABLE_DATA_CLEANUP_JOB:
          serviceImpl.enableDataCleanupJob((SchedulerJobModel.DataCleanupJobEnableRequest) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_DISABLE_DATA_CLEANUP_JOB:
          serviceImpl.disableDataCleanupJob((Empty) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_INFO_DATA_CLEANUP_JOB:
          serviceImpl.getInfoDataCleanupJob((Empty) request,
                  (io.grpc.stub.StreamObserver<SchedulerJobModel.DataCleanupJobInfo>) responseObserver);
          break;
        case METHODID_ENABLE_EXPORT_JOB:
          serviceImpl.enableExportJob((SchedulerJobModel.ExportJobEnableRequest) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_DISABLE_EXPORT_JOB:
          serviceImpl.disableExportJob((Empty) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_INFO_EXPORT_JOB:
          serviceImpl.getInfoExportJob((Empty) request,
                  (io.grpc.stub.StreamObserver<SchedulerJobModel.ExportJobInfo>) responseObserver);
          break;
        case METHODID_ENABLE_SESSION_MONITORING_JOB:
          serviceImpl.enableSessionMonitoringJob((SchedulerJobModel.SessionMonitoringJobEnableRequest) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_DISABLE_SESSION_MONITORING_JOB:
          serviceImpl.disableSessionMonitoringJob((Empty) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        // Reached only for an id with no case; all nine ids used in bindService have cases.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Entry point for streaming calls. All nine calls are unary, so the switch has no case and any
     * use reaches the AssertionError.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
            io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Base for the schema suppliers attached to the service descriptor and to each method
   * descriptor; both the file lookup and the service lookup go through
   * SchedulerJobServiceOuterClass.
   */
  private static abstract class SchedulerJobServiceBaseDescriptorSupplier
          implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    SchedulerJobServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // The proto file descriptor that contains the service definition.
      return SchedulerJobServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its short name in the file descriptor; protobuf returns null if no
      // service with that name is declared there.
      return getFileDescriptor().findServiceByName("SchedulerJobService");
    }
  }

  /**
   * Attached to the whole service in getServiceDescriptor; it adds nothing to the base lookups.
   */
  private static final class SchedulerJobServiceFileDescriptorSupplier
          extends SchedulerJobServiceBaseDescriptorSupplier {
    SchedulerJobServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor, where it carries the method name so reflection can find
   * that method's proto definition.
   */
  private static final class SchedulerJobServiceMethodDescriptorSupplier
          extends SchedulerJobServiceBaseDescriptorSupplier
          implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Method name as written in the proto, for example enableExportJob.
     */
    private final String methodName;

    SchedulerJobServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method in the service descriptor each time it is called, with no caching.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the combined service descriptor, published once under the class lock in the same way
   * as the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the service descriptor that lists all nine calls; bindService builds its server
   * registration from it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Building under the class lock keeps the service descriptor unique, and the getters it
      // calls take the same lock again, which reentrancy allows.
      synchronized (SchedulerJobServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Groups the nine cached method descriptors under SERVICE_NAME. The gRPC builder rejects
          // a method whose full name belongs to another service and a method added twice, so a
          // mismatched name fails here rather than at call time.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                  .setSchemaDescriptor(new SchedulerJobServiceFileDescriptorSupplier())
                  .addMethod(getHealthCheckMethod())
                  .addMethod(getEnableDataCleanupJobMethod())
                  .addMethod(getDisableDataCleanupJobMethod())
                  .addMethod(getGetInfoDataCleanupJobMethod())
                  .addMethod(getEnableExportJobMethod())
                  .addMethod(getDisableExportJobMethod())
                  .addMethod(getGetInfoExportJobMethod())
                  .addMethod(getEnableSessionMonitoringJobMethod())
                  .addMethod(getDisableSessionMonitoringJobMethod())
                  .build();
        }
      }
    }
    // Returns the cached instance, which every later caller also receives.
    return result;
  }
}

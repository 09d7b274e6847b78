/*
 * Holds the protobuf descriptors and reflection accessor tables for the message types of one
 * schema file in package ADBCC.agent. When the class is first used, its static initializer parses
 * a serialized file descriptor into a FileDescriptor. It then fetches fourteen top-level message
 * descriptors by position, and eleven nested ones through their parents' getNestedTypes. Each
 * descriptor is paired with a FieldAccessorTable that lists that message's field names in camel
 * case. The statements must run in this order: the file descriptor first, then each parent before
 * its nested types. The descriptor and table fields are package-private, so they are read from
 * within ADBCC.agent and are never reassigned.
 */
package ADBCC.agent;

/**
 * Final class with a private constructor, so it only serves as a static holder and is never
 * instantiated or subclassed.
 */
public final class Extension {
  private Extension() {}
  /**
   * The body is empty, so calling this leaves the passed registry unchanged. It is still the
   * common entry point that the full-registry overload funnels into.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry is a subclass of ExtensionRegistryLite, so the cast below always succeeds.
   * The explicit cast is what makes Java pick the Lite overload; without it this call would
   * resolve to itself and recurse until the stack overflows.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor and accessor-table fields come in pairs, one pair per message type, 25 pairs in
   * all. Being static final, each must be assigned exactly once in the static block below; a field
   * left unassigned there would not compile.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_SessionId_descriptor;
  /**
   * Accessor table for SessionId, built from the descriptor above with two names, Tmid and Ssid,
   * one per declared field.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_SessionId_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_QueryId_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_QueryId_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_TimeStamp_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_TimeStamp_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Query_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Query_fieldAccessorTable;
  /**
   * QueryStatus is nested inside Query, so this descriptor is taken from the Query descriptor's
   * nested types rather than from the file's top-level list.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Query_QueryStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Query_QueryStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Plan_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Plan_fieldAccessorTable;
  /**
   * Node is nested in Plan, and NodeStatus, NodeMetric and NodeStatusMetric below are nested one
   * level deeper in Node, giving a two-level chain of lookups.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Plan_Node_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Plan_Node_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Plan_Node_NodeStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Plan_Node_NodeStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Plan_Node_NodeMetric_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Plan_Node_NodeMetric_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Plan_Node_NodeStatusMetric_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Plan_Node_NodeStatusMetric_fieldAccessorTable;
  /**
   * Each snapshot type from here on, SpillSnapshot, SpillAggregateSnapshot, LockSnapshot,
   * BlockSnapshot, ProcessMetricSnapshot and WaitSnapshot, has exactly one nested type. That
   * nested type is always fetched at nested index 0 of its parent.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_SpillSnapshot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_SpillSnapshot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_SpillSnapshot_Spill_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_SpillSnapshot_Spill_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_SpillAggregateSnapshot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_SpillAggregateSnapshot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_SpillAggregateSnapshot_SpillAggregate_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_SpillAggregateSnapshot_SpillAggregate_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_LockSnapshot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_LockSnapshot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_LockSnapshot_Lock_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_LockSnapshot_Lock_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_BlockSnapshot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_BlockSnapshot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_BlockSnapshot_Block_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_BlockSnapshot_Block_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_TransactionResourceGroup_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_TransactionResourceGroup_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_ProcessMetricSnapshot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_ProcessMetricSnapshot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_ProcessMetricSnapshot_ProcessMetric_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_ProcessMetricSnapshot_ProcessMetric_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_Vxid_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_Vxid_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_TransactionStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_TransactionStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_WaitSnapshot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_WaitSnapshot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ADBCC_agent_WaitSnapshot_WaitSample_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ADBCC_agent_WaitSnapshot_WaitSample_fieldAccessorTable;

  /**
   * Returns the FileDescriptor built in the static block. Java runs that block to completion
   * before any outside caller can reach this method, so such callers never see null. If parsing
   * fails, class initialization fails and the first access throws ExceptionInInitializerError
   * instead.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once, at the top of the static block. The message lookups below all go through
   * getDescriptor, so they depend on this assignment happening first.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the schema file, written as one Java string made from concatenated
    // literals. The library reads the characters as raw bytes and parses them as a file
    // descriptor, so a change to any single escape can make parsing fail or alter the schema.
    String[] descriptorData = {
      "\n\017extension.proto\022\013ADBCC.agent\"\'\n\tSessio" +
      "nId\022\014\n\004tmid\030\001 \001(\005\022\014\n\004ssid\030\002 \001(\005\"3\n\007Query" +
      "Id\022\014\n\004tmid\030\001 \001(\005\022\014\n\004ssid\030\002 \001(\005\022\014\n\004ccnt\030\003" +
      " \001(\005\"&\n\tTimeStamp\022\013\n\003sec\030\001 \001(\003\022\014\n\004usec\030\002" +
      " \001(\003\"\343\006\n\005Query\022%\n\007queryId\030\001 \001(\0132\024.ADBCC" +
      ".agent.QueryId\022\026\n\016locallyPlanned\030\005 \001(\010\022\r" +
      "\n\005segId\030\003 \001(\005\022(\n\007segRole\030\004 \001(\0162\023.ADBCC.a" +
      "gent.GpRoleB\002\030\001\022%\n\005stamp\030\002 \001(\0132\026.ADBCC.a" +
      "gent.TimeStamp\022\013\n\003pid\030\006 \001(\005\022\020\n\010username\030" +
      "\007 \001(\t\022\020\n\010database\030\010 \001(\t\022\025\n\rresourceGroup\030" +
      "\t \001(\t\022\025\n\rresourceQueue\030\n \001(\t\022\014\n\004text\030\013 \001(" +
      "\t\022\037\n\004vxid\030\r \001(\0132\021.ADBCC.agent.Vxid\022\026\n\016com" +
      "pressedText\030\020 \001(\014\022\r\n\005sqlId\030\021 \001(\003\022\014\n\004tags\030" +
      "\022 \001(\t\032\367\003\n\013QueryStatus\022%\n\007queryId\030\001 \001(\0132\024" +
      ".ADBCC.agent.QueryId\022\026\n\016locallyPlanned\030\006" +
      " \001(\010\022\r\n\005segId\030\002 \001(\005\022(\n\007segRole\030\005 \001(\0162\023.AD" +
      "BCC.agent.GpRoleB\002\030\001\022%\n\005stamp\030\003 \001(\0132\026.ADB" +
      "CC.agent.TimeStamp\0225\n\006status\030\004 \001(\0162%.ADBC" +
      "C.agent.Query.QueryStatus.Status\022\020\n\010error" +
      "Msg\030\007 \001(\t\022\017\n\007sliceId\030\010 \001(\005\022\031\n\021resourceGro" +
      "upName\030\n \001(\t\"\323\001\n\006Status\022\014\n\010EXISTING\020\000\022\014\n" +
      "\010PLANNING\020\n\022\014\n\010STARTING\020\013\022\013\n\007RUNNING\020\014\022\r" +
      "\n\tFINISHING\020\r\022\021\n\rSUBPLAN_ENDED\020\016\022\t\n\005ENDE" +
      "D\020\017\022\t\n\005ERROR\020\024\022\016\n\nCANCELLING\020\025\022\r\n\tCANCEL" +
      "LED\020\026\022\013\n\007BLOCKED\020\036\022\024\n\020IDLE_TRANSACTION\020\037" +
      "\022\013\n\007UNKNOWN\020 \022\013\n\007WAITING\020!\"\340\010\n\004Plan\022%\n\007q" +
      "ueryId\030\001 \001(\0132\024.ADBCC.agent.QueryId\022\022\n\nis" +
      "Analyzed\030\002 \001(\010\022$\n\004plan\030\003 \003(\0132\026.ADBCC.age" +
      "nt.Plan.Node\022*\n\007planner\030\004 \001(\0162\031.ADBCC.age" +
      "nt.Plan.Planner\022\014\n\004text\030\005 \001(\t\022\020\n\010username" +
      "\030\006 \001(\t\022\020\n\010database\030\007 \001(\t\022\026\n\016compressedTe" +
      "xt\030\020 \001(\014\032\315\006\n\004Node\022\016\n\006nodeId\030\001 \001(\005\022\020\n\010chi" +
      "ldren\030\002 \003(\005\022\027\n\017estimatedTuples\030\004 \001(\003\022\023\n\013" +
      "startupCost\030\005 \001(\001\022\021\n\ttotalCost\030\006 \001(\001\022\020\n\bn" +
      "odeType\030\007 \001(\t\022\020\n\010relation\030\010 \001(\t\022\025\n\roperat" +
      "ionKeys\030\t \001(\t\022\026\n\016relationSchema\030\n \001(\t\022\017\n" +
      "\007sliceId\030\013 \001(\005\032\325\002\n\nNodeStatus\022%\n\007queryId\030" +
      "\001 \001(\0132\024.ADBCC.agent.QueryId\022\026\n\016locallyPla" +
      "nned\030\007 \001(\010\022\016\n\006nodeId\030\002 \001(\005\022\r\n\005segId\030\003 \001(\005" +
      "\022(\n\007segRole\030\006 \001(\0162\023.ADBCC.agent.GpRoleB\002\030" +
      "\001\022%\n\005stamp\030\004 \001(\0132\026.ADBCC.agent.TimeStamp\022" +
      "8\n\006status\030\005 \001(\0162(.ADBCC.agent.Plan.Node." +
      "NodeStatus.Status\"^\n\006Status\022\016\n\nINITIALIZ" +
      "E\020\000\022\r\n\tEXECUTING\020\001\022\014\n\010FINISHED\020\002\022\t\n\005ERRO" +
      "R\020\003\022\017\n\013UNREACHABLE\020\004\022\013\n\007UNKNOWN\020\005\032\216\001\n\nNo" +
      "deMetric\022%\n\007queryId\030\001 \001(\0132\024.ADBCC.agent.Q" +
      "ueryId\022\016\n\006nodeId\030\002 \001(\005\022\r\n\005segId\030\003 \001(\005\022%\n\005" +
      "stamp\030\004 \001(\0132\026.ADBCC.agent.TimeStamp\022\023\n\013tu" +
      "plesCount\030\005 \001(\003\032\224\001\n\020NodeStatusMetric\022%\n\007q" +
      "ueryId\030\001 \001(\0132\024.ADBCC.agent.QueryId\022\016\n\006nod" +
      "eId\030\002 \001(\005\022\r\n\005segId\030\003 \001(\005\022%\n\005stamp\030\004 \001(\0132\026" +
      ".ADBCC.agent.TimeStamp\022\023\n\013tuplesCount\030\005 \001" +
      "(\003\"1\n\007Planner\022\n\n\006GPORCA\020\000\022\n\n\006Legacy\020\001\022\016\n\nF" +
      "allbacked\020\002\"\337\001\n\rSpillSnapshot\022%\n\005stamp\030\001" +
      " \001(\0132\026.ADBCC.agent.TimeStamp\0220\n\006spills\030\002 " +
      "\003(\0132 .ADBCC.agent.SpillSnapshot.Spill\022\017\n\007" +
      "cluster\030\003 \001(\005\032d\n\005Spill\022%\n\007queryId\030\001 \001(\0132\024" +
      ".ADBCC.agent.QueryId\022\r\n\005segId\030\002 \001(\005\022\022\n\nsp" +
      "ill_size\030\003 \001(\003\022\021\n\tnum_files\030\004 \001(\005\"\231\002\n\026Spil" +
      "lAggregateSnapshot\022%\n\005stamp\030\001 \001(\0132\026.ADBCC" +
      ".agent.TimeStamp\022B\n\006spills\030\002 \003(\01322.ADBCC." +
      "agent.SpillAggregateSnapshot.SpillAggrega" +
      "te\022\017\n\007cluster\030\003 \001(\005\032\202\001\n\016SpillAggregate\022%" +
      "\n\007queryId\030\001 \001(\0132\024.ADBCC.agent.QueryId\022\020\n\010" +
      "maxSpill\030\002 \001(\003\022\020\n\010avgSpill\030\003 \001(\003\022\023\n\013sumSe" +
      "gments\030\004 \001(\003\022\020\n\010sumHosts\030\005 \001(\003\"\224\007\n\014LockSn" +
      "apshot\022%\n\005stamp\030\001 \001(\0132\026.ADBCC.agent.Time" +
      "Stamp\022-\n\005locks\030\002 \003(\0132\036.ADBCC.agent.LockS" +
      "napshot.Lock\022\017\n\007cluster\030\003 \001(\005\032\234\006\n\004Lock\022%" +
      "\n\007queryId\030\001 \001(\0132\024.ADBCC.agent.QueryId\022\r\n" +
      "\005segId\030\002 \001(\005\0221\n\004mode\030\003 \001(\0162#.ADBCC.agent." +
      "LockSnapshot.Lock.Mode\0221\n\004type\030\004 \001(\0162#.AD" +
      "BCC.agent.LockSnapshot.Lock.Type\022\017\n\007wait" +
      "ing\030\005 \001(\010\022\020\n\010database\030\006 \001(\r\022\020\n\010relation\030\007" +
      " \001(\r\022\014\n\004page\030\010 \001(\005\022\016\n\006offset\030\t \001(\005\022\021\n\taos" +
      "egment\030\n \001(\005\022\017\n\007classid\030\013 \001(\r\022\r\n\005objid\030\f " +
      "\001(\r\022\020\n\010objsubid\030\r \001(\005\022\020\n\010localtxn\030\016 \001(\005\022\013" +
      "\n\003pid\030\017 \001(\005\022\020\n\010fastpath\030\020 \001(\010\022\'\n\007changed" +
      "\030\021 \001(\0132\026.ADBCC.agent.TimeStamp\"\261\001\n\004Mode\022" +
      "\020\n\014UNKNOWN_MODE\020\000\022\020\n\014ACCESS_SHARE\020\001\022\r\n\tR" +
      "OW_SHARE\020\002\022\021\n\rROW_EXCLUSIVE\020\003\022\032\n\026SHARE_U" +
      "PDATE_EXCLUSIVE\020\004\022\t\n\005SHARE\020\005\022\027\n\023SHARE_RO" +
      "W_EXCLUSIVE\020\006\022\r\n\tEXCLUSIVE\020\007\022\024\n\020ACCESS_E" +
      "XCLUSIVE\020\010\"\321\001\n\004Type\022\014\n\010RELATION\020\000\022\n\n\006EX" +
      "TEND\020\001\022\010\n\004PAGE\020\002\022\t\n\005TUPLE\020\003\022\017\n\013TRANSACTI" +
      "ON\020\004\022\027\n\023VIRTUAL_TRANSACTION\020\005\022\017\n\013AO_SEG_" +
      "FILE\020\006\022\n\n\006OBJECT\020\007\022\022\n\016RESOURCE_QUEUE\020\010\022\014" +
      "\n\010USERLOCK\020\t\022\014\n\010ADVISORY\020\n\022\022\n\016RESOURCE_G" +
      "ROUP\020\013\022\017\n\013REPLICATION\020\014\"\255\001\n\rBlockSnapsh" +
      "ot\022%\n\005stamp\030\001 \001(\0132\026.ADBCC.agent.TimeStamp" +
      "\0220\n\006blocks\030\002 \003(\0132 .ADBCC.agent.BlockSnap" +
      "shot.Block\022\017\n\007cluster\030\003 \001(\005\0322\n\005Block\022)\n\t" +
      "sessionId\030\001 \001(\0132\026.ADBCC.agent.SessionId\"i" +
      "\n\030TransactionResourceGroup\022%\n\005stamp\030\001 \001(\013" +
      "2\026.ADBCC.agent.TimeStamp\022\031\n\021resourceGroup" +
      "Name\030\003 \001(\t\022\013\n\003pid\030\004 \001(\005\"\350\003\n\025ProcessMetricS" +
      "napshot\022\020\n\010bucketId\030\001 \001(\004\022%\n\005stamp\030\002 \001(\0132" +
      "\026.ADBCC.agent.TimeStamp\022\017\n\007cluster\030\003 \001(\005\022" +
      "\020\n\010hostName\030\004 \001(\t\022A\n\007metrics\030\005 \003(\01320.ADBC" +
      "C.agent.ProcessMetricSnapshot.ProcessMetr" +
      "ic\032\257\002\n\rProcessMetric\022\r\n\005segId\030\002 \001(\005\022\021\n\tse" +
      "ssionId\030\003 \001(\005\022\014\n\004ccnt\030\004 \001(\005\022\013\n\003uss\030\005 \001(\004\022" +
      "\013\n\003rss\030\006 \001(\004\022\013\n\003pss\030\007 \001(\004\022\f\n\004vmem\030\014 \001(\004\022\021" +
      "\n\treadBytes\030\010 \001(\004\022\022\n\nwriteBytes\030\t \001(\004\022\016\n\006" +
      "uptime\030\n \001(\004\022\020\n\010procTime\030\013 \001(\004\022\021\n\tprocCo" +
      "unt\030\r \001(\r\022\022\n\nuptimeDiff\030\016 \001(\r\022\024\n\014proctim" +
      "eDiff\030\017 \001(\r\022\027\n\017bytes_read_diff\030\020 \001(\r\022\032\n\022b" +
      "ytes_written_diff\030\021 \001(\r\"\'\n\004Vxid\022\021\n\tbacke" +
      "ndId\030\001 \001(\005\022\014\n\004lxid\030\002 \001(\r\"\335\002\n\021Transaction" +
      "Status\022\037\n\004vxid\030\001 \001(\0132\021.ADBCC.agent.Vxid\0225" +
      "\n\006status\030\002 \001(\0162%.ADBCC.agent.TransactionS" +
      "tatus.Status\022\013\n\003pid\030\003 \001(\005\022\f\n\004ssid\030\004 \001(\005\022\f" +
      "\n\004tmid\030\005 \001(\005\022%\n\005stamp\030\007 \001(\0132\026.ADBCC.agent" +
      ".TimeStamp\022\025\n\rresourceGroup\030\010 \001(\t\022\020\n\buser" +
      "name\030\t \001(\t\022\020\n\010database\030\n \001(\t\022\014\n\004tags\030\013 \001(" +
      "\t\"W\n\006Status\022\n\n\006ACTIVE\020\000\022\r\n\tCOMMITTED\020\001\022\013" +
      "\n\007ABORTED\020\002\022\013\n\007BLOCKED\020\003\022\013\n\007UNKNOWN\020\004\022\013\n" +
      "\007WAITING\020\005\"\335\001\n\014WaitSnapshot\022%\n\005stamp\030\001 \001" +
      "(\0132\026.ADBCC.agent.TimeStamp\022\r\n\005segId\030\003 \001(\005" +
      "\0223\n\005waits\030\002 \003(\0132$.ADBCC.agent.WaitSnapsh" +
      "ot.WaitSample\032b\n\nWaitSample\022\013\n\003pid\030\001 \001(\005\022" +
      "\021\n\teventType\030\002 \001(\t\022\r\n\005event\030\003 \001(\t\022\021\n\tses" +
      "sionId\030\005 \001(\005\022\014\n\004ccnt\030\006 \001(\005J\004\b\004\020\005*C\n\006GpRol" +
      "e\022\013\n\007UTILITY\020\000\022\014\n\010DISPATCH\020\001\022\013\n\007EXECUTE\020" +
      "\002\022\r\n\tUNDEFINED\020\003\032\002\030\001B\002P\001b\006proto3"
    };
    // Parses the serialized data and links all type references. The empty dependency array means
    // every referenced message or enum type must resolve within this one file. A reference to a
    // type defined elsewhere would make the build fail here, and that failure would abort class
    // initialization.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // getMessageTypes lists top-level messages in the order the schema declares them. The
    // hard-coded indices 0 to 13 in this block must match that order: if the schema were reordered
    // without updating them, a field would silently receive another message's descriptor. Here
    // index 0 is SessionId, 1 QueryId, 2 TimeStamp and 3 Query.
    internal_static_ADBCC_agent_SessionId_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // FieldAccessorTable receives a descriptor and the camel-case names of its fields, in the
    // descriptor's field order. The library later resolves reflection accessors from these names
    // when a message class initializes its accessors. For example, Tmid leads it to look up
    // methods named getTmid and setTmid, so a name that does not match a real accessor makes that
    // resolution fail.
    internal_static_ADBCC_agent_SessionId_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_SessionId_descriptor,
        new String[] { "Tmid", "Ssid", });
    internal_static_ADBCC_agent_QueryId_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // QueryId repeats SessionId's two names and adds Ccnt as a third. It needs its own table
    // because each table is bound to one descriptor.
    internal_static_ADBCC_agent_QueryId_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_QueryId_descriptor,
        new String[] { "Tmid", "Ssid", "Ccnt", });
    internal_static_ADBCC_agent_TimeStamp_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_ADBCC_agent_TimeStamp_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_TimeStamp_descriptor,
        new String[] { "Sec", "Usec", });
    // Query must be assigned before QueryStatus below, because the nested lookup reads this field.
    // Swapping the two statements would dereference a still-null static field and throw during
    // class initialization.
    internal_static_ADBCC_agent_Query_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Fifteen names, one per Query field in descriptor order, from QueryId through Tags. Removing
    // or reordering an entry would pair accessors with the wrong fields.
    internal_static_ADBCC_agent_Query_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Query_descriptor,
        new String[] { "QueryId", "LocallyPlanned", "SegId", "SegRole", "Stamp", "Pid", "Username", "Database", "ResourceGroup", "ResourceQueue", "Text", "Vxid", "CompressedText", "SqlId", "Tags", });
    // The nested type at index 0 of Query. If Query gained a second nested message declared before
    // this one, this index would need to change.
    internal_static_ADBCC_agent_Query_QueryStatus_descriptor =
      internal_static_ADBCC_agent_Query_descriptor.getNestedTypes().get(0);
    // QueryStatus shares several names with Query, such as QueryId, SegId and Stamp, but resolves
    // them against its own descriptor. It adds Status, ErrorMsg, SliceId and ResourceGroupName.
    internal_static_ADBCC_agent_Query_QueryStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Query_QueryStatus_descriptor,
        new String[] { "QueryId", "LocallyPlanned", "SegId", "SegRole", "Stamp", "Status", "ErrorMsg", "SliceId", "ResourceGroupName", });
    // Plan is the fifth top-level message, at index 4. Its nested Node descriptor is looked up
    // next.
    internal_static_ADBCC_agent_Plan_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // Plan lists a field named Plan, so accessors are resolved from that camel-case name just as
    // for any other field. The name clash with the enclosing type does not matter to this table.
    internal_static_ADBCC_agent_Plan_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Plan_descriptor,
        new String[] { "QueryId", "IsAnalyzed", "Plan", "Planner", "Text", "Username", "Database", "CompressedText", });
    // Node is the first nested type of Plan. Plan's own descriptor must already be assigned, which
    // the preceding statements guarantee.
    internal_static_ADBCC_agent_Plan_Node_descriptor =
      internal_static_ADBCC_agent_Plan_descriptor.getNestedTypes().get(0);
    // Node has ten names, among them Children alongside scalar fields such as StartupCost and
    // TotalCost.
    internal_static_ADBCC_agent_Plan_Node_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Plan_Node_descriptor,
        new String[] { "NodeId", "Children", "EstimatedTuples", "StartupCost", "TotalCost", "NodeType", "Relation", "OperationKeys", "RelationSchema", "SliceId", });
    // Nested inside Node, so the lookup chain is file, then Plan index 4, then Node at nested 0,
    // then NodeStatus at nested 0.
    internal_static_ADBCC_agent_Plan_Node_NodeStatus_descriptor =
      internal_static_ADBCC_agent_Plan_Node_descriptor.getNestedTypes().get(0);
    internal_static_ADBCC_agent_Plan_Node_NodeStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Plan_Node_NodeStatus_descriptor,
        new String[] { "QueryId", "LocallyPlanned", "NodeId", "SegId", "SegRole", "Stamp", "Status", });
    // NodeMetric sits at nested index 1 of Node. Its position relative to NodeStatus (0) and
    // NodeStatusMetric (2) follows the schema's declaration order.
    internal_static_ADBCC_agent_Plan_Node_NodeMetric_descriptor =
      internal_static_ADBCC_agent_Plan_Node_descriptor.getNestedTypes().get(1);
    // The same five names as NodeStatusMetric below, QueryId, NodeId, SegId, Stamp and
    // TuplesCount. Two tables are still built because each binds to a different descriptor.
    internal_static_ADBCC_agent_Plan_Node_NodeMetric_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Plan_Node_NodeMetric_descriptor,
        new String[] { "QueryId", "NodeId", "SegId", "Stamp", "TuplesCount", });
    internal_static_ADBCC_agent_Plan_Node_NodeStatusMetric_descriptor =
      internal_static_ADBCC_agent_Plan_Node_descriptor.getNestedTypes().get(2);
    internal_static_ADBCC_agent_Plan_Node_NodeStatusMetric_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Plan_Node_NodeStatusMetric_descriptor,
        new String[] { "QueryId", "NodeId", "SegId", "Stamp", "TuplesCount", });
    // Indices 5 to 8 give the four snapshot-style messages in schema order: SpillSnapshot,
    // SpillAggregateSnapshot, LockSnapshot and BlockSnapshot.
    internal_static_ADBCC_agent_SpillSnapshot_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // Stamp, Spills and Cluster form the three-name pattern that SpillAggregateSnapshot,
    // LockSnapshot and BlockSnapshot repeat, with only the middle name changing (Spills, Locks,
    // Blocks).
    internal_static_ADBCC_agent_SpillSnapshot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_SpillSnapshot_descriptor,
        new String[] { "Stamp", "Spills", "Cluster", });
    internal_static_ADBCC_agent_SpillSnapshot_Spill_descriptor =
      internal_static_ADBCC_agent_SpillSnapshot_descriptor.getNestedTypes().get(0);
    // SpillSize and NumFiles are camel-case names. The library derives accessor names such as
    // getSpillSize from them, so they must match the method names exactly.
    internal_static_ADBCC_agent_SpillSnapshot_Spill_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_SpillSnapshot_Spill_descriptor,
        new String[] { "QueryId", "SegId", "SpillSize", "NumFiles", });
    internal_static_ADBCC_agent_SpillAggregateSnapshot_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_ADBCC_agent_SpillAggregateSnapshot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_SpillAggregateSnapshot_descriptor,
        new String[] { "Stamp", "Spills", "Cluster", });
    internal_static_ADBCC_agent_SpillAggregateSnapshot_SpillAggregate_descriptor =
      internal_static_ADBCC_agent_SpillAggregateSnapshot_descriptor.getNestedTypes().get(0);
    // Five names for SpillAggregate, from QueryId through SumHosts. Accessors for MaxSpill,
    // AvgSpill, SumSegments and SumHosts are resolved from these names.
    internal_static_ADBCC_agent_SpillAggregateSnapshot_SpillAggregate_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_SpillAggregateSnapshot_SpillAggregate_descriptor,
        new String[] { "QueryId", "MaxSpill", "AvgSpill", "SumSegments", "SumHosts", });
    internal_static_ADBCC_agent_LockSnapshot_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_ADBCC_agent_LockSnapshot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_LockSnapshot_descriptor,
        new String[] { "Stamp", "Locks", "Cluster", });
    internal_static_ADBCC_agent_LockSnapshot_Lock_descriptor =
      internal_static_ADBCC_agent_LockSnapshot_descriptor.getNestedTypes().get(0);
    // Lock has the longest list in this block, seventeen names from QueryId to Changed. Because
    // the list must line up with the descriptor's fields one by one, adding a Lock field means
    // inserting its name at the matching position.
    internal_static_ADBCC_agent_LockSnapshot_Lock_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_LockSnapshot_Lock_descriptor,
        new String[] { "QueryId", "SegId", "Mode", "Type", "Waiting", "Database", "Relation", "Page", "Offset", "Aosegment", "Classid", "Objid", "Objsubid", "Localtxn", "Pid", "Fastpath", "Changed", });
    internal_static_ADBCC_agent_BlockSnapshot_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_ADBCC_agent_BlockSnapshot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_BlockSnapshot_descriptor,
        new String[] { "Stamp", "Blocks", "Cluster", });
    internal_static_ADBCC_agent_BlockSnapshot_Block_descriptor =
      internal_static_ADBCC_agent_BlockSnapshot_descriptor.getNestedTypes().get(0);
    // Block carries a single name, SessionId, so its table resolves just one set of accessors.
    internal_static_ADBCC_agent_BlockSnapshot_Block_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_BlockSnapshot_Block_descriptor,
        new String[] { "SessionId", });
    // TransactionResourceGroup, at index 9, has no nested types, so no nested lookup follows it.
    internal_static_ADBCC_agent_TransactionResourceGroup_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_ADBCC_agent_TransactionResourceGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_TransactionResourceGroup_descriptor,
        new String[] { "Stamp", "ResourceGroupName", "Pid", });
    // ProcessMetricSnapshot, at index 10, is the parent of ProcessMetric. It must be assigned
    // before the nested lookup two statements below.
    internal_static_ADBCC_agent_ProcessMetricSnapshot_descriptor =
      getDescriptor().getMessageTypes().get(10);
    // Five names, BucketId, Stamp, Cluster, HostName and Metrics. This differs from the three-name
    // snapshot pattern used above.
    internal_static_ADBCC_agent_ProcessMetricSnapshot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_ProcessMetricSnapshot_descriptor,
        new String[] { "BucketId", "Stamp", "Cluster", "HostName", "Metrics", });
    internal_static_ADBCC_agent_ProcessMetricSnapshot_ProcessMetric_descriptor =
      internal_static_ADBCC_agent_ProcessMetricSnapshot_descriptor.getNestedTypes().get(0);
    // Sixteen names for ProcessMetric, from SegId through BytesWrittenDiff. Names such as
    // BytesReadDiff are the camel-case forms the library uses to find getBytesReadDiff and the
    // related methods.
    internal_static_ADBCC_agent_ProcessMetricSnapshot_ProcessMetric_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_ProcessMetricSnapshot_ProcessMetric_descriptor,
        new String[] { "SegId", "SessionId", "Ccnt", "Uss", "Rss", "Pss", "Vmem", "ReadBytes", "WriteBytes", "Uptime", "ProcTime", "ProcCount", "UptimeDiff", "ProctimeDiff", "BytesReadDiff", "BytesWrittenDiff", });
    // Vxid, at index 11, is a top-level message with no nested types. Its two names are BackendId
    // and Lxid.
    internal_static_ADBCC_agent_Vxid_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_ADBCC_agent_Vxid_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_Vxid_descriptor,
        new String[] { "BackendId", "Lxid", });
    // TransactionStatus, at index 12, lists Vxid among its ten names, resolved against its own
    // descriptor like every other entry.
    internal_static_ADBCC_agent_TransactionStatus_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_ADBCC_agent_TransactionStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_TransactionStatus_descriptor,
        new String[] { "Vxid", "Status", "Pid", "Ssid", "Tmid", "Stamp", "ResourceGroup", "Username", "Database", "Tags", });
    // WaitSnapshot, at index 13, is the last top-level message. Its nested WaitSample, set up
    // after it, is the final pair that the static block assigns.
    internal_static_ADBCC_agent_WaitSnapshot_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // Unlike the other snapshots, this list has SegId in place of Cluster, in the order Stamp,
    // SegId, Waits.
    internal_static_ADBCC_agent_WaitSnapshot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_WaitSnapshot_descriptor,
        new String[] { "Stamp", "SegId", "Waits", });
    internal_static_ADBCC_agent_WaitSnapshot_WaitSample_descriptor =
      internal_static_ADBCC_agent_WaitSnapshot_descriptor.getNestedTypes().get(0);
    // Five names, Pid, EventType, Event, SessionId and Ccnt. Once this runs, all 25 descriptor and
    // table pairs are assigned and class initialization completes.
    internal_static_ADBCC_agent_WaitSnapshot_WaitSample_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ADBCC_agent_WaitSnapshot_WaitSample_descriptor,
        new String[] { "Pid", "EventType", "Event", "SessionId", "Ccnt", });
  }


}

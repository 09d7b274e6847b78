/*
 * Checks that the generated protobuf classes and the Extension descriptor agree. Each test builds
 * a message with generated builders and serialises it. It then parses the bytes as a
 * DynamicMessage against the descriptor looked up by name and reads fields back by name. Finally
 * it reparses the bytes into the generated class and compares.
 */
package ADBCC.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.DynamicMessage;

import org.junit.jupiter.api.Test;

/**
 * Messages built with the classes generated from extension.proto must read back through the
 * committed Extension descriptor, and its accessor tables must serve the generated classes.
 */
class ExtensionTest {

    @Test
    void waitSnapshotReadsBackThroughExtensionDescriptor() throws Exception {
        // Values go into a nested message, a repeated nested message and scalars, so the dynamic
        // read covers each kind of field.
        WaitSnapshot snapshot = WaitSnapshot.newBuilder()
                .setStamp(TimeStamp.newBuilder().setSec(1_700_000_000L).setUsec(250))
                .setSegId(3)
                .addWaits(WaitSnapshot.WaitSample.newBuilder()
                        .setPid(4242).setEventType("Lock").setEvent("relation").setSessionId(17).setCcnt(5))
                .build();
        Descriptor type = Extension.getDescriptor().findMessageTypeByName("WaitSnapshot");
        // assertSame proves the generated class is bound to the very descriptor object Extension
        // holds, not merely an equal one.
        assertSame(type, snapshot.getDescriptorForType());

        // Parsing against the descriptor alone, with no generated class, shows that the wire bytes
        // match the descriptor's field numbers and types.
        DynamicMessage parsed = DynamicMessage.parseFrom(type, snapshot.toByteArray());
        assertEquals(3, parsed.getField(type.findFieldByName("segId")));
        DynamicMessage stamp = (DynamicMessage) parsed.getField(type.findFieldByName("stamp"));
        assertEquals(1_700_000_000L, stamp.getField(stamp.getDescriptorForType().findFieldByName("sec")));
        Descriptor sampleType = type.findNestedTypeByName("WaitSample");
        // Index 0 of the repeated waits field is the only sample added above.
        DynamicMessage sample = (DynamicMessage) parsed.getRepeatedField(type.findFieldByName("waits"), 0);
        assertEquals("relation", sample.getField(sampleType.findFieldByName("event")));
        assertEquals(17, sample.getField(sampleType.findFieldByName("sessionId")));
        assertEquals(5, sample.getField(sampleType.findFieldByName("ccnt")));

        // Reserialising the dynamic message and parsing it with the generated class must give an
        // equal message, so no field was lost or read under a different number along the way.
        WaitSnapshot back = WaitSnapshot.parseFrom(parsed.toByteArray());
        assertEquals(snapshot, back);
        // Reflection goes through Extension's field accessor table.
        assertEquals("Lock", back.getWaits(0).getField(sampleType.findFieldByName("eventType")));
    }

    @Test
    void queryStatusKeepsEnumNumbersAndNestedTypes() throws Exception {
        Query.QueryStatus status = Query.QueryStatus.newBuilder()
                .setQueryId(QueryId.newBuilder().setTmid(1).setSsid(77).setCcnt(9))
                .setStatus(Query.QueryStatus.Status.CANCELLED)
                .setErrorMsg("canceling statement due to user request")
                .setResourceGroupName("admin_group")
                .build();
        // As a Java int, 0xFFFF_FFF0 is negative (-16), and sqlId is negative too, so the asserts
        // below check that these values come back unchanged.
        Query query = Query.newBuilder()
                .setVxid(Vxid.newBuilder().setBackendId(12).setLxid(0xFFFF_FFF0))
                .setCompressedText(ByteString.copyFromUtf8("select 1"))
                .setSqlId(-5L)
                .build();
        Descriptor statusType = Extension.getDescriptor().findMessageTypeByName("Query").findNestedTypeByName("QueryStatus");

        DynamicMessage parsed = DynamicMessage.parseFrom(statusType, status.toByteArray());
        EnumValueDescriptor value = (EnumValueDescriptor) parsed.getField(statusType.findFieldByName("status"));
        assertEquals("CANCELLED", value.getName());
        // The number is checked as well as the name, because the wire carries only the number; the
        // descriptor must give 22 for CANCELLED.
        assertEquals(22, value.getNumber());
        DynamicMessage queryId = (DynamicMessage) parsed.getField(statusType.findFieldByName("queryId"));
        assertEquals(77, queryId.getField(queryId.getDescriptorForType().findFieldByName("ssid")));
        assertEquals("admin_group", parsed.getField(statusType.findFieldByName("resourceGroupName")));

        // Goes generated, then dynamic, then generated in one expression, using the generated
        // class's own descriptor for the dynamic step.
        Query back = Query.parseFrom(DynamicMessage.parseFrom(Query.getDescriptor(), query.toByteArray()).toByteArray());
        assertEquals(0xFFFF_FFF0, back.getVxid().getLxid());
        assertEquals("select 1", back.getCompressedText().toStringUtf8());
        assertEquals(-5L, back.getSqlId());
    }
}

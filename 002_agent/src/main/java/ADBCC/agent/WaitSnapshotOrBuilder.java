/*
 * Read-only protobuf accessors shared by WaitSnapshot messages and their builders: an optional
 * timestamp, an integer segment id and a repeated list of wait samples.
 */
package ADBCC.agent;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface WaitSnapshotOrBuilder extends MessageOrBuilder {
   /**
    * Tells whether the stamp was set, which getStamp alone cannot show because an unset stamp
    * reads back as a default instance.
    */
   boolean hasStamp();

   TimeStamp getStamp();

   TimeStampOrBuilder getStampOrBuilder();

   int getSegId();

   List<WaitSnapshot.WaitSample> getWaitsList();

   /**
    * The index must lie from zero to getWaitsCount minus one.
    */
   WaitSnapshot.WaitSample getWaits(int index);

   int getWaitsCount();

   List<? extends WaitSnapshot.WaitSampleOrBuilder> getWaitsOrBuilderList();

   WaitSnapshot.WaitSampleOrBuilder getWaitsOrBuilder(int index);
}

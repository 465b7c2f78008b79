/*
 * Converts StatusUpdateRequest to and from JSON with Moshi, using three delegate adapters built
 * once at construction. One string adapter is shared by five fields, one adapter handles the ID
 * list, and one int adapter is shared by the two flags. fromJson reads keys in any order into
 * nullable locals, skipping unknown ones. It builds the object only if all eight keys were present
 * and non-null. toJson emits the eight keys in declaration order and rejects a null value.
 */
package com.eldator.notifications.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StatusUpdateRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StatusUpdateRequest>() {
  /**
   * Order matters: selectName returns the index of the matched key, so positions 0 through 7 here
   * must line up with branches 0 through 7 in fromJson; for example "userid" is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fun_name", "sid", "priannounce_id",
      "userid", "is_delivered", "delivered_at", "is_read", "read_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "funName")

  /**
   * The parameterized List<String> type lets Moshi resolve an element adapter; a value like
   * ["a","b"] reads as a two-element list.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "priAnnounceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "isDelivered")

  override fun fromJson(reader: JsonReader): StatusUpdateRequest {
    // Each local starts null so that, after the loop, null means the key never appeared; if a key
    // is repeated in the input, the last value wins.
    var funName: String? = null
    var schoolId: String? = null
    var priAnnounceId: List<String>? = null
    var userId: String? = null
    var isDelivered: Int? = null
    var deliveredAt: String? = null
    var isRead: Int? = null
    var readAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws at once with the reader path, before the missing-key
        // checks run.
        0 -> funName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'funName' was null at ${reader.path}")
        1 -> schoolId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'schoolId' was null at ${reader.path}")
        2 -> priAnnounceId = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'priAnnounceId' was null at ${reader.path}")
        3 -> userId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'userId' was null at ${reader.path}")
        4 -> isDelivered = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isDelivered' was null at ${reader.path}")
        5 -> deliveredAt = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'deliveredAt' was null at ${reader.path}")
        6 -> isRead = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isRead' was null at ${reader.path}")
        7 -> readAt = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'readAt' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone leaves the value unread; skipValue consumes it, including any nested
          // array or object, so the loop stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments are evaluated in the order written, so when several keys are missing the
    // error names the first one, funName before schoolId and so on.
    return StatusUpdateRequest(
        funName = funName ?: throw JsonDataException("Required property 'funName' missing at ${reader.path}"),
        schoolId = schoolId ?: throw JsonDataException("Required property 'schoolId' missing at ${reader.path}"),
        priAnnounceId = priAnnounceId ?: throw JsonDataException(
            "Required property 'priAnnounceId' missing at ${reader.path}"),
        userId = userId ?: throw JsonDataException("Required property 'userId' missing at ${reader.path}"),
        isDelivered = isDelivered ?: throw JsonDataException(
            "Required property 'isDelivered' missing at ${reader.path}"),
        deliveredAt = deliveredAt ?: throw JsonDataException(
            "Required property 'deliveredAt' missing at ${reader.path}"),
        isRead = isRead ?: throw JsonDataException("Required property 'isRead' missing at ${reader.path}"),
        readAt = readAt ?: throw JsonDataException("Required property 'readAt' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: StatusUpdateRequest?) {
    // Null is refused rather than written as JSON null, so callers serializing an optional request
    // need the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order that follows the data class, and no field is left out, so
    // the output has all eight members.
    writer.beginObject()
    writer.name("fun_name")
    stringAdapter.toJson(writer, value.funName)
    writer.name("sid")
    stringAdapter.toJson(writer, value.schoolId)
    writer.name("priannounce_id")
    listOfStringAdapter.toJson(writer, value.priAnnounceId)
    writer.name("userid")
    stringAdapter.toJson(writer, value.userId)
    writer.name("is_delivered")
    intAdapter.toJson(writer, value.isDelivered)
    writer.name("delivered_at")
    stringAdapter.toJson(writer, value.deliveredAt)
    writer.name("is_read")
    intAdapter.toJson(writer, value.isRead)
    writer.name("read_at")
    stringAdapter.toJson(writer, value.readAt)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(StatusUpdateRequest)"
}

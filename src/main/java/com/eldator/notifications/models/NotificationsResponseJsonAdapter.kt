/*
 * Converts NotificationsResponse to and from JSON with Moshi. Adapters for the record list and the
 * size are fetched once from the Moshi instance when this adapter is built. fromJson streams the
 * object, matches keys by index against a fixed table and skips unknown keys. A null or missing
 * field makes it throw JsonDataException. toJson writes both keys in a fixed order and refuses a
 * null value.
 */
package com.eldator.notifications.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NotificationsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsResponse>() {
  /**
   * Positions in this table are the indexes that selectName returns, so 0 must stay record and 1
   * must stay size to match the when branches below; any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("record", "size")

  private val listOfNotificationDtoAdapter:
      JsonAdapter<List<NotificationDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      NotificationDto::class.java), emptySet(), "record")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

  override fun fromJson(reader: JsonReader): NotificationsResponse {
    var record: List<NotificationDto>? = null
    var size: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> record = listOfNotificationDtoAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'record' was null at ${reader.path}")
        1 -> size = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'size' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys surface only here, after the whole object has been read; for example {"size":2}
    // parses without error up to this point, then fails on record.
    return NotificationsResponse(
        record = record ?: throw JsonDataException("Required property 'record' missing at ${reader.path}"),
        size = size ?: throw JsonDataException("Required property 'size' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("record")
    listOfNotificationDtoAdapter.toJson(writer, value.record)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NotificationsResponse)"
}

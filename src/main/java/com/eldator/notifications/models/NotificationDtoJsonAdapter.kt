/*
 * Converts NotificationDto to and from a JSON object by walking keys with Moshi's streaming reader
 * and writer. Reading matches each key against the options table by index and stores the value in
 * a nullable local. The DTO is built only after the object closes, so every required field is
 * checked at once. Writing emits all fourteen keys in one fixed order, and both directions share
 * the two String adapters taken from the Moshi instance at construction.
 */
package com.eldator.notifications.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JsonAdapter for [NotificationDto].
 */
public class NotificationDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationDto>() {
  /**
   * selectName returns a position in this list, so its order must match the when branches in
   * fromJson: index 0 is acad_id, 9 is file_attach and 13 is is_read. A new key must be appended
   * here and given its own branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("acad_id", "an_app", "an_email",
      "an_sms", "an_type", "an_web", "anntext", "classdiv_id", "created", "file_attach", "id",
      "sms_estimate", "updated_date", "is_read")

  /**
   * One non-null String adapter serves all thirteen required fields; the "acadId" argument only
   * names the field in lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "acadId")

  /**
   * Used only for file_attach, the one field where a JSON null is accepted.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileAttach")

  override fun toString(): String = "GeneratedJsonAdapter(NotificationDto)"

  override fun fromJson(reader: JsonReader): NotificationDto {
    // Every local starts null, so after the loop null means the key never appeared. For required
    // fields an explicit JSON null never lands here, because it throws at once.
    var acadId: String? = null
    var anApp: String? = null
    var anEmail: String? = null
    var anSms: String? = null
    var anType: String? = null
    var anWeb: String? = null
    var anntext: String? = null
    var classdivId: String? = null
    var created: String? = null
    var fileAttach: String? = null
    var id: String? = null
    var smsEstimate: String? = null
    var updatedDate: String? = null
    var isRead: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
            // A present but null value fails immediately: for example, "an_app": null throws the
            // "Non-null value 'anApp' was null" message with the reader's path, before the rest of
            // the object is read.
            acadId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'acadId' was null at " + reader.path)
        }
        1 -> {
            anApp = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'anApp' was null at " + reader.path)
        }
        2 -> {
            anEmail = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'anEmail' was null at " + reader.path)
        }
        3 -> {
            anSms = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'anSms' was null at " + reader.path)
        }
        4 -> {
            anType = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'anType' was null at " + reader.path)
        }
        5 -> {
            anWeb = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'anWeb' was null at " + reader.path)
        }
        6 -> {
            anntext = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'anntext' was null at " + reader.path)
        }
        7 -> {
            classdivId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'classdivId' was null at " + reader.path)
        }
        8 -> {
            created = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'created' was null at " + reader.path)
        }
        9 -> {
            // There is no check here, so an explicit null and a missing file_attach both leave
            // fileAttach null.
            fileAttach = nullableStringAdapter.fromJson(reader)
        }
        10 -> {
            id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'id' was null at " + reader.path)
        }
        11 -> {
            smsEstimate = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'smsEstimate' was null at " + reader.path)
        }
        12 -> {
            updatedDate = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'updatedDate' was null at " + reader.path)
        }
        13 -> {
            isRead = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'isRead' was null at " + reader.path)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // selectName does not consume a name it fails to match, so skipName must run first.
            // skipValue then discards the value, whether it is a scalar or a nested object or
            // array.
            reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before building the result, so the reader sits after this
    // object when control returns to the caller.
    reader.endObject()
    // Absent required keys are reported here in constructor order, so the first missing one in
    // this list is the one named in the error; fileAttach passes through unchecked.
    return NotificationDto(
        acadId = acadId ?: throw JsonDataException(
            "Required property 'acadId' missing at " + reader.path),
        anApp = anApp ?: throw JsonDataException(
            "Required property 'anApp' missing at " + reader.path),
        anEmail = anEmail ?: throw JsonDataException(
            "Required property 'anEmail' missing at " + reader.path),
        anSms = anSms ?: throw JsonDataException(
            "Required property 'anSms' missing at " + reader.path),
        anType = anType ?: throw JsonDataException(
            "Required property 'anType' missing at " + reader.path),
        anWeb = anWeb ?: throw JsonDataException(
            "Required property 'anWeb' missing at " + reader.path),
        anntext = anntext ?: throw JsonDataException(
            "Required property 'anntext' missing at " + reader.path),
        classdivId = classdivId ?: throw JsonDataException(
            "Required property 'classdivId' missing at " + reader.path),
        created = created ?: throw JsonDataException(
            "Required property 'created' missing at " + reader.path),
        fileAttach = fileAttach,
        id = id ?: throw JsonDataException("Required property 'id' missing at " + reader.path),
        smsEstimate = smsEstimate ?: throw JsonDataException(
            "Required property 'smsEstimate' missing at " + reader.path),
        updatedDate = updatedDate ?: throw JsonDataException(
            "Required property 'updatedDate' missing at " + reader.path),
        isRead = isRead ?: throw JsonDataException(
            "Required property 'isRead' missing at " + reader.path)
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationDto?) {
    // A null DTO is rejected outright; callers that need to write null must use the nullSafe
    // wrapper the message names.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, and each of the fourteen is written
    // on every call.
    writer.beginObject()
    writer.name("acad_id")
    stringAdapter.toJson(writer, value.acadId)
    writer.name("an_app")
    stringAdapter.toJson(writer, value.anApp)
    writer.name("an_email")
    stringAdapter.toJson(writer, value.anEmail)
    writer.name("an_sms")
    stringAdapter.toJson(writer, value.anSms)
    writer.name("an_type")
    stringAdapter.toJson(writer, value.anType)
    writer.name("an_web")
    stringAdapter.toJson(writer, value.anWeb)
    writer.name("anntext")
    stringAdapter.toJson(writer, value.anntext)
    writer.name("classdiv_id")
    stringAdapter.toJson(writer, value.classdivId)
    writer.name("created")
    stringAdapter.toJson(writer, value.created)
    writer.name("file_attach")
    // A null fileAttach is handed to the writer, whose own null setting decides whether the key
    // appears in the output.
    nullableStringAdapter.toJson(writer, value.fileAttach)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("sms_estimate")
    stringAdapter.toJson(writer, value.smsEstimate)
    writer.name("updated_date")
    stringAdapter.toJson(writer, value.updatedDate)
    writer.name("is_read")
    stringAdapter.toJson(writer, value.isRead)
    writer.endObject()
  }
}

/*
 * Converts GeneralNotifcaitonResponse to and from JSON with Moshi, handing the record list and the
 * size to adapters taken from the supplied Moshi instance. Reading accepts the keys in any order,
 * skips unknown keys and fails if either property is null or absent. Writing always emits record
 * first, then size.
 */
package com.eldator.generalNotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GeneralNotifcaitonResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GeneralNotifcaitonResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("record", "size")

    /**
     * The list is typed by element, so Moshi supplies an adapter that reads each record as a
     * GeneralNotificationDto.
     */
    private val listOfGeneralNotificationDtoAdapter: JsonAdapter<List<GeneralNotificationDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            GeneralNotificationDto::class.java), emptySet(), "record")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "size")

    override fun toString(): String = "GeneratedJsonAdapter(GeneralNotifcaitonResponse)"

    override fun fromJson(reader: JsonReader): GeneralNotifcaitonResponse {
        var record: List<GeneralNotificationDto>? = null
        var size: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, 0 for record and 1 for size, or -1 for
            // any other key.
            when (reader.selectName(options)) {
                0 -> record = listOfGeneralNotificationDtoAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'record' was null at " + reader.path)
                1 -> size = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'size' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The missing-property checks run only after the whole object has been read. For example,
        // an object that holds only size still fails here, on record.
        return GeneralNotifcaitonResponse(
            record = record ?: throw JsonDataException("Required property 'record' missing at " + reader.path),
            size = size ?: throw JsonDataException("Required property 'size' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GeneralNotifcaitonResponse?) {
        // Null input is refused here; wrapping this adapter with nullSafe writes a JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("record")
        listOfGeneralNotificationDtoAdapter.toJson(writer, value_.record)
        writer.name("size")
        intAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
}

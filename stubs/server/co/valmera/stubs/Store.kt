// In-memory store of the backend stand-in: named collections of JSON objects, seeded from the classpath resource
// /backend-data.json and every /data/*.json beside it (keys are collection names, values arrays of objects; one file
// per area). Route handlers compose its operations.
package co.valmera.stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class Store(resource: String = "/backend-data.json") {
    private val data = mutableMapOf<String, MutableList<JsonObject>>()

    init {
        val text = Store::class.java.getResourceAsStream(resource)?.bufferedReader()?.use { it.readText() }
            ?: error("missing resource $resource")
        load(text)
        Store::class.java.getResource("/data")?.let { java.io.File(it.toURI()).listFiles() }
            ?.filter { it.name.endsWith(".json") }?.sortedBy { it.name }?.forEach { load(it.readText()) }
    }

    private fun load(text: String) {
        for ((name, arr) in JsonParser.parseString(text).asJsonObject.entrySet())
            list(name).addAll(arr.asJsonArray.map { it.asJsonObject })
    }

    private fun list(collection: String) = data.getOrPut(collection) { mutableListOf() }

    private fun str(e: JsonElement?): String? = if (e == null || e.isJsonNull) null else if (e.isJsonPrimitive) e.asString else e.toString()

    @Synchronized fun all(collection: String): List<JsonObject> = list(collection).toList()

    @Synchronized fun find(collection: String, field: String, value: Any?): List<JsonObject> =
        list(collection).filter { str(it.get(field)) == value?.toString() }

    @Synchronized fun byId(collection: String, id: Any?, idField: String = "id"): JsonObject? =
        find(collection, idField, id).firstOrNull()

    @Synchronized fun filter(collection: String, predicate: (JsonObject) -> Boolean): List<JsonObject> =
        list(collection).filter(predicate)

    /** Objects of [list] where any of [fields] contains [text], ignoring case; all of them if text is blank. */
    fun search(list: List<JsonObject>, text: String?, vararg fields: String): List<JsonObject> =
        if (text.isNullOrBlank()) list
        else list.filter { o -> fields.any { str(o.get(it))?.contains(text, ignoreCase = true) == true } }

    fun page(list: List<JsonObject>, limit: Int, offset: Int): List<JsonObject> =
        list.drop(offset.coerceAtLeast(0)).take(limit.coerceAtLeast(0))

    /** Adds [obj]; if it has no [idField], gives it the next integer id of the collection. Returns the object. */
    @Synchronized fun insert(collection: String, obj: JsonObject, idField: String = "id"): JsonObject {
        val items = list(collection)
        if (!obj.has(idField)) obj.addProperty(idField, (items.mapNotNull { str(it.get(idField))?.toLongOrNull() }.maxOrNull() ?: 0) + 1)
        items += obj
        return obj
    }

    /** Merges [changes] into the object with [id]; returns it, or null if absent. */
    @Synchronized fun update(collection: String, id: Any?, changes: JsonObject, idField: String = "id"): JsonObject? {
        val obj = byId(collection, id, idField) ?: return null
        for ((k, v) in changes.entrySet()) obj.add(k, v)
        return obj
    }

    @Synchronized fun delete(collection: String, id: Any?, idField: String = "id"): Boolean =
        list(collection).removeAll { str(it.get(idField)) == id?.toString() }
}

/*
 * Reads a JsonNode tree for the DeSerializer base: named children, property values, lists and
 * maps. Name lookups cast the node to JsonObject, so they throw when given an array or property. A
 * property holding the literal "null" gives a null list or map.
 */
package k.serializing

import k.serializing.json.JsonArray
import k.serializing.json.JsonContainer
import k.serializing.json.JsonNode
import k.serializing.json.JsonObject
import k.serializing.json.JsonProperty

class JsonDeSerializer(receiver: String): DeSerializer<JsonNode>(receiver) {
    /**
     * A name that holds a plain property gives null, the same as a missing name.
     */
    override fun getObj(obj: JsonNode, name: String): JsonContainer? = (obj as JsonObject)[name] as? JsonContainer

    /**
     * Only a property child gives a value; a nested object or array gives null.
     */
    override fun getValue(obj: JsonNode, path: String): String? = ((obj as JsonObject)[path] as? JsonProperty)?.value

    /**
     * Containers give their name, not their contents.
     */
    override fun getValue(item: Any): String = when (item) {
        is JsonProperty -> item.value
        is JsonNode -> item.name
        else -> error("Unexpected item type ${item::class.java}")
    }

    /**
     * Array items get a null key, object items their own.
     * A property whose value is the literal "null" (JSON null) yields no list, and any other
     * property throws.
     */
    override fun getList(container: JsonNode, itemBuilder: (key:String?, value: Any) -> Any):List<Any>? = when (container) {
        is JsonArray -> container.items.map { itemBuilder(null, it)}
        is JsonObject -> container.items.map { itemBuilder(it.key, it)}
        is JsonProperty -> if (container.value == "null") null else error("List cannot be extracted from ${container::class.java}")
        else -> error("List extraction: Unexpected item type ${container::class.java}")
    }

    /**
     * Array items are keyed by their own key here, unlike in getList; on duplicate keys, associate
     * keeps the last one.
     */
    override fun getMap(container: JsonNode, itemBuilder: (any: Any) -> Any): Map<String, Any>? = when (container) {
        is JsonContainer -> container.items.associate { it.key to itemBuilder(it) }
        is JsonProperty -> if (container.value == "null") null else error("Map cannot be extracted from ${container::class.java}")
        else -> error("Map extraction: Unexpected item type ${container::class.java}")
    }
}

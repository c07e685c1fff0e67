package k.serializing.json

/** A node standing in its parent under [name], which is also its [key]. */
abstract class JsonNode(val name: String) {
    val key get() = name
}

/** A leaf; the literal "null" stands for JSON null. */
class JsonProperty(name: String, val value: String): JsonNode(name)

abstract class JsonContainer(name: String, val items: List<JsonNode>): JsonNode(name)

class JsonArray(name: String, items: List<JsonNode>): JsonContainer(name, items)

class JsonObject(name: String, items: List<JsonNode>): JsonContainer(name, items) {
    operator fun get(name: String) = items.find { it.name == name }
}

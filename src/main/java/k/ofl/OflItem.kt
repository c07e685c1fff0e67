package k.ofl

/** An item under [name], which is also its [key] and, for a bare item, its value. */
open class OflItem(val name: String) {
    val key get() = name
}

class OflProperty(name: String, val value: String): OflItem(name)

class OflObject(name: String, val items: List<OflItem>): OflItem(name) {
    fun find(name: String) = items.find { it.name == name }
    fun getOrNull(path: String) = find(path) as? OflProperty
}

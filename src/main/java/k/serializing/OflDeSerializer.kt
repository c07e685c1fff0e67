package k.serializing

import k.ofl.OflItem
import k.ofl.OflObject
import k.ofl.OflProperty

class OflDeSerializer(receiver: String): DeSerializer<OflObject>(receiver) {
    /**
     * Returns null when the name is absent or its item is not an OflObject.
     */
    override fun getObj(obj: OflObject, name: String): OflObject? = obj.find(name) as? OflObject
    override fun getValue(obj: OflObject, path: String): String? = obj.getOrNull(path)?.value

    override fun getValue(item: Any): String = when (item) {
        is OflProperty -> item.value
        is OflItem -> item.name
        else -> error("Unexpected item type ${item::class.java}")
    }

    /**
     * Each item passes its own key, as the JSON form's object items do; the key is the item's
     * name.
     */
    override fun getList(container: OflObject, itemBuilder: (key:String?, value: Any) -> Any): List<Any> {
        return container.items.map { itemBuilder(it.key, it)}
    }

    /**
     * When item keys repeat, the last item's value wins.
     */
    override fun getMap(container: OflObject, itemBuilder: (any: Any) -> Any): Map<String, Any> {
        return container.items.associate { it.key to itemBuilder(it) }
    }
}

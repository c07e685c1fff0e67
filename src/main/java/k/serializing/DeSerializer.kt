/*
 * Builds Kotlin objects from a node tree by reflection. Subclasses supply the node accessors for
 * their tree type. The flow is deserialize, then build for each constructor parameter, then read,
 * then element, which recurses into lists, maps, scalars or a further build.
 */
package k.serializing

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.jvmErasure

/**
 * Builds objects through their primary constructor, each parameter read from a [T] node under its
 * name: absent, it keeps its default or gets null. [receiver] names the parameter that takes the
 * key which [getList] hands on, where not null.
 */
abstract class DeSerializer<T>(private val receiver: String) {
    abstract fun getObj(obj: T, name: String): T?
    abstract fun getValue(obj: T, path: String): String?
    abstract fun getValue(item: Any): String
    abstract fun getList(container: T, itemBuilder: (key: String?, value: Any) -> Any): List<Any>?
    abstract fun getMap(container: T, itemBuilder: (any: Any) -> Any): Map<String, Any>?

    private val scalars = setOf(String::class, Int::class, Long::class, Double::class, Boolean::class)

    /**
     * The root gets no key, so even a receiver parameter is read from the node, as Team's name
     * "red" is.
     */
    fun <R: Any> deserialize(obj: T, type: KClass<R>): R = build(obj, type, null)

    private fun <R: Any> build(obj: T, type: KClass<R>, key: String?): R = type.primaryConstructor!!.let { c ->
        c.callBy(c.parameters.mapNotNull {
            val value = if (it.name == receiver && key != null) key else read(obj, it.name!!, it.type)
            // An absent optional parameter is dropped so that its default applies, as nick becomes
            // "-". An absent required one is passed as null, as for a nullable note.
            if (value == null && it.isOptional) null else it to value
        }.toMap())
    }

    private fun read(obj: T, name: String, type: KType): Any? =
        if (type.jvmErasure in scalars) getValue(obj, name)?.let { convert(it, type.jvmErasure) }
        else getObj(obj, name)?.let { element(it, type) }

    @Suppress("UNCHECKED_CAST")
    private fun element(item: Any, type: KType, key: String? = null): Any? = when (val c = type.jvmErasure) {
        // Each entry's key is handed down, so an object built from an entry can fill its receiver
        // parameter from it. The element type must not be a star projection.
        List::class -> getList(item as T) { k, v -> element(v, type.arguments[0].type!!, k)!! }
        Map::class -> getMap(item as T) { element(it, type.arguments[1].type!!)!! }
        in scalars -> convert(getValue(item), c)
        else -> build(item as T, c, key)
    }

    private fun convert(value: String, type: KClass<*>): Any = when (type) {
        Int::class -> value.toInt()
        Long::class -> value.toLong()
        Double::class -> value.toDouble()
        // Only "true", in any letter case, gives true. Any other text gives false instead of
        // failing.
        Boolean::class -> value.toBoolean()
        else -> value
    }
}

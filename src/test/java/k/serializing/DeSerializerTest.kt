/*
 * Checks that the JSON and OFL subclasses build the same Team from equivalent trees, and that
 * malformed input fails. People are given as an object whose children are keyed by name. The
 * receiver "name" turns each key into a Person's name, while nick keeps its default and the absent
 * note becomes null.
 */
package k.serializing

import k.ofl.*
import k.serializing.json.*
import kotlin.test.*

class DeSerializerTest {
    data class Person(val name: String, val age: Int, val nick: String = "-")
    data class Team(val name: String, val people: List<Person>, val tags: List<String>, val scores: Map<String, Long>, val note: String?)
    data class Grid(val rows: List<List<Int>>)

    private val team = Team("red", listOf(Person("ann", 8), Person("bo", 6)), listOf("a", "b"), mapOf("x" to 1L), null)

    @Test
    fun json() {
        /**
         * Each person node holds only age, and its own name is the key that becomes Person.name.
         */
        val person = { name: String, age: String -> JsonObject(name, listOf(JsonProperty("age", age))) }
        val tree = JsonObject("team", listOf(JsonProperty("name", "red"),
            JsonObject("people", listOf(person("ann", "8"), person("bo", "6"))),
            JsonArray("tags", listOf(JsonProperty("", "a"), JsonProperty("", "b"))),
            JsonObject("scores", listOf(JsonProperty("x", "1")))))
        assertEquals(team, JsonDeSerializer("name").deserialize(tree, Team::class))
    }

    @Test
    fun ofl() {
        val person = { name: String, age: String -> OflObject(name, listOf(OflProperty("age", age))) }
        val tree = OflObject("team", listOf(OflProperty("name", "red"),
            OflObject("people", listOf(person("ann", "8"), person("bo", "6"))),
            OflObject("tags", listOf(OflItem("a"), OflItem("b"))),
            OflObject("scores", listOf(OflProperty("x", "1")))))
        assertEquals(team, OflDeSerializer("name").deserialize(tree, Team::class))
    }

    @Test
    fun errors() {
        val json = JsonDeSerializer("name")
        val rows = JsonObject("grid", listOf(JsonArray("rows", listOf(JsonProperty("", "1")))))
        // A leaf where the inner list of Grid.rows is expected must raise IllegalStateException.
        assertFailsWith<IllegalStateException> { json.deserialize(rows, Grid::class) }
        val person = JsonObject("p", listOf(JsonProperty("name", "a"), JsonProperty("age", "x")))
        // The age "x" reaches toInt in convert and throws. The name "a" is read from the node
        // itself, since the root has no key.
        assertFailsWith<NumberFormatException> { json.deserialize(person, Person::class) }
    }
}

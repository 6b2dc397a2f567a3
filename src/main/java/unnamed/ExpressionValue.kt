/*
 * Builds Mapbox style expressions as bindgen Values: each ExpressionValue wraps a scalar, map or
 * list, or an expression whose Value form is its name followed by its arguments. Companion
 * factories create leaf values, and ExpressionBuilder collects arguments until build wraps them in
 * a new ExpressionValue. The value field keeps the Kotlin-side payload, and for a literal
 * expression it takes the payload of the last argument.
 */
package unnamed

import com.mapbox.bindgen.Value
import java.util.HashMap

class ExpressionValue : Value {

    var value: Any? = null

    private constructor(value: Double) : super(value) {
        this.value = value
    }

    private constructor(value: Long) : super(value) {
        this.value = value
    }

    private constructor(value: Boolean) : super(value) {
        this.value = value
    }

    private constructor(value: String) : super(value) {
        this.value = value
    }

    constructor(value: HashMap<String, Value>) : super(value) {
        this.value = value
    }

    /**
     * Each element is encoded with ValueEncoder before it reaches the Value constructor, while
     * value keeps the unencoded list.
     */
    constructor(value: List<Any>) : super(value.map {
        ValueEncoder.encode(it)
    }) {
        this.value = value
    }

    /**
     * For any name other than literal, value stays null.
     */
    private constructor(value: ExpressionBase) : super(value.toValueList()) {
        if (ExpressionBase.LITERAL_EXPRESSION_NAME == value.name) {
            this.value = value.arguments.last().value
        }
    }

    companion object {
        /**
         * For example, property("name") produces ["get", "name"].
         */
        fun property(property: String) = get(string(property))

        operator fun get(vararg expressions: ExpressionValue): ExpressionValue =
            ExpressionBuilder("get").apply {
                expressions.forEach(this::addArgument)
            }.build()

        fun number(v: Double) = ExpressionValue(v)
        fun integer(v: Long) = ExpressionValue(v)
        fun string(v: String) = ExpressionValue(v)
        fun bool(v: Boolean) = ExpressionValue(v)

        /**
         * Each map entry is encoded first, then the map is wrapped as ["literal", map], so build
         * sets value to the encoded map, which is the last argument.
         */
        fun literal(v: HashMap<String, Any>) =
            HashMap<String, Value>().apply {
                v.forEach { (k, v) ->
                    this[k] = ValueEncoder.encode(v)
                }
            }.run {
                ExpressionBuilder("literal").addArgument(ExpressionValue(this)).build()
            }

        fun color(function: ExpressionBuilder.() -> Unit) = ExpressionBuilder("rgba").apply(function).build()
    }

    abstract class ExpressionBase(val name: String) {
        val arguments = arrayListOf<ExpressionValue>()

        // A "match" expression converts every output value except the trailing fallback.
        open fun build() = when (name) {
            "match" -> ExpressionBuilder("match").apply {
                // Odd indexes are converted except the last one, so with arguments [input, "a", 1,
                // "b", 2, fallback] indexes 1 and 3 ("a", "b") go through convertMatchOutput,
                // while index 5, the fallback, is passed unchanged.
                this@ExpressionBase.arguments.forEachIndexed { index, expressionValue ->
                    if ((index % 2 == 1) && index != this@ExpressionBase.arguments.size - 1) addArgument(
                        expressionValue.run(ExpressionHelper::convertMatchOutput)
                    ) else addArgument(
                        expressionValue
                    )
                }
            }
            else -> this
        }.run(::ExpressionValue)

        /**
         * The name comes first, then the arguments, each ExpressionValue being itself a Value.
         */
        internal fun toValueList(): List<Value> = arrayListOf<Value>()
            .also { list ->
                list.add(Value(name))
                arguments.let(list::addAll)
            }

        companion object {
            const val LITERAL_EXPRESSION_NAME = "literal"
        }
    }


    open class ExpressionBuilder(name: String) : ExpressionBase(name) {
        fun addArgument(argument: ExpressionValue) = this.apply { arguments.add(argument) }
        fun addNumber(number: Double) = ExpressionValue(number).run(this::addArgument)

        fun addInteger(integer: Long) = ExpressionValue(integer).run(this::addArgument)
    }

    class ImageExpression : ExpressionBuilder("image")
}

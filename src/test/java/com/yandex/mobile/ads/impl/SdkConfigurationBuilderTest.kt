/*
 * Uses reflection to check each public set… method of SdkConfiguration.Builder. Each setter must
 * change exactly one instance field, the one it names, and every instance field must be reached by
 * some setter. Each setter is called with two different values on two fresh builders. The fields
 * that differ between the two built configurations are the ones it writes.
 */
package com.yandex.mobile.ads.impl

import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Modifier

class SdkConfigurationBuilderTest {

    @Test
    fun everySetterWritesTheFieldItNamesAndEveryFieldHasOne() {
        val fields = SdkConfiguration::class.java.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) }
            .onEach { it.isAccessible = true }
        val setters = SdkConfiguration.Builder::class.java.methods.filter { it.name.startsWith("set") }
        val written = setters.map { setter ->
            val (first, second) = twoValues(setter.parameterTypes.single())
            val one = SdkConfiguration.Builder().also { setter.invoke(it, first) }.build()
            val other = SdkConfiguration.Builder().also { setter.invoke(it, second) }.build()
            val changed = fields.filter { it.get(one) != it.get(other) }.map { it.name }
            // Names meet through key: setCrashTrackerEnabled and a field isCrashTrackerEnabled
            // both reduce to "crashtracker".
            assertEquals(setter.name, listOf(key(setter.name.removePrefix("set"))), changed.map(::key))
            changed.single()
        }
        assertEquals(fields.map { it.name }.sorted(), written.sorted())
    }

    /** "isFooEnabled", "shouldFoo", "setFoo" all name "foo". */
    private fun key(name: String) = name.replaceFirstChar { it.lowercase() }
        .replace(Regex("^(is|should)(?=[A-Z])"), "")
        .removeSuffix("Enabled")
        .lowercase()

    /**
     * Any other type needs a no-argument constructor, and its two fresh instances must be unequal,
     * or no field would differ.
     */
    private fun twoValues(type: Class<*>): Pair<Any, Any> = when (type) {
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> true to false
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> 1 to 2
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> 1L to 2L
        String::class.java -> "a" to "b"
        Set::class.java -> emptySet<Any>() to setOf(CrashStackTraceExclusionRule("a"))
        List::class.java -> listOf("a") to listOf("b")
        else -> type.getDeclaredConstructor().newInstance() to type.getDeclaredConstructor().newInstance()
    }
}

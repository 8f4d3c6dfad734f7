package com.yandex.mobile.ads.impl

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A read-only property holding its value weakly: null once the value is collected. */
internal fun <T> weakReference(value: T) = object : ReadOnlyProperty<Any?, T?> {
    private val reference = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()
}

/** A property holding its value weakly, null until set and once the value is collected. */
internal fun <T> weakReferenceNullable() = object : ReadWriteProperty<Any?, T?> {
    private var reference: WeakReference<T>? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = value?.let { WeakReference(it) }
    }
}

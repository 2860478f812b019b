/*
 * Keeps listeners per event name. The map lock covers only lookups, and callbacks run outside it
 * on the emitting thread, in the order they were registered.
 */
package com.lornera.stardrivebook.util

import java.util.concurrent.CopyOnWriteArrayList

/** 进程内事件总线：按事件名注册/注销监听，emit 时依次回调。 */
object EventBus {
    private val listeners = mutableMapOf<String, CopyOnWriteArrayList<(Any?) -> Unit>>()

    fun on(event: String, listener: (Any?) -> Unit) {
        synchronized(listeners) { listeners.getOrPut(event) { CopyOnWriteArrayList() } }.add(listener)
    }

    /**
     * Removal matches by equality, so the same lambda instance that was passed to on must be
     * passed here.
     */
    fun off(event: String, listener: (Any?) -> Unit) {
        synchronized(listeners) { listeners[event] }?.remove(listener)
    }

    fun emit(event: String, data: Any? = null) {
        synchronized(listeners) { listeners[event] }?.forEach { it(data) }
    }
}

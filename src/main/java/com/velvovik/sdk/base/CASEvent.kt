package com.velvovik.sdk.base

/**
 * A list of listeners. Walk it from [root] along [Node.next]; a node's `next` is read before its
 * listener runs, so a listener may remove itself while the event is delivered.
 */
class CASEvent<T> {

    /** A listener and the one after it. */
    class Node<T>(@JvmField val value: T) {
        @JvmField
        @Volatile
        var next: Node<T>? = null
    }

    @Volatile
    var root: Node<T>? = null
        private set

    /** Adds a listener at the end; one that is already in the list is not added again. */
    fun add(listener: T) {
        synchronized(this) {
            var last: Node<T>? = null
            var node = root
            while (node != null) {
                if (node.value == listener) return
                last = node
                node = node.next
            }
            if (last == null) root = Node(listener)
            else last.next = Node(listener)
        }
    }

    /** Removes a listener; returns false when it was not in the list. */
    fun remove(listener: T): Boolean {
        synchronized(this) {
            var prev: Node<T>? = null
            var node = root
            while (node != null) {
                if (node.value == listener) {
                    if (prev == null) root = node.next
                    else prev.next = node.next
                    return true
                }
                prev = node
                node = node.next
            }
            return false
        }
    }
}

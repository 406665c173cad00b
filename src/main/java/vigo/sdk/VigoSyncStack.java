/*
 * Thread-safe LIFO stack that recycles its linked nodes through a free-list pool, so pushes after
 * pops reuse nodes instead of allocating new ones. stackLock guards the stack and poolLock guards
 * the pool. Stack operations take stackLock first and then poolLock, in that order.
 */
package vigo.sdk;

public class VigoSyncStack<E> {

    public static interface UnaryOperator<E> {
        E apply(E e);
    };

    private class Node<E> {
        private E element = null;
        private Node<E> next = null;
    }

    private final Object poolLock = new Object();

    private Node<E> poolHead = null;

    /**
     * Takes a node from the pool, or allocates a new one when the pool is empty.
     */
    private Node<E> getNode() {
        if (poolHead == null) return new Node<>();
        else {
            synchronized (poolLock) {
                final Node<E> ret = poolHead;
                poolHead = poolHead.next;
                return ret;
            }
        }
    }

    private void retNode(Node<E> node) {
        synchronized (poolLock) {
            node.next = poolHead;
            // Clearing element keeps pooled nodes from holding popped values reachable.
            node.element = null;
            poolHead = node;
        }
    }

    private final Object stackLock = new Object();

    private Node<E> head = null;

    public void push(E iE) {
        synchronized (stackLock) {
            final Node<E> newNode = getNode();

            newNode.element = iE;
            newNode.next = head;
            head = newNode;
        }
    }

    public E pop() {
        synchronized (stackLock) {

            if (head == null) return null;

            final Node<E> node = head;
            head = head.next;

            final E ret = node.element;
            retNode(node);
            return ret;
        }
    }

    /**
     * Replaces the top with uo's result, passing null for an empty stack: null pops, and a
     * non-null value is pushed onto an empty stack or overwrites the top; the nested pop/push
     * re-enter stackLock, which Java monitors allow.
     */
    public void computeHead(UnaryOperator<E> uo) {
        synchronized (stackLock) {
            E newE =  uo.apply(head == null?null:head.element);
            if (newE == null) {
                pop();
            } else if (head == null) {
                push(newE);
            } else {
                head.element = newE;
            }
        }
    }

    public boolean isEmpty() {
        return head == null;
    }

    public void clear() {
        Node<E> toDel;
        synchronized (stackLock) {
            toDel = head;
            head = null;
        }
        // Read next before retNode relinks the node into the pool
        while (toDel != null) {
            Node<E> next = toDel.next;
            retNode(toDel);
            toDel = next;
        }
    }

}

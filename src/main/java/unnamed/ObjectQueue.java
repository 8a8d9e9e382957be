/*
 * Holds objects in a singly linked list of QueueNode and always takes them from the head. enqueue
 * appends at the tail and push inserts at the head, so pushed items come out first. Every method
 * synchronizes on the queue, and drain calls isEmpty and dequeue re-entrantly under the same lock.
 */
package unnamed;

public final class ObjectQueue
{
    private QueueNode head;
    private QueueNode tail;
    private int count;

    public ObjectQueue() {
        this.count = 0;
        this.head = null;
        this.tail = null;
    }

    public final synchronized boolean isEmpty() {
        return this.head == null;
    }

    public final synchronized void drain() {
        while (!this.isEmpty()) {
            this.dequeue();
        }
    }

    public final synchronized void enqueue(final Object o) {
        // Either end being null counts as empty, and the list restarts with one node.
        if (this.head == null || this.tail == null) {
            this.head = new QueueNode(o);
            this.tail = this.head;
        }
        else {
            this.tail.next = new QueueNode(o);
            this.tail = this.tail.next;
        }
        ++this.count;
    }

    public final synchronized Object dequeue() {
        if (this.head != null) {
            final QueueNode first = this.head;
            this.head = this.head.next;
            // Clearing tail when the last node leaves keeps enqueue from linking onto a removed
            // node.
            if (this.head == null) {
                this.tail = null;
            }
            --this.count;
            return first.value;
        }
        // An empty queue returns null, so a queued null value cannot be told apart from emptiness.
        this.tail = null;
        return null;
    }

    public final synchronized void push(final Object o) {
        if (this.head != null) {
            final QueueNode next = new QueueNode(o);
            final QueueNode first = this.head;
            this.head = next;
            next.next = first;
        }
        else {
            this.head = new QueueNode(o);
            this.tail = this.head;
        }
        ++this.count;
    }
}

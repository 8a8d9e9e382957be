/*
 * Singly linked node for ObjectQueue; next starts null.
 */
package unnamed;

final class QueueNode
{
    Object value;
    QueueNode next;

    QueueNode(final Object value) {
        this.value = value;
        this.next = null;
    }
}

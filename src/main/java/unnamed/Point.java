/*
 * Mutable pair of integer coordinates, both set by the constructor.
 */
package unnamed;

final class Point {
    int x = 0;
    int y = 0;

    Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

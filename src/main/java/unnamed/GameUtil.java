/*
 * Keeps two shared static objects, a rotation matrix and a vector, created once when the class
 * loads. Each instance gets an index of 0, a capacity of 4096, an enabled flag set to true and its
 * own random generator, all from the private constructor.
 */
package unnamed;

import java.util.Random;

public final class GameUtil
{
    int index;

    int capacity;

    boolean enabled;

    Random random;

    static RotationMatrix rotation;

    static Vec2 registry;

    static
    {
        GameUtil.rotation = new RotationMatrix();
        GameUtil.registry = new Vec2();
        new Vec2();
    }

    private GameUtil() {
        this.index = 0;
        capacity = 4096;
        enabled = true;
        random = new Random();
    }

    // Only negative start values enter the loop
    static int findFreeSlot(int start) {
       for (; start < 0; start++)
       {
           if (((short[]) null)[start] <= 0)
               return start;
       }
       return -1;
    }
}

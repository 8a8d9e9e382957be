/*
 * Stand-in for javax.microedition.m3g.Sprite3D (JSR-184): the game only tests for it (instanceof).
 */
package javax.microedition.m3g;

public class Sprite3D extends Node
{
}

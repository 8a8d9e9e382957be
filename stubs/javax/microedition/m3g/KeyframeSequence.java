/*
 * Stand-in for javax.microedition.m3g.KeyframeSequence (JSR-184), with only the member the game calls.
 */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D
{
	private int duration;

	public int getDuration()
	{
		// Always 0 here, since this stub has no setDuration.
		return duration;
	}
}

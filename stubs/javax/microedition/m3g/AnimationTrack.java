/*
 * Stand-in for javax.microedition.m3g.AnimationTrack (JSR-184), with only the members the game calls.
 * Nothing in the game makes one (its .m3g reader is a stand-in).
 */
package javax.microedition.m3g;

public class AnimationTrack extends Object3D
{
	private KeyframeSequence sequence;
	private AnimationController controller;

	public KeyframeSequence getKeyframeSequence()
	{
		return sequence;
	}

	public AnimationController getController()
	{
		return controller;
	}
}

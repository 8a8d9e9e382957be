/*
 * Stand-in for javax.microedition.m3g.AnimationController (JSR-184): settings stored, nothing animates.
 */
package javax.microedition.m3g;

public class AnimationController extends Object3D
{
	private float weight = 1;
	private int activeStart, activeEnd;
	private float speed = 1;
	private int refWorldTime;
	private float refSequenceTime;

	/**
	 * A negative weight is stored here, whereas JSR-184 throws IllegalArgumentException.
	 */
	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	public void setActiveInterval(int start, int end)
	{
		activeStart = start;
		activeEnd = end;
	}

	public void setSpeed(float speed, int worldTime)
	{
		this.speed = speed;
		refWorldTime = worldTime;
	}

	public void setPosition(float sequenceTime, int worldTime)
	{
		refSequenceTime = sequenceTime;
		refWorldTime = worldTime;
	}
}

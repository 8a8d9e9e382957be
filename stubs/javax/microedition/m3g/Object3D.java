/*
 * Stand-in for javax.microedition.m3g.Object3D (JSR-184), with only the members the game calls.
 * Keeps user id, user object and animation tracks; duplicate() copies, find() searches.
 */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable
{
	int userID;
	private Object userObject;
	Vector tracks = new Vector();

	public int getUserID()
	{
		return userID;
	}

	public void setUserID(int userID)
	{
		this.userID = userID;
	}

	public Object getUserObject()
	{
		return userObject;
	}

	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}

	public int getAnimationTrackCount()
	{
		return tracks.size();
	}

	public AnimationTrack getAnimationTrack(int index)
	{
		return (AnimationTrack) tracks.elementAt(index);
	}

	public int animate(int time)
	{
		return 0;
	}

	/** A new object of the same class: a shallow copy, then each class copies what it must not share. */
	public Object3D duplicate()
	{
		try
		{
			Object3D copy = (Object3D) clone();
			copy.tracks = (Vector) tracks.clone();
			copy.copied();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	/** Called on a fresh duplicate; classes holding state of their own make it their own here. */
	void copied()
	{
	}

	/** The objects this one refers to (searched by find). */
	void references(Vector out)
	{
		for (int i = 0; i < tracks.size(); i++)
			out.addElement(tracks.elementAt(i));
	}

	public Object3D find(int userID)
	{
		if (this.userID == userID)
			return this;
		Vector refs = new Vector();
		references(refs);
		for (int i = 0; i < refs.size(); i++)
		{
			Object3D o = (Object3D) refs.elementAt(i);
			Object3D found = o == null ? null : o.find(userID);
			if (found != null)
				return found;
		}
		return null;
	}
}

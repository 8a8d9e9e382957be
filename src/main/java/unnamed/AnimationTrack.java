package unnamed;

import javax.microedition.m3g.AnimationController;

/**
 * Container for animation track data held by a {@link SkinnedActor}
 * 
 * 
 */
public final class AnimationTrack
{
    // Animation controller for this track
    public AnimationController controller;
    /**
     * Keyframe sequence length, compared with the speed-scaled track time to detect the end of the
     * track.
     */
    float duration;

    AnimationTrack()
    {
    }
}

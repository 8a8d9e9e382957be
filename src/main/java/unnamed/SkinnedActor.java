/*
 * Wraps an m3g SkinnedMesh and plays the animation tracks found on its skeleton. Construction
 * loads or duplicates the mesh, reads its vertex, index and appearance buffers, and gathers one
 * AnimationTrack per distinct controller, each muted by a zero weight. playTrack gives one
 * controller weight 1. afterRender accumulates elapsed milliseconds, loops the track or removes
 * the actor once the scaled track time reaches its duration, and then animates the node to that
 * time.
 */
package unnamed;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.SkinnedMesh;

/**
 * Wrapper for m3g skinned mesh actors, extra functionality for playing tracks
 * 
 * 
 */
public final class SkinnedActor extends MeshModel
{
    // Skeleton of the skinned mesh
    private Group skeleton;
    // Animation tracks for model
    public final AnimationTrack tracks[];
    // Current active track, -1 for none
    public int currentTrack = -1;
    // Track start time
    private int trackStart = 0;
    // Track playback time
    private int elapsedMs = 0;
    // Elapsed time in the current track, scaled by the play speed
    private float trackTime = 0;
    // Time multiplier for current track
    public float playSpeed = 1;
    // Last time passed on to the m3g animation
    public int lastTime = 0;
    // When set, removeFromParent is called once the current track ends
    // instead of restarting it
    public boolean removeAtEnd = false;

    /**
     * Returns null instead of throwing when loading or reading the mesh fails with any Exception.
     */
    public static MeshModel tryLoad(String name, int variant)
    {
        try
        {
            return new SkinnedActor(name, variant);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * The variant name is hashed into the integer key used by the loader.
     */
    public static MeshModel load(String name, String variant)
    {
        return tryLoad(name, M3gUtil.hashString(variant));
    }

    @Override
    public final SceneObject duplicate()
    {
        // The private constructor duplicates the m3g node and rebuilds the track list; the lines
        // below carry over playback and node state.
        final SkinnedActor model = new SkinnedActor(this);
        // Copy playback state
        model.trackTime = trackTime;
        model.elapsedMs = elapsedMs;
        model.currentTrack = currentTrack;
        model.playSpeed = playSpeed;
        model.lastTime = lastTime;
        model.trackStart = trackStart;
        model.removeAtEnd = removeAtEnd;
        // Shared vertex/index buffers and appearances
        model.vertices = vertices;
        model.indices = indices;
        model.appearances = appearances;
        // Copy node state
        model.transparent = transparent;
        model.setPickable(pickable);
        model.setPosition(position2);
        model.setRotation(rotation);
        model.setScale(scale2);
        model.setVisible(visible);
        model.setOpacity(opacity);
        model.setScope(renderScope);
        model.localTransform.setMatrix(localTransform);
        model.updateWorldTransform();
        return model;
    }
    private SkinnedActor(SkinnedActor source)
    {
        // The clone gets a duplicate of the source's m3g node, and the track search below runs on
        // that duplicate's skeleton.
        node = (SkinnedMesh)source.node.duplicate();
        name = source.name;
        variant = source.variant;
        vertices = ((SkinnedMesh)node).getVertexBuffer();
        indices = M3gUtil.getIndexBuffers((SkinnedMesh)node);
        appearances = M3gUtil.getAppearances((SkinnedMesh)node);
        skeleton = ((SkinnedMesh)node).getSkeleton();

        // Body anim tracks
        Group g = skeleton;
        boolean doLoop = true;

        // chase down to the first bone with animation tracks
        final ObjectList resources = new ObjectList();
        final ObjectList controllers = new ObjectList();
        // Walks down first children from the skeleton, skipping bones that have no tracks; the
        // skeleton group's own tracks are not examined. At the first bone that has tracks, the
        // inner loop reads all of them and the walk then stops. Example: skeleton, then hip with 0
        // tracks, then spine with 3 tracks where two share a controller, yields two
        // AnimationTracks.
        while(doLoop && g.getChildCount() != 0)
        {
            g = (Group)g.getChild(0);
            if(g.getAnimationTrackCount() == 0) continue;
            int i = 0;
            boolean anyMore = true;
            while(anyMore && i < g.getAnimationTrackCount())
            {
                final AnimationController controller = g.getAnimationTrack(i).getController();
                // Avoid duplicate controllers
                if(!controllers.contains(controller))
                {
                    final AnimationTrack t = new AnimationTrack();
                    controllers.add(controller);
                    t.controller = controller;
                    // Zero weight keeps every track silent until playTrack selects one.
                    t.controller.setWeight(0);
                    t.controller.getUserID();
                    // When tracks share a controller, the duration comes from the first track seen
                    // for it.
                    t.duration = g.getAnimationTrack(i).getKeyframeSequence().getDuration();
                    resources.add(t);
                }
                i++;
                if(anyMore)
                    doLoop = false;
            }
            doLoop = false;
        }
        tracks = new AnimationTrack[resources.size];
        resources.copyInto(tracks);
        updateWorldTransform();
        node.setPickingEnable(true);
    }
    private SkinnedActor(final String name, final int variant)
    {
        // Same setup and track search as the copy constructor, but the node comes from the asset
        // cache, keyed by name and variant.
        node = (SkinnedMesh)AssetCache.loadAsset(name, variant);
        vertices = ((SkinnedMesh)node).getVertexBuffer();
        indices = M3gUtil.getIndexBuffers((SkinnedMesh)node);
        appearances = M3gUtil.getAppearances((SkinnedMesh)node);
        this.name = name;
        this.variant = variant;
        skeleton = ((SkinnedMesh)node).getSkeleton();
        // Body anim tracks
        Group g = skeleton;
        
        boolean doLoop = true;
        // chase down to the first bone with animation tracks
        final ObjectList resources = new ObjectList();
        final ObjectList controllers = new ObjectList();
        while(doLoop && g.getChildCount() != 0)
        {
            g = (Group)g.getChild(0);
            if(g.getAnimationTrackCount() == 0) continue;
            int i = 0;
            boolean anyMore = true;
            while(anyMore && i < g.getAnimationTrackCount())
            {
                final AnimationController controller = g.getAnimationTrack(i).getController();
                // Avoid duplicate controllers
                if(!controllers.contains(controller))
                {
                    final AnimationTrack t = new AnimationTrack();
                    controllers.add(controller);
                    t.controller = controller;
                    t.controller.setWeight(0);
                    t.controller.getUserID();
                    t.duration = g.getAnimationTrack(i).getKeyframeSequence().getDuration();
                    resources.add(t);
                }
                i++;
                if(anyMore)
                    doLoop = false;
            }
            doLoop = false;
        }
        tracks = new AnimationTrack[resources.size];
        resources.copyInto(tracks);
        updateWorldTransform();
        node.setPickingEnable(true);
    }
    /**
     * i must be -1, which stops playback, or a valid index into tracks. Asking for the current
     * track does nothing, so the track is not restarted.
     */
    public final void playTrack(int i)
    {
        // Only update if the track has changed
        if(i != currentTrack)
        {
            trackStart = elapsedMs;
            if(currentTrack != -1)
            {
                tracks[currentTrack].controller.setWeight(0);
            }
            currentTrack = i;
            if(currentTrack != -1)
            {
                // Equal interval bounds keep the controller always active, and setPosition maps
                // the current elapsedMs to sequence time 0, so the clip starts from its first
                // frame now.
                tracks[currentTrack].controller.setActiveInterval(0, 0);
                tracks[currentTrack].controller.setWeight(1);
                tracks[currentTrack].controller.setSpeed(playSpeed, 0);
                tracks[currentTrack].controller.setPosition(0, elapsedMs);
            }
        }
    }
    @Override
    public final void afterRender(float dt, GameView view)
    {
        super.afterRender(dt, view);
        // Update animations
        elapsedMs += dt * 1000;
        trackTime = (elapsedMs - trackStart) * playSpeed;
        // Track time is scaled by playSpeed: with a duration of 1000 and a playSpeed of 2, the
        // track ends 500 ms after it started. It then restarts from frame 0, or the actor removes
        // itself if removeAtEnd is set.
        if(currentTrack != -1 && trackTime >= tracks[currentTrack].duration)
        {
            if(removeAtEnd == false)
            {
                trackStart = elapsedMs;
                tracks[currentTrack].controller.setPosition(0, elapsedMs);
            }
            else
            {
                this.removeFromParent(true);
            }
        }
        // advance animation-time
        lastTime = elapsedMs;
        // Propagate elapsed time to the m3g animation
        if(visible) node.animate(lastTime);
    }
}

/*
 * Plays one animation track of the skinned actor bound to the entity's body, chosen by a stored
 * track index that is saved and loaded with the component. Each tick and each load re-check the
 * index against the actor's track count, and pass -1 to playTrack when the index is out of range.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class AnimationPlayer extends Component
{
    private int trackCount;
    /**
     * -1 until set; compared against trackCount before every playTrack call.
     */
    private int trackIndex;
    
    public AnimationPlayer() {
        this.runInEditMode = true;
        this.trackCount = 0;
        this.trackIndex = -1;
    }
    
    @Override
    public final void onTick(final float delta, final boolean flag) {
        if (this.entity != null && this.entity.getBody() != null && this.entity.getBody().boundSprite instanceof SkinnedActor) {
            // Example: with 3 tracks, index 3 fails the check and becomes -1, while index 2 plays.
            if ((this.trackCount = ((SkinnedActor)this.entity.getBody().boundSprite).tracks.length) <= this.trackIndex) {
                this.trackIndex = -1;
            }
            ((SkinnedActor)this.entity.getBody().boundSprite).playTrack(this.trackIndex);
        }
    }
    
    public final void writeState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.trackIndex);
    }
    
    public final void readState(final ContainerReader containerReader) {
        int trackIndex = containerReader.readInt();
        this.trackIndex = trackIndex;
        if (this.entity != null && this.entity.getBody() != null && this.entity.getBody().boundSprite instanceof SkinnedActor) {
            // An index past the last track plays nothing.
            if ((this.trackCount = ((SkinnedActor)this.entity.getBody().boundSprite).tracks.length) <= trackIndex) {
                trackIndex = -1;
            }
            ((SkinnedActor)this.entity.getBody().boundSprite).playTrack(trackIndex);
        }
    }
}

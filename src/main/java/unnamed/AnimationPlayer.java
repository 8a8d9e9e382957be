package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class AnimationPlayer extends Component
{
    private int lastCount;
    private int frameIndex;
    
    public AnimationPlayer() {
        this.runInEditMode = true;
        this.lastCount = 0;
        this.frameIndex = -1;
    }
    
    @Override
    public final void onTick(final float delta, final boolean flag) {
        if (this.entity != null && this.entity.getBody() != null && this.entity.getBody().boundSprite instanceof SkinnedActor) {
            if ((this.lastCount = ((SkinnedActor)this.entity.getBody().boundSprite).tracks.length) <= this.frameIndex) {
                this.frameIndex = -1;
            }
            ((SkinnedActor)this.entity.getBody().boundSprite).playTrack(this.frameIndex);
        }
    }
    
    public final void writeState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.frameIndex);
    }
    
    public final void readState(final ContainerReader containerReader) {
        int frameIndex = containerReader.readInt();
        final AnimationPlayer frameSelector = this;
        this.frameIndex = frameIndex;
        if (frameSelector.entity != null && frameSelector.entity.getBody() != null && frameSelector.entity.getBody().boundSprite instanceof SkinnedActor) {
            // An index past the last track plays nothing.
            if ((frameSelector.lastCount = ((SkinnedActor)frameSelector.entity.getBody().boundSprite).tracks.length) <= frameIndex) {
                frameIndex = -1;
            }
            ((SkinnedActor)frameSelector.entity.getBody().boundSprite).playTrack(frameIndex);
        }
    }
}

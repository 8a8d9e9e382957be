/*
 * Keeps a list of SoundSource components and, each tick, scales the level of each playing one by
 * its distance to this listener's entity and by the listener's strength. Sources join through
 * addTarget, either when the listener is enabled or when a source enables itself.
 * SoundSource.onDisable removes a source from targets directly. Resetting or disabling the
 * listener silences playing targets but leaves them in the list.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class SoundListener extends Component
{
    /**
     * Clamped to 1..64 on read and written as a single byte.
     */
    private int radius;
    /**
     * A percentage, clamped to 0..100 on read and applied as strength * 0.01.
     */
    private int strength;
    private boolean activeOnly;
    final ObjectList targets;
    
    public SoundListener() {
        this.radius = 16;
        this.strength = 100;
        this.activeOnly = false;
        this.targets = new ObjectList();
    }
    
    @Override
    public final void start() {
    }
    
    public final void writeState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(this.activeOnly);
        dataOutputStream.writeByte(this.radius);
        dataOutputStream.writeByte(this.strength);
    }
    
    public final void readState(final ContainerReader containerReader) throws IOException {
        this.activeOnly = containerReader.readBool();
        this.radius = Utils.clampInt(containerReader.readByte(), 1, 64);
        this.strength = Utils.clampInt(containerReader.readByte(), 0, 100);
    }
    
    @Override
    public final void onReset() {
        int size = this.targets.size;
        while (size-- != 0) {
            final SoundSource soundSource;
            if ((soundSource = (SoundSource)this.targets.items[size]).playing) {
                soundSource.setLevel(0.0f);
            }
        }
    }
    
    @Override
    public final void onEnable() {
        if (Platform.getInstance().isMuteLocked()) {
            // When sound is locked off, the listener switches itself off instead of collecting
            // sources.
            this.setEnabledInternal(false, false);
        }
        else {
            final Component[] components;
            int length = (components = this.getComponents(SoundSource.class)).length;
            while (length-- != 0) {
                this.addTarget((SoundSource)components[length]);
            }
        }
    }
    
    @Override
    public final void onDisable() {
        int size = this.targets.size;
        while (size-- != 0) {
            final SoundSource soundSource;
            if ((soundSource = (SoundSource)this.targets.items[size]).playing) {
                soundSource.setLevel(0.0f);
            }
        }
    }
    
    public final void addTarget(final SoundSource soundSource) {
        // Duplicates are ignored, so a source added both from here and from its own onEnable is
        // tracked once and auto-started by this method at most once.
        if (!this.targets.contains(soundSource)) {
            this.targets.add(soundSource);
            if (soundSource.autoStart && !soundSource.playing) {
                soundSource.play();
            }
        }
    }
    
    @Override
    public final void onTick(final float delta, final boolean flag) {
        int size = this.targets.size;
        while (size-- != 0) {
            final SoundSource soundSource = (SoundSource)this.targets.items[size];
            if (!this.activeOnly || !soundSource.playing) {
                if (!soundSource.playing) {
                    continue;
                }
                // Level fades with squared distance to the source.
                final float falloff = 1.0f - soundSource.entity.getWorldPosition().distanceSquared(this.entity.getWorldPosition()) / (soundSource.range * soundSource.range);
                // Example: range 10 and squared distance 25 give a falloff of 0.75, and volume 100
                // with strength 100 gives 100, so the level set is 75. At or beyond the range,
                // falloff is not above zero and the level is set to 0.
                final float level = soundSource.volume * this.strength * 0.01f;
                if (falloff > 0.0f) {
                    soundSource.setLevel(level * falloff);
                    continue;
                }
            }
            soundSource.setLevel(0.0f);
        }
    }
}

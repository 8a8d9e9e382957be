/*
 * Plays one audio asset through the platform, either as a pooled effect addressed by a handle or,
 * when pooled is false, on the single music channel. Every operation branches on that flag. When
 * enabled, the source registers with a SoundListener found from its component, and that listener
 * then drives its level through setLevel; when disabled, it unregisters. writeState and readState
 * save and load its settings in a fixed field order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class SoundSource extends Component
{
    public boolean pooled;
    public boolean autoStart;
    public boolean playing;
    private boolean looping;
    public float range;
    public float volume;
    private int priority;
    /**
     * Effect handle returned by playEffect. It is -1 until the first pooled play, and stop skips
     * stopEffect while it is -1.
     */
    private int handle;
    /**
     * Last level passed to setLevel, truncated to int (74.6 becomes 74); play applies it as the
     * starting volume.
     */
    private int level;
    public AudioAsset sound;
    
    public SoundSource() {
        this.pooled = true;
        this.autoStart = true;
        this.playing = false;
        this.looping = false;
        this.range = 10.0f;
        this.volume = 100.0f;
        this.priority = 128;
        this.handle = -1;
        this.level = 0;
    }
    
    public final void play() {
        // A pooled source may be started again while playing, and each call replaces handle; a
        // music source starts only when not already playing. Nothing happens without a sound.
        if (!this.playing || this.pooled) {
            if (this.sound != null) {
                if (this.pooled) {
                    Platform.getInstance().setEffectsVolume(this.level);
                    this.handle = Platform.getInstance().playEffect(this.sound.name, this.looping);
                }
                else {
                    Platform.getInstance().setMusicVolume(this.level);
                    Platform.getInstance().playMusic(this.sound.name, this.looping);
                }
                this.playing = true;
            }
        }
    }
    
    public final void stop() {
        this.playing = false;
        if (this.pooled) {
            if (this.handle != -1) {
                Platform.getInstance().stopEffect(this.handle);
            }
        }
        else {
            Platform.getInstance().stopMusic();
        }
    }
    
    public final void setLevel(final float level) {
        if (this.pooled) {
            Platform.getInstance().setEffectLevel(this.handle, level);
        }
        else {
            Platform.getInstance().setMusicVolume(level);
        }
        this.level = (int)level;
    }
    
    public final void setLooping(final boolean looping) {
        this.looping = looping;
        if (this.pooled) {
            if (this.playing) {
                Platform.getInstance().setEffectLooping(this.handle, looping);
            }
        }
        else {
            Platform.getInstance().playMusic(this.sound.name, looping);
        }
    }
    
    @Override
    public final void onEnable() {
        if (Platform.getInstance().isMuteLocked()) {
            this.setEnabledInternal(false, false);
        }
        else {
            final Component component;
            if ((component = this.findComponent(SoundListener.class)) != null) {
                ((SoundListener)component).addTarget(this);
            }
        }
    }
    
    @Override
    public final void onDisable() {
        final Component component;
        if ((component = this.findComponent(SoundListener.class)) != null) {
            // The source is stopped and removed only when a listener is found; otherwise playback
            // is left as it is.
            this.stop();
            ((SoundListener)component).targets.remove(this);
        }
    }
    
    public final void writeState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(this.sound != null);
        if (this.sound != null) {
            dataOutputStream.writeUTF(AssetBase.baseName(this.sound.name));
        }
        dataOutputStream.writeBoolean(this.autoStart);
        dataOutputStream.writeBoolean(this.looping);
        dataOutputStream.writeBoolean(this.pooled);
        dataOutputStream.writeFloat(this.range);
        dataOutputStream.writeFloat(this.volume);
        dataOutputStream.writeInt(this.priority);
    }
    
    public final void readState(final ContainerReader containerReader) {
        if (containerReader.readBool()) {
            this.sound = new AudioAsset(containerReader.readString());
        }
        this.autoStart = containerReader.readBool();
        // Runs before pooled is read, so it branches on the pooled value held before this load.
        this.setLooping(containerReader.readBool());
        // Data for which isVersionSupported(9) is false carries no pooled flag, so the field keeps
        // its current value.
        if (containerReader.isVersionSupported(9)) {
            this.pooled = containerReader.readBool();
        }
        this.range = containerReader.readFloat();
        this.volume = containerReader.readFloat();
        this.priority = containerReader.readInt();
    }
}

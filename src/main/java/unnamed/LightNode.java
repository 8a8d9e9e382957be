/*
 * Wraps an M3G Light and stores its mode, color and intensity in fields, so duplicate and toString
 * can read them back. Each setter writes both the field and the wrapped light. create makes a
 * directional light. After rendering, a visible light registers itself through GameView.addLight.
 */
package unnamed;

import javax.microedition.m3g.Light;

public final class LightNode extends SceneObject {

    /**
     * Holds a Light mode constant; toString labels it.
     */
    private int mode;
    private int color;
    private float intensity;

    public static LightNode create(float intensity, int color) {
        return new LightNode(Light.DIRECTIONAL, color, intensity);
    }

    /**
     * Leaves the wrapped node unset; the setters need it to be a Light before use.
     */
    protected LightNode() {}

    public final void setColor(int newColor) {
        this.color = newColor;
        ((Light)node).setColor(newColor);
    }

    public final void setMode(int newMode) {
        this.mode = newMode;
        ((Light)node).setMode(newMode);
    }

    public final void setIntensity(float newIntensity) {
        this.intensity = newIntensity;
        ((Light)node).setIntensity(newIntensity);
    }

    public LightNode(
            int mode,
            int color, float intensity) {
        // The Light must exist before the setters run, since each one casts node to Light.
        this.node = new Light();
        setMode(mode);
        setColor(color);
        setIntensity(intensity);
        switch (mode) {
            case Light.AMBIENT:
                break;
            case Light.DIRECTIONAL:
                break;
            default:
        }
    }

    public final void afterRender(float dt,
            GameView parentView) {
        super.afterRender(dt, parentView);
        if (visible) {
            GameView.addLight(this);
        }
    }

    public final SceneObject duplicate() {
        // The three values are applied again through the setters, so both the copy's fields and
        // its light match this one.
        LightNode result = (LightNode)super.duplicate();
        result.setIntensity(intensity);
        result.setMode(mode);
        result.setColor(color);
        return result;
    }

    public final String toString() {
        StringBuffer result = new StringBuffer();
        String type;
        switch (mode) {
            case Light.AMBIENT:
                type = "Ambient light";
                break;
            case Light.DIRECTIONAL:
                type = "Directional light";
                break;
            case Light.OMNI:
                type = "Omni light";
                break;
            case Light.SPOT:
                type = "Spot light";
                break;

            // Any mode that is not known is labelled as ambient.
            default:
                type = "Ambient light";
        }
        // RGB part of the color, without the alpha byte
        result.append(type).append(" ").append(Integer.toHexString(color & 0xFFFFFF));
        // Example: a directional light with color 0xFF336699 prints "Directional light 336699";
        // 0x0000FF prints "ff", without leading zeros.
        return result.toString();
    }
    
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite drawn only in part, as the fill of a bar.
 */
public final class FillSprite extends Sprite3 {

	private int clipWidth = 0;
	private int clipHeight = 0;
	/**
	 * Mode 1 clips the width and mode 3 clips the height. Any other value draws the whole frame.
	 */
	private int fillMode = 1;

	private FillSprite(String frameName) {
		super(frameName);
		this.setFillPercent(100);
	}

	public static FillSprite create(String frameName) {
		return new FillSprite(frameName);
	}

	/**
	 * Sets how much of the sprite is drawn.
	 * 
	 * @param percent
	 *            percentage of the width or height drawn, depending on the
	 *            fill mode
	 */
	public final void setFillPercent(int percent) {

		// The clip restarts from the full frame each time, so percents never compound. For
		// example, width 80 at 50 gives 40 however often it is called.
		this.clipWidth = this.frame.rect.size.width;
		this.clipHeight = this.frame.rect.size.height;
		if (this.fillMode == 1)
			this.clipWidth *= percent / 100.0F;
		else if (this.fillMode == 3)
			this.clipHeight *= percent / 100.0F;
	}

	@Override
	public final void draw(final Painter painter) {
		painter.setColor(this.colorMask);
		int x = this.frame.rect.origin.x;
		// This is the frame's offset inside its texture, counted from the texture's bottom to suit
		// the BOTTOM | LEFT anchor used below.
		int y = this.frame.texture.height - this.frame.rect.origin.y - this.clipHeight;

		this.getWorldPosition(scratchPoint);
		// If there is still anchor points, remove them
		if (super.anchorApplied) {
			// The anchor is a percentage of the frame size. For example, 50 on a width of 64
			// shifts back by 32.
			scratchPoint.x -= this.anchorPoint.x == 0 ? 0
					: this.frame.rect.size.width * this.anchorPoint.x / 100;
			scratchPoint.y -= this.anchorPoint.y == 0 ? 0
					: this.frame.rect.size.height * this.anchorPoint.y / 100;
		}
		// The y axis is flipped when painting

		painter.setClipRect(scratchPoint.x, -(scratchPoint.y + this.frame.rect.size.height),
				this.clipWidth, this.clipHeight);

		painter.drawImage(this.frame.texture.image, scratchPoint.x
				- x, -scratchPoint.y + y, Graphics.BOTTOM | Graphics.LEFT);
	}
}

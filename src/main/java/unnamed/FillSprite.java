package unnamed;

public final class FillSprite extends Sprite3 {

	private int textWidth = 0;
	private int textHeight = 0;
	private int scaleMode = 1;

	private FillSprite(String text) {
		super(text);
		this.setFillPercent(100);
	}

	public static FillSprite create(String text) {
		return new FillSprite(text);
	}

	/**
	 * Dynamic text scaling to match dimensions of text.
	 * 
	 * @param scale
	 *            percentage applied to the width or height, depending on the
	 *            scale mode
	 */
	public final void setFillPercent(int scale) {

		this.textWidth = this.frame.rect.size.width;
		this.textHeight = this.frame.rect.size.height;
		if (this.scaleMode == 1)
			this.textWidth *= scale / 100.0F;
		else if (this.scaleMode == 3)
			this.textHeight *= scale / 100.0F;
	}

	@Override
	public final void draw(final Painter painter) {
		int x = 0;
		painter.setColor(this.colorMask);
		x = this.frame.rect.origin.x;
		int y = 0;
		y = this.frame.texture.height - this.frame.rect.origin.y - this.textHeight;

		this.getWorldPosition(scratchPoint);
		// If there is still anchor points, remove them
		if (super.anchorApplied) {
			scratchPoint.x -= this.anchorPoint.x == 0 ? 0
					: this.frame.rect.size.width * this.anchorPoint.x / 100;
			scratchPoint.y -= this.anchorPoint.y == 0 ? 0
					: this.frame.rect.size.height * this.anchorPoint.y / 100;
		}
		// The y axis is flipped when painting

		painter.setClipRect(scratchPoint.x, -(scratchPoint.y + this.frame.rect.size.height),
				this.textWidth, this.textHeight);

		painter.drawImage(this.frame.texture.image, scratchPoint.x
				- x, -scratchPoint.y + y, 36);
	}
}

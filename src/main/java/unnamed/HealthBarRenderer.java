package unnamed;

final class HealthBarRenderer extends Node2 {

    final Vehicle target;
    private UnitHealthBar holder;
    private static Vec3 worldPos = new Vec3();

    public HealthBarRenderer(Vehicle t, UnitHealthBar node) {
        anchorPoint = null;
        scale = null;
        target = t;
        holder = node;
    }

    public final void draw(Painter g) {
        worldPos.copyFrom(target.entity.getBoundingVolume().center);
        // place the bar slightly above the unit's centre
        worldPos.y += 0.6F;
        if ((holder.friendly || target.health < target.maxHealth) && target.getGame().camera.projectToScreen(worldPos, position)) {
            g.setColor(holder.friendly ? -16711936 : -65536);
            if (g.graphics != null) {
                g.graphics.drawRect(position.x - 25, -position.y - 5, 50, 5);
            }
            g.fillRect(position.x - 25, -position.y - 5, (int) (50F * target.health / target.maxHealth), 5);
        }
    }
}

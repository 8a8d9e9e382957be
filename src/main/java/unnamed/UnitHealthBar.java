/*
 * Gives a vehicle a HealthBarRenderer that is attached to one holder node shared by all bars. The
 * holder is found by a tag hashed from a fixed string and is created at the lowest draw order on
 * first use. Enabling attaches the bar and disabling detaches it. Once health reaches zero or
 * below, the component removes itself while drawing. The renderer reads friendly to decide whether
 * to show an undamaged bar.
 */
package unnamed;

import java.io.DataOutputStream;

public class UnitHealthBar extends Component {

    private static int nodeHolderId;
    private HealthBarRenderer healthBar;
    private Node2 node;
    public boolean friendly;

    public UnitHealthBar() {
        friendly = false;
    }

    public final void start() {
        healthBar = new HealthBarRenderer((Vehicle) getEntityComponent(Vehicle.class), this);
        // all health bars share one holder node on the screen
        node = MainCanvas.screen.getChildByTag(UnitHealthBar.nodeHolderId);
        if (node == null) {
            node = Node2.create();
            // Adds the holder at the lowest short order so the bars draw beneath other screen
            // content.
            MainCanvas.screen.addChild(node, -32768, UnitHealthBar.nodeHolderId);
        }
    }

    public final void onEnable() {
        node.addChild(healthBar);
    }

    public final void onDisable() {
        healthBar.removeFromParent(false);
    }

    public final void onDraw(float depth, GameView context, boolean menuOpen) {
        if (healthBar.target.health <= 0.0F) {
            removeComponent(this);
        }
    }

    public final void writeState(DataOutputStream target) {
    }

    public final void readState(ContainerReader source) {
    }

    static {
        UnitHealthBar.nodeHolderId = M3gUtil.hashString("nodeHolder");
    }
}

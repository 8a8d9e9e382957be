package unnamed;

import java.io.DataOutputStream;

import javax.microedition.m3g.Material;
import javax.microedition.m3g.Texture2D;

public class WreckMaterial extends Component {

    private static Material highlightMaterial;

    public WreckMaterial() {
    }

    private void applyHighlight(SceneNode target) {
        if (target.getBody() != null && target.getBody().boundSprite != null) {
            target.getBody().boundSprite.setVisible(Assets.highlightEnabled);
            target.getBody().boundSprite.appearances[0].setMaterial(highlightMaterial);
            if (target.getBody().boundSprite.appearances[0].getTexture(0) != null)
                target.getBody().boundSprite.appearances[0].getTexture(0).setBlending(Texture2D.FUNC_MODULATE);
        }
        for (int i = target.children.size; i-- != 0;) {
            Node2 node = (Node2) target.children.items[i];
            if (node.parent != null && node instanceof SceneNode) {
                applyHighlight((SceneNode) node);
            }
        }
    }

    public final void onEnable() {
        WreckMaterial.highlightMaterial = new Material();
        WreckMaterial.highlightMaterial.setColor(Material.AMBIENT, 0xFFFFFFFF);
        applyHighlight(entity);
        WreckMaterial.highlightMaterial = null;
        addComponent(this);
    }

    public final void writeState(DataOutputStream target) {
    }

    public final void readState(ContainerReader source) {
    }
}

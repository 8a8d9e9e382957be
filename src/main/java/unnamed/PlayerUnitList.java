package unnamed;

/**
 * The player's side's unit list; the enemies' list is its other side.
 */
public class PlayerUnitList extends UnitList {
}

package unnamed;

/**
 * The player's side's unit list; the enemies' list is its next group.
 */
public class PlayerUnitList extends UnitList {
}

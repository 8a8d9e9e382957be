package unnamed;

/**
 * Path helpers shared by asset classes.
 */
public class AssetBase {
	// Strips any directory part ('/' or '\\' separated) from a path.
	public static String baseName(String aPath) {
		if ((aPath == null)
				|| (aPath.indexOf('/') == -1 && aPath.indexOf('\\') == -1))
			return aPath;
		if (aPath.indexOf('/') != -1)
			aPath = aPath.substring(aPath.lastIndexOf('/') + 1);
		// This runs after the '/' strip, so a mixed path like "a/b\\c.ogg" yields "c.ogg".
		if (aPath.indexOf('\\') != -1)
			aPath = aPath.substring(aPath.lastIndexOf('\\') + 1);
		return aPath;
	}
}
